/*
 * Supplies the six rows of the account screen. Positions 0–4 show a title from string resources
 * and the matching field of the App's user profile: first name, last name, company, phone and
 * country. Position 5 hides both text views and shows a sign-out button wired to
 * SignOutClickListener. The count is fixed at 6 and ignores the adapter's stored items, and every
 * row is inflated fresh.
 */
package com.zalnezo.android.account;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.zalnezo.android.R;
import com.zalnezo.android.commons.BaseActivity;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;

final class AccountProfileAdapter extends ArrayAdapter<String> {
	final AccountActivity activity;

	public AccountProfileAdapter(AccountActivity activity, BaseActivity context) {
		// The resource id passed here is not used by the overridden getView or getDropDownView,
		// which inflate their own layout.
		super(context, 1);
		this.activity = activity;
	}

	/**
	 * Must match the branches in getView; any position above 5 would fall through and show empty
	 * text.
	 */
	public final int getCount() {
		return 6;
	}

	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		Resources res = activity.getResources();
		String titleText = "", valueText = "";
		ViewGroup rowView = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.profile_information_row);
		TextView titleTextView = (TextView)rowView.findViewById(R.id.profileTitleTextView);
		TextView valueTextView = (TextView)rowView.findViewById(R.id.profileValueTextView);
		// Both labels are made visible for rows 0–4; the position 5 branch hides them again.
		titleTextView.setVisibility(View.VISIBLE);
		valueTextView.setVisibility(View.VISIBLE);

		if (position == 0) {
			titleText = res.getString(R.string.first_name_title_text);
			valueText = activity.mainApplication.getUserProfile().getFirstName();
		} else if (1 == position) {
			titleText = res.getString(R.string.last_name_title_text);
			valueText = activity.mainApplication.getUserProfile().getLastName();
		} else if (2 == position) {
			titleText = res.getString(R.string.company_title_text);
			valueText = activity.mainApplication.getUserProfile().getCompany();
		} else if (3 == position) {
			titleText = res.getString(R.string.phone_title_text);
			valueText = activity.mainApplication.getUserProfile().getPhoneNumber();
		}else if (4 == position) {
			titleText = res.getString(R.string.country_title_text);
			valueText = activity.mainApplication.getUserProfile().getCountry();
		}else if (5 == position) {
			// The button is looked up only on row 5, so other rows leave it as their layout
			// defines it.
			Button signOutButton = (Button)rowView.findViewById(R.id.profileMiddleButton);
			signOutButton.setOnClickListener(new SignOutClickListener(this));
			signOutButton.setText(res.getString(R.string.sign_out_text));
			titleTextView.setVisibility(View.GONE);
			valueTextView.setVisibility(View.GONE);
			signOutButton.setVisibility(View.VISIBLE);
		}

		// Profile fields may be null and are passed through as they are; on row 5 both hidden
		// labels receive "".
		titleTextView.setText(titleText);
		valueTextView.setText(valueText);
		return rowView;
	}
}
