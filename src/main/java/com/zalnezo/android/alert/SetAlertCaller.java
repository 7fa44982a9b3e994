/*
 * Handles the reply to a setAlertOnPart request for one AlertDetailDialog. It hides the loading
 * dialog, then either shows an error and reports failure, treats a null status without an error as
 * success, or, on status code "1009", shows a login dialog.
 */
package com.zalnezo.android.alert;

import android.content.Context;

import com.zalnezo.android.commons.LoginFragment;
import com.zalnezo.android.util.AlertDialogHelper;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.Status;

final class SetAlertCaller extends JsonWSCaller {

    final AlertDetailDialog dialog;

    SetAlertCaller(AlertDetailDialog alertDetailDialog, Context context, Class returnType, String methodName) {
        super(context, returnType, methodName, false);
        dialog = alertDetailDialog;
    }

    @Override
    protected final void onPostExecute(Object result) {
        com.zalnezo.cloud.mws.dto.Status status = (com.zalnezo.cloud.mws.dto.Status) result;
        super.onPostExecute(status);
        dialog.activity.hideLoadingDialog();
        // A null status with an error message is a failed request.
        if (status == null && getErrorMessage() != null) {
            AlertDialogHelper.showErrorDialog(dialog.activity, dialog.title, getErrorMessage());
            dialog.applyResult(false);
        } else if (status == null) {
            dialog.activity.mainApplication.setSessionActive(false);
            dialog.dismissAllowingStateLoss();
            dialog.applyResult(true);
            dialog.activity.refreshFromServer();
        } else if ("1009".equals(status.getCode())) {
            try {
                // a and c are looked up by name, so they must stay public with these names and no
                // parameters. Otherwise NoSuchMethodException is thrown and only printed.
                LoginFragment loginFragment = dialog.activity.getLoginView(dialog, AlertDetailDialog.class.getMethod("a"),
                        new Object[0], dialog, AlertDetailDialog.class.getMethod("c"), new Object[0]);
                dialog.activity.showLoginDialog(loginFragment);
            } catch (NoSuchMethodException noMethExc) {
                noMethExc.printStackTrace();
            }
        } else {
            AlertDialogHelper.showErrorDialog(dialog.activity, dialog.title, status.getMessage());
            dialog.applyResult(false);
        }
   }
}
