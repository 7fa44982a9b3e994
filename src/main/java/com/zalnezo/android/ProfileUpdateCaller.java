/*
 * Handles the reply to the updateUserProfile call that App makes. A null Status with no error
 * message is logged as success. An error message or a non-null Status is shown in an error dialog,
 * but only when the dialog context is not the App, so uploads started from App.onCreate never show
 * one.
 */
package com.zalnezo.android;

import android.content.Context;

import com.zalnezo.android.util.AlertDialogHelper;
import com.zalnezo.android.util.Logger;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.Status;

final class ProfileUpdateCaller extends JsonWSCaller {
	final App app;
	private final Context context;

	ProfileUpdateCaller(App app, Context context, Class responseType, String actionName, Context dialogContext) {
		super(context, responseType, actionName, false);
		this.app = app;
		// dialogContext is the one used for error dialogs. The first context goes only to the
		// superclass.
		this.context = dialogContext;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The result is expected to be a Status, or null.
		com.zalnezo.cloud.mws.dto.Status status = (com.zalnezo.cloud.mws.dto.Status)result;
		super.onPostExecute(status);
		// A null Status means no failure reply was sent; a non-null Status is treated as a failure
		// and its message is shown.
		if (status == null) {
			if (getErrorMessage() == null) {
				Logger.log("App", "update server with user profile success");
			} else if (!(context instanceof App)) {
				AlertDialogHelper.showErrorDialog(context, "Error", getErrorMessage());
			}
		} else if (!(context instanceof App)) {
			AlertDialogHelper.showErrorDialog(context, "Error", status.getMessage());
		}
	}
}
