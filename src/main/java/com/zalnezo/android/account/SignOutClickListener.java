/*
 * Starts a logout when the sign-out button is pressed: it shows the activity's loading dialog,
 * then runs a LogoutCaller for the "logout" action, and that caller hides the dialog when the call
 * completes.
 */
package com.zalnezo.android.account;

import android.view.View;

import com.zalnezo.android.util.Logger;
import com.zalnezo.android.util.json.JsonWSCaller;

final class SignOutClickListener implements View.OnClickListener {
	final AccountProfileAdapter adapter;

	SignOutClickListener(AccountProfileAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		final AccountActivity activity = adapter.activity;
		Logger.log("account", "sign out clicked");
		JsonWSCaller<Void> caller = new LogoutCaller(activity, activity, Void.class, "logout");
		// The dialog is shown before the call starts, so it is already up when LogoutCaller hides
		// it.
		activity.showLoadingDialog();
		caller.execute(activity);
	}
}
