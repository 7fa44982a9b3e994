/*
 * Handles the part details web service reply inside an open PartDetailsActivity. Any reply other
 * than one whose status code is 1009, a null reply included, hides the loading dialog, replaces
 * the activity's partDetailsReturn and reloads the screen. A 1009 reply instead opens a login
 * dialog wired to the activity's doAfterLogin and cancelLogin methods.
 */
package com.zalnezo.android.details;

import android.content.Context;

import com.zalnezo.android.commons.LoginFragment;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.partDetail.PartDetailsReturn;

final class PartDetailsCaller extends JsonWSCaller
{
	final PartDetailsActivity activity;
    PartDetailsCaller(PartDetailsActivity activity, Context context, Class responseType, String actionName)
    {
        super(context, responseType, actionName, true);
    	this.activity = activity;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        PartDetailsReturn partDetailsReturn = (PartDetailsReturn)result;
        super.onPostExecute(partDetailsReturn);
        if(partDetailsReturn == null || partDetailsReturn.getStatus() == null || !partDetailsReturn.getStatus().getCode().equals("1009")) 
        {
        	activity.hideLoadingDialog();
            // Stored even when null, so reloadDetails works from exactly what the service
            // returned.
            activity.partDetailsReturn = partDetailsReturn;
            PartDetailsActivity.reloadDetails(activity);
        }else 
        {
            try
            {
                // Both callbacks are found by name through reflection. Renaming doAfterLogin or
                // cancelLogin only fails at runtime, in the catch below. A login reloads the
                // screen through refreshFromServer before doAfterLogin runs.
                LoginFragment loginFragment = activity.getLoginView(activity, PartDetailsActivity.class.getMethod("doAfterLogin", new Class[0]),
            		new Object[0], activity, PartDetailsActivity.class.getMethod("cancelLogin", new Class[0]), new Object[0]);
                activity.showLoginDialog(loginFragment);
            }
            catch(NoSuchMethodException e)
            {
                // A missing callback is only printed as a stack trace. No login dialog appears,
                // and this method does not hide the loading dialog on this path.
                e.printStackTrace();
            }
        }
    }
}
