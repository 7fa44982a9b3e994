package com.zalnezo.android.details;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentTransaction;

import com.zalnezo.android.R;
import com.zalnezo.android.alert.PartAlertsDialogFragment;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.alert.AlertReturn;

/**
 * Fetches a part's alerts. The final false argument to JsonWSCaller differs from the true used by
 * PartDetailsCaller.
 */
final class AlertReturnCaller extends JsonWSCaller
{
	final PartDetailsActivity activity;
	AlertReturnCaller(PartDetailsActivity partdetailsactivity, Context context, Class class1, String s)
	{
		super(context, class1, s, false);
		activity = partdetailsactivity;
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		AlertReturn alertreturn = (AlertReturn)obj;
		super.onPostExecute(alertreturn);
		activity.hideLoadingDialog();
		// A null result only hides the loading dialog. A null status shows the alerts dialog,
		// status code 1009 calls the activity's showLoginFragment path, and any other code does nothing
		// more.
		if(alertreturn != null) {
			if(alertreturn.getStatus() == null)
			{
				PartAlertsDialogFragment partalertsdialogfragment = PartAlertsDialogFragment.newInstance(activity.partId, alertreturn);
				partalertsdialogfragment.setCancelable(false);
				Resources resources = activity.getResources();
				FragmentTransaction fragmenttransaction = activity.getSupportFragmentManager().beginTransaction();
				fragmenttransaction.add(partalertsdialogfragment, resources.getString(R.string.part_alerts_title));
				// Allowing state loss lets the dialog be added even after the activity has saved
				// its state, where a plain commit would throw.
				fragmenttransaction.commitAllowingStateLoss();
			}else {
				if("1009".equals(alertreturn.getStatus().getCode()))
					PartDetailsActivity.showLoginFragment(activity);
			}
		}
	}
}
