/*
 * Fetches alerts through the JSON web-service caller and routes the finished result. A status-free
 * AlertReturn is stored on the application and opens NotificationsActivity. A 1009 code opens a
 * login dialog whose OK and Cancel callbacks are the two named methods. Any other outcome shows an
 * error dialog titled Alerts. The loading dialog is hidden before any branch is taken.
 */
package com.zalnezo.android.alert;

import android.content.Intent;

import com.zalnezo.android.R;
import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.commons.LoginFragment;
import com.zalnezo.android.partsearch.PartSearchResultActivity;
import com.zalnezo.android.util.AlertDialogHelper;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.alert.AlertReturn;

public final class AlertsFetchTask extends JsonWSCaller {

	/**
	 * Names of public no-argument methods, looked up on PartSearchResultActivity and handed to the
	 * login dialog as its OK and Cancel callbacks.
	 */
	String okMethodName;
	String cancelMethodName;
	BaseActivity activity;
	
	public AlertsFetchTask(BaseActivity activity, final Class<AlertReturn> clazz, final String methodName, String okMethodName, String cancelMethodName)
	{
		super(activity, clazz, methodName, false);
		this.activity = activity;
		this.okMethodName = okMethodName;
		this.cancelMethodName = cancelMethodName;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		AlertReturn alertReturn = (AlertReturn) result;
		super.onPostExecute(alertReturn);
		activity.hideLoadingDialog();
		if (alertReturn != null) {

			// A null status is the success case, and the result is stored on the application
			// before the screen is started.
			if (alertReturn.getStatus()==null)
			{
				
				activity.mainApplication.setAlertReturn(alertReturn);
				Intent i = new Intent(activity.getSupportActionBarContext(), NotificationsActivity.class);
				activity.startActivity(i);
			} else
			{
				if ("1009".equals(alertReturn.getStatus().getCode()))
				{
					try {
						LoginFragment loginFragment = activity.getLoginView(activity, PartSearchResultActivity.class.getMethod(this.okMethodName), new Object[0], activity, PartSearchResultActivity.class.getMethod(this.cancelMethodName), new Object[0]);
						activity.showLoginDialog(loginFragment);
						
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
					
				}else
				{
					String errorMsg = "";
					// Code 1004 gets a local string instead of the server's own message.
					if ("1004".equalsIgnoreCase(alertReturn.getStatus().getCode()))
					{
						errorMsg = activity.getResources().getString(R.string.no_notifications_error_text);
					}else
					{
						errorMsg = alertReturn.getStatus().getMessage();
					}
					AlertDialogHelper.showErrorDialog(activity, "Alerts", errorMsg);
				}
				
			}
		} else {
			activity.hideLoadingDialog();
			if (this.getErrorMessage()==null)
			{
				setErrorMessage(activity.getResources().getString(R.string.connection_lost));
			}
			AlertDialogHelper.showErrorDialog(activity, "Alerts", this.getErrorMessage());
		}	
	}
	
}
