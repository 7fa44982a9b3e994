/*
 * Supplies the five rows of the profile information list. Positions 0–4 map to a title string
 * resource and the matching field of the App's user profile, in the order first name, last name,
 * company, phone, country. The count is fixed at 5, so the adapter's stored items are ignored, and
 * each call inflates a new row.
 */
package com.zalnezo.android.account;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.zalnezo.android.R;
import com.zalnezo.android.commons.BaseActivity;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.widget.TextView;

final class ProfileInformationAdapter extends ArrayAdapter<String> {
	final ProfileInformationActivity activity;
	public ProfileInformationAdapter(ProfileInformationActivity profileInformationActivity, BaseActivity context) {
		super(context, 1);
		this.activity = profileInformationActivity;
	}

	/**
	 * Must stay in step with the branches in getView.
	 */
	public final int getCount() {
		return 5;
	}

	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		Resources res = activity.getResources();
		// These empty defaults are what any position outside 0–4 would show.
		String titleText = "", valueText = "";
		ViewGroup rowView = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.profile_information_row);
		TextView titleTextView = (TextView)rowView.findViewById(R.id.profileTitleTextView);
		TextView valueTextView = (TextView)rowView.findViewById(R.id.profileValueTextView);

		// Unlike AccountProfileAdapter, this does not force visibility, so the layout's defaults
		// apply.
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
		}

		titleTextView.setText(titleText);
		valueTextView.setText(valueText);
		return rowView;
	}
}
