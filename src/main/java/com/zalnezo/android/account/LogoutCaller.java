/*
 * Finishes a logout call whatever the result. It clears the pending-sync flag, resets the App to
 * the anonymous default profile and uploads it, hides the loading dialog that SignOutClickListener
 * opened, and opens the part search results screen.
 */
package com.zalnezo.android.account;

import android.content.Context;
import android.content.Intent;

import com.zalnezo.android.partsearch.PartSearchResultActivity;
import com.zalnezo.android.util.json.JsonWSCaller;

final class LogoutCaller extends JsonWSCaller {
	final AccountActivity activity;
	LogoutCaller(AccountActivity activity, Context context, Class<Void> responseType, String actionName) {
		super(context, responseType, actionName, false);
		this.activity = activity;
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.mainApplication.setPendingSync(false);
		// Must come before the upload on the next line, which sends the profile that
		// getUserProfile returns.
		activity.mainApplication.initDefaultProfile();
		activity.mainApplication.updateUserProfileOnServer(activity, activity.mainApplication.getUserProfile());
		activity.hideLoadingDialog();
		Intent intent = new Intent(activity.getSupportActionBarContext(), PartSearchResultActivity.class);
		//Clear the navigation stack
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Combined with CLEAR_TOP, this starts the results screen so the account screens are no
		// longer on the back stack above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
