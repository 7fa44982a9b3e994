/*
 * Receives one page of notifications from the web call and appends it to the activity's adapter,
 * then updates the stored notification count and the list footer. Because each page is added after
 * the rows already loaded, the scroll listener's pageNumber decides which page comes next. The
 * loading dialog and processing state are cleared first on every reply.
 */
package com.zalnezo.android.alert;

import android.content.Context;

import com.zalnezo.android.util.AlertDialogHelper;
import com.zalnezo.android.util.Logger;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.alert.AlertReturn;

/**
 * Loads a page of notifications into the notifications list
 */
final class NotificationsLoadCaller extends JsonWSCaller {
    final NotificationsActivity activity;

    NotificationsLoadCaller(NotificationsActivity activity, Context context, Class clazz,
                            String endpoint) {
        super(context, clazz, endpoint, false);
        this.activity = activity;
    }

    @Override
    protected final void onPostExecute(Object object) {
        AlertReturn alertReturn = (AlertReturn)object;
        super.onPostExecute(alertReturn);

        activity.hideLoadingDialog();
        activity.stopProcessing();
        // A null reply ends here with no message.
        if(alertReturn != null) {
            if(alertReturn.getStatus() == null)  {
                // update the notifications count
                activity.notificationsCount = Integer.valueOf(alertReturn.getNotificationsCount());
                // The count is stored both on the activity and in the application-wide alert
                // return. The scroll listener compares against the activity copy: with 25 known
                // and 20 rows loaded, it asks for one more page.
                activity.mainApplication.getAlertReturn().setNotificationsCount(alertReturn.getNotificationsCount());
                activity.adapter.append(NotificationsActivity.toSearchResults(alertReturn.getAlertNotifications()));
                activity.adapter.notifyDataSetChanged();
                Logger.info("Toooo", "tooooooo  :::  "+activity.mainApplication.getAlertReturn().getNotificationsCount());

                // Called after the append and redraw so the footer reflects the new row count.
                activity.updateFooter();

            } else if (("1009").equals(alertReturn.getStatus().getCode())) {
                // "1009" asks for login, which reloads the list from its first page. "1004" is
                // ignored silently. Any other code shows the server message.
                activity.showLoginDialog(activity.getLoginView(activity, "doAfterLogin", "cancelLogin"));
            } else if (!("1004").equalsIgnoreCase(alertReturn.getStatus().getCode())) {
                String message = alertReturn.getStatus().getMessage();
                AlertDialogHelper.showErrorDialog(activity, "Notifications", message);
            }

        }
    }
}
