/*
 * Reacts to taps only at position 5, the sign-out row, where it logs whether the user is signed in
 * or signed out; taps on any other position do nothing.
 */
package com.zalnezo.android.account;

import android.view.View;
import android.widget.AdapterView;

import com.zalnezo.android.util.Logger;

final class AccountRowClickListener implements AdapterView.OnItemClickListener {
	final AccountActivity activity;
	AccountRowClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,	final int position, final long id) {

		if(position == 5){
			if(activity.isSignedIn()){
				Logger.log("account", "sign out clicked");
			}
			else{
				Logger.log("account", "sign in clicked");
			}
		}
	}
}
