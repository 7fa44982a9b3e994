/*
 * List adapter for account rows. Each call inflates a new row_account view and sets its title from
 * rows. When the position matches the activity's language or currency row index, it also shows the
 * full name looked up in that activity's tables. The count and items come from rows, and
 * convertView is not reused.
 */
package com.zalnezo.android.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnezo.android.R;

import java.util.List;
import java.util.Locale;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.TextView;

final class AccountListAdapter extends BaseAdapter {

	private Activity context;
	private List<String> rows;
	AccountActivity accountActivity;


	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {

		return rows.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {

		return rows.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {

		// The position doubles as the row id.
		return position;
	}


	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		RelativeLayout rowLayout = (RelativeLayout)context.getLayoutInflater().inflate(R.layout.row_account);

		TextView alertTitle = (TextView)rowLayout.findViewById(R.id.alertTitle);
		alertTitle.setText(rows.get(position));
		TextView detailTextView = (TextView)rowLayout.findViewById(R.id.alertDetail);
		// With the locale options off, both indexes are -1, so no position matches and the detail
		// view keeps the visibility set in its layout.
		if (position == accountActivity.languageRowIndex ){
			detailTextView.setVisibility(View.VISIBLE);
			detailTextView.setText(accountActivity.languageNames.get(accountActivity.languageCode));
		}

		if (position == accountActivity.currencyRowIndex){
			detailTextView.setVisibility(View.VISIBLE);
			// Uppercasing with the English locale keeps the lookup from depending on device casing
			// rules, so "usd" becomes "USD" and maps to "US Dollar". An unknown code yields null
			// text.
			detailTextView.setText(accountActivity.currencyNames.get(accountActivity.currencyCode.toUpperCase(Locale.ENGLISH)));
		}

		ImageView lineRow = ((ImageView)rowLayout.findViewById(R.id.AlertLineSeparator));

		// Every row shows the separator line.
		lineRow.setVisibility(View.VISIBLE);

		return rowLayout;
	}
}
