/*
 * Handles an alerts web service reply for the part details screen by casting it to AlertReturn,
 * passing it to the base class and hiding the activity's loading dialog before branching on its
 * status.
 */
package com.zalnezo.android.details;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentTransaction;

import com.zalnezo.android.R;
import com.zalnezo.android.alert.PartAlertsDialogFragment;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.alert.AlertReturn;

final class AlertReturnCaller extends JsonWSCaller
{
	final PartDetailsActivity activity;
	AlertReturnCaller(PartDetailsActivity activity, Context context, Class responseType, String actionName)
	{
		super(context, responseType, actionName, false);
		this.activity = activity;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		AlertReturn alertReturn = (AlertReturn)result;
		super.onPostExecute(alertReturn);
		activity.hideLoadingDialog();
		// A null result only hides the loading dialog. A null status shows the alerts dialog,
		// status code 1009 calls the activity's showLoginFragment path, and any other code does nothing
		// more.
		if(alertReturn != null) {
			if(alertReturn.getStatus() == null)
			{
				PartAlertsDialogFragment alertsDialog = PartAlertsDialogFragment.newInstance(activity.partId, alertReturn);
				// Not cancelable, so a back press or a tap outside does not dismiss the alerts
				// dialog.
				alertsDialog.setCancelable(false);
				Resources resources = activity.getResources();
				FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
				// The dialog is added through a transaction, with the part alerts title string as
				// its tag. commitAllowingStateLoss lets the commit go through even after the
				// activity state has been saved.
				transaction.add(alertsDialog, resources.getString(R.string.part_alerts_title));
				transaction.commitAllowingStateLoss();
			}else {
				if("1009".equals(alertReturn.getStatus().getCode()))
					PartDetailsActivity.showLoginFragment(activity);
			}
		}
	}
}
