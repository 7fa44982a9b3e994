package com.zalnezo.android.alert;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnezo.android.R;

import java.util.List;

import org.holoeverywhere.app.Activity;

/**
 * Shows the list of alert options and how they are enabled or disabled
 */
final class AlertOptionsAdapter extends BaseAdapter {

	private List<String> titles;
	private Activity activity;
    /**
     * The enabled flags are read from the owner on every getView; refreshOptions must run after
     * they change.
     */
    final PartAlertsDialogFragment owner;

	/**
	 * 
	 * Default constructor 
	 * 
	 * @param owner
	 * @param argTitles
	 * @param argActivity
	 */
    public AlertOptionsAdapter(PartAlertsDialogFragment owner, List argTitles, Activity argActivity) {
        // The titles list is stored, not copied, so later changes to it appear after
        // notifyDataSetChanged.
        this.owner = owner;

        titles= argTitles;
		activity = argActivity;
	}

    /**
     * Gets the count
     * @return int
     */
    @Override
    public final int getCount() {
        return titles.size();
    }

    /**
     * Looks up the item at a position in the list; always returns null
     *
     * @param position
     * @return Object
     */
    @Override
    public final Object getItem(int position) {
        // The lookup still throws IndexOutOfBoundsException for a position outside titles.
        titles.get(position);
        return null;
    }

    /**
     * Gets indexed item id
     *
     * @param position
     * @return long
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Gets the view
     *
     * @param position
     * @param convertView
     * @param parent
     * @return View
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row and ignores convertView, so no state carries over
        // between rows.
        RelativeLayout alertRow = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.row_title_detail);

        TextView alertTitle = (TextView) alertRow.findViewById(R.id.alertTitle);
        alertTitle.setText(titles.get(position));

        TextView alertDetail = (TextView) alertRow.findViewById(R.id.alertDetail);
        alertDetail.setVisibility(View.VISIBLE);
        // Bottom padding is 7 pixels, because setPadding takes pixels.
        alertDetail.setPadding(
                alertDetail.getPaddingLeft(),
                alertDetail.getPaddingTop(),
                alertDetail.getPaddingRight(),
                7);

        // Positions 0 to 3 match the title order and the AlertSelectedView codes; any other
        // position stays hidden.
        Boolean hide = true;
        if(position == 0 && owner.pricingAlertEnabled) { // pricing alert
            hide = false;
        }

        if (position == 1 && owner.availabilityAlertEnabled) { // availability alert
            hide = false;
        }

        if (position == 2 && owner.leadTimeAlertEnabled) { // lead time alert
            hide = false;
        }

        if (position == 3 && owner.minOrderQtyAlertEnabled) { // min order qty alert
            hide = false;
        }

        // The detail line is removed here, and the title gets 15 px of bottom padding instead of
        // the detail's 7.
        if (hide) {
            alertTitle.setPadding(
                    alertTitle.getPaddingLeft(),
                    alertTitle.getPaddingTop(),
                    alertTitle.getPaddingRight(),
                    15);
            alertDetail.setVisibility(View.GONE);
        } else {
            // set the status
            alertDetail.setText(activity.getResources().getString(R.string.alert_is_set_text));
            alertDetail.setTextColor(activity.getResources().getColor(R.color.blueMan));
        }

        return alertRow;
    }
}
