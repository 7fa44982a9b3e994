/*
 * Shows a dialog listing four alert kinds for one part. The four enabled flags mark each row as
 * set or not, and tapping an unset kind opens an alert detail dialog. newInstance packs the part
 * id, alert return and title into the arguments. onCreateDialog reads them back, builds the title
 * list and options adapter, and wires the done button and row taps. The enabled setters only
 * change the flags the adapter reads while drawing, so refreshOptions must follow them before the
 * rows redraw, and it works only after onCreateDialog has created the adapter.
 */
package com.zalnezo.android.alert;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalnezo.android.R;
import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.util.Logger;
import com.zalnezo.cloud.mws.dto.alert.AlertReturn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.ListView;

public final class PartAlertsDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Log tag taken from the detail dialog's class name.
	 */
	String tag = AlertDetailDialog.class.getSimpleName();
	BaseActivity activity;
	/**
	 * The order of the four titles must match AlertSelectedView codes 0 to 3, because both the
	 * adapter and onItemClick map a row position to an alert kind by that code.
	 */
	List<String> titles;

    /**
     * New instance PartAlertsDialogFragment
     * @param partId
     * @param alertReturn
     *
     * @return PartAlertsDialogFragment
     */
	public static PartAlertsDialogFragment newInstance(String partId, AlertReturn alertReturn) {
		PartAlertsDialogFragment fragment = new PartAlertsDialogFragment();
		Bundle args = new Bundle();
		// onCreateDialog skips the title only when this value is -1. Here it is always a real
		// resource, so the title is set.
		args.putInt("titleID", R.string.part_alerts_title);
		// The alert return travels in the bundle as a Serializable. The arguments are its source
		// on first creation.
		args.putSerializable("alertReturn", alertReturn);
		args.putString("partId", partId);
		fragment.setArguments(args);
		return fragment;
	}

    /**
     * Filled from the arguments in onCreateDialog, after a restore too.
     */
    String partId = "";
    AlertReturn alertReturn;
	ListView optionsListView;
	AlertOptionsAdapter optionsAdapter;

    /**
     * Callers must pass non-null values to the setters, because these boxed flags are auto-unboxed
     * in onItemClick and in the adapter's drawing.
     */
    Boolean pricingAlertEnabled = false;
    Boolean availabilityAlertEnabled = false;
    Boolean leadTimeAlertEnabled = false;
    Boolean minOrderQtyAlertEnabled = false;

    /**
     * Gets the part id
     * @return String
     */
	public final String getPartId() {
		return partId;
	}

    /**
     * Sets the pricing alert enabled
     * @param pricing
     */
	public final void setPricingAlertEnabled(Boolean pricing) {
		pricingAlertEnabled = pricing;
	}

    /**
     * Refreshes all alert options
     */
	public final void refreshOptions() {
		// Fails before onCreateDialog has run, since optionsAdapter is created there.
		optionsAdapter.notifyDataSetChanged();
	}

    /**
     * Sets the availability alert enabled
     *
     * @param availability
     */
	public final void setAvailabilityAlertEnabled(Boolean availability) {
		availabilityAlertEnabled = availability;
	}

    /**
     * Sets the lead time alert enabled
     *
     * @param leadTime
     */
	public final void setLeadTimeAlertEnabled(Boolean leadTime) {
		leadTimeAlertEnabled = leadTime;
	}

    /**
     * Sets the min order qty alert enabled
     *
     * @param minOrderQty
     */
	public final void setMinOrderQtyAlertEnabled(Boolean minOrderQty) {
		minOrderQtyAlertEnabled = minOrderQty;
	}

    /**
     * On done click listener
     *
     * @param v
     */
	@Override
	public final void onClick(View v) {
		// Dismissing with state loss allowed lets a tap after the activity has saved its state
		// close the dialog instead of throwing.
		dismissAllowingStateLoss();
	}

    /**
     * On create dialog
     * @param savedInstanceState
     *
     * @return Dialog
     */
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle b = getArguments();
		// On first creation both values come from the arguments. After recreation, partId comes
		// from the arguments and alertReturn only from saved state, if it was non-null when saved.
		if(savedInstanceState == null) {
			alertReturn =  (AlertReturn) b.getSerializable("alertReturn");
			partId = b.getString("partId");
		} else {
			partId = b.getString("partId");
			Serializable savedAlertReturn = savedInstanceState.getSerializable("alertReturn");
			if(savedAlertReturn == null) {
				Logger.debug(tag, "alertReturn = null");
			} else {
				alertReturn = (AlertReturn)savedAlertReturn;
			}
		}
		// A missing titleID reads as 0, not -1, so the title is skipped only when -1 was stored.
		int titleId = getArguments().getInt("titleID");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (titleId != -1) {
			builder.setTitle(titleId);
		}
	    // The host activity must be a BaseActivity, or this cast fails.
	    activity = (BaseActivity) getActivity();
	    LayoutInflater layoutInflater = activity.getLayoutInflater();
		final ViewGroup partAlertsViewGroup  = (ViewGroup) layoutInflater.inflate(R.layout.part_alerts_dialog);
        Button partAlertsDoneButton = (Button) partAlertsViewGroup.findViewById(R.id.partAlertsDoneButton);
        partAlertsDoneButton.setOnClickListener(this);

		// the ListView stuff
        titles = new ArrayList<String>();
        titles.add(
				activity.getResources().getString(R.string.alert_pricing_title));
		titles.add(
				activity.getResources().getString(R.string.availability));
		titles.add(
				activity.getResources().getString(R.string.alert_lead_time_title));
		titles.add(
				activity.getResources().getString(R.string.alert_min_order_qty_title));

		optionsListView = (ListView) partAlertsViewGroup.findViewById(R.id.partAlertsListView);
		optionsListView.setDivider(this.activity.getResources().getDrawable(R.drawable.line_separator_2x));

		// set up the adapter for the options list
		optionsAdapter = new AlertOptionsAdapter(this, titles, activity);
		optionsListView.setAdapter(optionsAdapter);

		// The fragment handles row taps itself, using the same position-to-kind mapping as the
		// adapter.
		optionsListView.setOnItemClickListener(this);

		builder.setView(partAlertsViewGroup);

		return builder.create();
	}

    /**
     * Called when an item in the list is clicked
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Starts as true so that a tap on any row whose kind is not enabled opens a detail dialog.
		Boolean createNewAlert = true;

        // These defaults apply only to a position outside 0 to 3, which the four-row list does not
        // produce.
        AlertSelectedView alertSelectedView = AlertSelectedView.AlertSelectedViewPricing;
        int titleValue = R.string.part_alerts_title;
        if (position == AlertSelectedView.AlertSelectedViewPricing.getCode()) {
            alertSelectedView = AlertSelectedView.AlertSelectedViewPricing;
            titleValue = R.string.pricing_alert_title;
            // Example: with pricingAlertEnabled true, a tap on row 0 sets createNewAlert to false
            // and nothing opens, matching the row's set status.
            if (pricingAlertEnabled) {
                createNewAlert = false;
            }
        } else if (position == AlertSelectedView.AlertSelectedViewAvailability.getCode()) {
            alertSelectedView = AlertSelectedView.AlertSelectedViewAvailability;
            titleValue = R.string.availability_alert_title;
            if (availabilityAlertEnabled) {
                createNewAlert = false;
            }
        } else if (position == AlertSelectedView.AlertSelectedViewLeadTime.getCode()) {
            alertSelectedView = AlertSelectedView.AlertSelectedViewLeadTime;
            titleValue = R.string.lead_time_alert_title;
            if (leadTimeAlertEnabled) {
                createNewAlert = false;
            }
        } else if (position == AlertSelectedView.AlertSelectedViewMinOrderQty.getCode()) {
            alertSelectedView = AlertSelectedView.AlertSelectedViewMinOrderQty;
            titleValue = R.string.min_order_qty_alert_title;
            if (minOrderQtyAlertEnabled) {
                createNewAlert = false;
            }
        }
        if(createNewAlert) {
            AlertDetailDialog dialog = AlertDetailDialog.newInstance(titleValue, this, alertReturn, alertSelectedView);
            // With cancelable off, the back key and outside touches do not cancel the detail
            // dialog.
            dialog.setCancelable(false);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(dialog,getResources().getString(R.string.part_alerts_title));
            // Committing with state loss allowed lets the transaction run even after the state has
            // been saved, at the cost of the dialog not being restored on recreation.
            ft.commitAllowingStateLoss();
        }
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
		// A null alert return is not stored, which is why onCreateDialog checks the restored value
		// for null.
		if (alertReturn != null) {
			outState.putSerializable("alertReturn", alertReturn);
		}
    }
}
