/*
 * Runs one removeNotification web call for a single checked notification, then updates the shared
 * notifications list of the activity it reaches through the action-mode callback. setResult and
 * setResultList must be called before execute, because a successful reply removes that result from
 * that list and redraws the adapter. A null status with no error message counts as success. Code
 * 1009 opens a login dialog, and any other status shows an error dialog.
 */
package com.zalnezo.android.alert;

import android.content.Context;

import com.zalnezo.android.R;
import com.zalnezo.android.util.AlertDialogHelper;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

import java.util.List;

/**
 * Handles deletion of a notification
 */
final class DeleteNotificationCaller extends JsonWSCaller {
    final NotificationsActionModeCallback owner;

    public DeleteNotificationCaller(NotificationsActionModeCallback argNotificationsActionModeCallback,
                                   Context context, Class clazz, String method) {
        super(context, clazz, method, false);
        owner = argNotificationsActionModeCallback;
    }

    // The result to remove and the list it is removed from
    PartSearchResult result;
    List<PartSearchResult> resultList;

    public final void setResult(PartSearchResult result) {
        this.result = result;
    }

    public final void setResultList(List<PartSearchResult> resultList) {
        this.resultList = resultList;
    }

    @Override
    protected final void onPostExecute(Object object) {
        com.zalnezo.cloud.mws.dto.Status status = (com.zalnezo.cloud.mws.dto.Status)object;
        super.onPostExecute(status);
        // Loading and processing state are cleared before the branch, so success, login and error
        // outcomes all leave the screen idle.
        owner.activity.hideLoadingDialog();
        owner.activity.stopProcessing();
        if (status == null) {
            // A non-null error message from the base caller means the call failed. In that case
            // nothing is removed and no toast is shown here.
            if (getErrorMessage() == null) {
                owner.activity.hideLoadingDialog();
                // Remove the result from the list
                resultList.remove(result);
                // Clear the selection and update the display
                owner.activity.adapter.clearSelection();
                AlertDialogHelper.showToast(owner.activity,
                        owner.activity.getResources().getString(R.string.notification_deleted));

                // This runs after the removal and the cleared selection, so the list redraws
                // without the deleted row and with no radio button checked.
                owner.activity.adapter.notifyDataSetChanged();
            }
            return;
        }
        else if (("1009").equals(status.getCode())) {
            // Login reloads the list, it does not retry the delete itself.
            owner.activity.showLoginDialog(owner.activity.getLoginView(owner.activity, "doAfterLogin", "cancelLogin"));
            return;
        }
        else {
            String message;
            // Code 1004 is compared ignoring case and replaced by local text. Any other code shows
            // the server's own message.
            if (("1004").equalsIgnoreCase(status.getCode())) {
                message = owner.activity.getResources().getString(R.string.no_notifications_error_text);
            }
            else {
                message = status.getMessage();
            }

            AlertDialogHelper.showErrorDialog(owner.activity, "Notifications", message);
        }
    }
}
