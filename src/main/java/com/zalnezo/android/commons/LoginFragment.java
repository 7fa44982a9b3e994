/*
 * Shows a username and password dialog. On OK it stores the credentials on the application, marks
 * a session active and requests the user profile through the JSON web-service caller. A profile
 * with no status is saved, the host activity refreshes, and the OK callback is invoked by
 * reflection. A 1009 status shows an error toast and opens a new dialog with the same callbacks.
 * The host must be a BaseActivity, since onCreateDialog casts it.
 */
package com.zalnezo.android.commons;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalnezo.android.App;
import com.zalnezo.android.R;
import com.zalnezo.android.util.AlertDialogHelper;
import com.zalnezo.android.util.Logger;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.KeyValuePair;
import com.zalnezo.cloud.mws.dto.user.UserProfileReturn;

import java.lang.reflect.Method;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Toast;

/**
 * Login dialog. On OK or Cancel it calls back through reflection into the methods set via
 * setOKMethodInfo and setCancelMethodInfo, so both must be set before the user can click.
 */
public class LoginFragment extends DialogFragment implements View.OnClickListener{	

	/**
	 * Set through setOKMethodInfo and setCancelMethodInfo; the same callbacks are reused when a
	 * 1009 response rebuilds the dialog.
	 */
	Object callerOK;
	Method calledOKMethod;
	Object[] calledOKArgs;
	Object[] calledCancelArgs;
	Method calledCancelMethod;
	Object callerCancel;
	/**
	 * Assigned in onCreateDialog, so onClick relies on the dialog having been created first.
	 */
	BaseActivity activity;
	
	Button cancelButton = null;
	Button okButton = null;
	EditText userNameEditText = null;
	EditText passwordEditText = null;
	
	@Override
	public void onClick(View v) {
		if (v.getId()==cancelButton.getId())
		{			
			try {
				calledCancelMethod.invoke(callerCancel, calledCancelArgs);

			} catch (Exception e) {
				// A failing cancel callback is only logged at debug level, and the dialog still
				// closes.
				Logger.debug(this.getClass().getName(), e.getMessage());
			}
		}
		
		if (v.getId()==okButton.getId())
		{
			Logger.info("login", "ok clicked");
			// Both fields are trimmed, so leading or trailing spaces in a password are dropped.
			String userName = userNameEditText.getText().toString().trim();
			String password = passwordEditText.getText().toString().trim();
			saveCredentials(userName, password);
			// The session flag is raised for the profile request and lowered here only on the
			// success path.
			activity.mainApplication.setSessionActive(true);	
			activity.showLoadingDialog();
			JsonWSCaller<UserProfileReturn> wsCaller = new JsonWSCaller<UserProfileReturn>(activity, UserProfileReturn.class, "getUserProfile",true) {

				@Override
				protected void onPostExecute(UserProfileReturn result) {					
					super.onPostExecute(result);
					activity.hideLoadingDialog();
					if (result == null) {
						Logger.debug("part search", "user profile = null");
						AlertDialogHelper.showErrorDialog(activity, "Error", activity.getResources().getString(R.string.connection_lost));
						return;
					}

					Logger.verbose("Account",
							"currency =" + result.getCurrencyCode()
									+ "lang =" + result.getLangCode()
									+ "userTupe =" + result.getUserType()
									+ "first name =" + result.getFirstName());
					
					if (result.getStatus()==null)
					{						
						activity.mainApplication.setPendingSync(true);			
						activity.mainApplication.setUserProfile(result);
						activity.refreshFromServer();							
						// The profile is stored and pending sync flagged before refreshFromServer
						// runs, and the OK callback runs last.
						activity.mainApplication.setSessionActive(false);
						
						try {
							calledOKMethod.invoke(callerOK,calledOKArgs);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else
					{
						// Only code 1009 is handled; any other status ends here without a message.
						if ("1009".equals(result.getStatus().getCode()))
						{						
							Toast.makeText(activity, R.string.authentication_error_text, Toast.LENGTH_SHORT).show();
							// A fresh fragment carries the same callbacks, since this one is
							// dismissed at the end of onClick.
							LoginFragment loginFragment = activity.getLoginView(callerOK, calledOKMethod, calledOKArgs, callerCancel, calledCancelMethod, calledCancelArgs);
							activity.showLoginDialog(loginFragment);
						}
					}
				}
			};
			wsCaller.execute(new Context[]{activity});				
		}

		// Runs for every click, OK included, so the dialog closes while the profile request is
		// still in flight.
		dismissAllowingStateLoss();
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {        
        activity = (BaseActivity) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.login_fragment_title));
        RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.login_dialog);
        
        userNameEditText = (EditText) layout.findViewById(R.id.loginName);        
        passwordEditText = (EditText) layout.findViewById(R.id.password);
        
        cancelButton = (Button) layout.findViewById(R.id.cancelButton);
        okButton = (Button) layout.findViewById(R.id.okButton);       
        
        cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
        
        builder.setView(layout);

    	Dialog dialog = builder.create();
    	dialog.setCancelable(false);    	
        return dialog;
    }		

	public void saveCredentials(String userName, String password)
	{
		// Credentials go to the application object as a key/value pair with the username as key;
		// only the username is logged.
		App app =  (App) App.getAppContext();
		KeyValuePair keyValuePair = new KeyValuePair(userName, password);
		app.setSelectedPair(keyValuePair);
		Logger.info("baseActivity","userName="+keyValuePair.getKey());
	}
	
	public void setCancelMethodInfo(Object callerCancel, Method calledCancelMethod, Object[] calledCancelArgs )
	{
		this.callerCancel = callerCancel;
		this.calledCancelMethod = calledCancelMethod; 
		this.calledCancelArgs = calledCancelArgs;
	}
	
	public void setOKMethodInfo(Object callerOK, Method calledOKMethod,Object[] calledOkArgs )
	{
		this.callerOK = callerOK;
		this.calledOKMethod = calledOKMethod;
		this.calledOKArgs= calledOkArgs;
	}
}
