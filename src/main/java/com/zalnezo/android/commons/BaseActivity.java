package com.zalnezo.android.commons;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.zalnezo.android.App;
import com.zalnezo.android.R;
import com.zalnezo.android.partsearch.listviewadapter.Notifiable;
import com.zalnezo.android.partsearch.util.Util;
import com.zalnezo.android.util.Logger;
import com.zalnezo.android.util.exceptionhandlers.CustomUncaughtExceptionHandler;
import com.zalnezo.android.util.images.ImageLoader;
import com.zalnezo.android.util.images.ImagesUtils;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;
import com.zalnezo.cloud.mws.dto.user.UserProfileReturn;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.Toast;

/**
 * Base screen that sets up the action bar, loading dialog and login dialog wiring. Subclasses
 * implement refreshFromServer, which runs on resume when the application's profile no longer
 * matches this screen's snapshot.
 */
public abstract class BaseActivity extends Activity implements Notifiable {

	/**
	 * Static, so one map is shared by every activity for the life of the process.
	 */
	private static Map<String, Drawable> drawableMap = new HashMap<String, Drawable>();
	private UserProfileReturn userProfile;
	public boolean pagingSpinnerInitialized = false;

	public App mainApplication;
	public LoadingFragment loadingDialog;
	
	private void disableLandscapeInSmallDevices()
	{
		// Only the small screen-size class is locked to portrait; larger screens keep their
		// orientation setting.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}		
	}
	
	public static Map<String, Drawable> getDrawableMap() {
		return drawableMap;
	}
	
	public void cancelLogin()
	{
		hideLoadingDialog();
		mainApplication.setSessionActive(false);
	}
	
	public void createLoadingDialog()
	{
		loadingDialog = LoadingFragment.newInstance(-1);
		loadingDialog.setCancelable(false);
	}
	
	public void doAfterLogin()
	{		
		Toast.makeText(this, R.string.logged_in_message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The OK callback of the login asked for by a part's details request: opens that part's
	 * details again.
	 */
	public void getPartDetailsResults(String partId, PartSearchResult partResult, Integer partOrder)
	{
		Util.showPartDetails(this, partResult, partOrder);
	}
	
	public void showNotifications() {
		Util.showNotificationsForLoggedInOrWelcome(this, 0, "", 
				"showNotifications", "cancelLogin");
	}

	/**
	 * Both methods are looked up by name as public no-argument methods on the runtime class of
	 * caller, and that same object receives both calls. Returns null if either lookup fails;
	 * showLoginDialog ignores null.
	 */
	public LoginFragment getLoginView(Object caller, String calledOkMethodName, String calledCancelMethodName)
	{
		LoginFragment loginFragment = null;
		try {
			loginFragment = 
					getLoginView(caller, caller.getClass().getMethod(calledOkMethodName), new Object[] {},
							caller, caller.getClass().getMethod(calledCancelMethodName), new Object[] {});
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return loginFragment;		
		
	}
	
	/**
	 * The returned dialog cannot be cancelled and later invokes the OK or Cancel method
	 * reflectively on the given targets with the given arguments.
	 */
	public LoginFragment getLoginView(Object caller,
									Method calledOKMethod,
									Object[] calledOKArgs,
									Object callerCancel,
									Method calledCancelMethod,
									Object[] calledCancelArgs) 
	{
		
		LoginFragment loginDialog = new LoginFragment();
		
		//pass caller info to be called after ok/cancel clicked
		loginDialog.setOKMethodInfo(caller, calledOKMethod, calledOKArgs);
		loginDialog.setCancelMethodInfo(callerCancel, calledCancelMethod, calledCancelArgs);					
		
		loginDialog.setCancelable(false);
		
		return loginDialog;
	}



	/**
	 * Public, so that tasks and helpers outside the activity can build intents from it.
	 */
	@Override
	public Context getSupportActionBarContext() {
		return super.getSupportActionBarContext();
	}

	public App getMainApplication() {
		return mainApplication;
	}



	public UserProfileReturn getUserProfile() {
		return userProfile;
	}

	/**
	 * Requires createLoadingDialog to have run, so it must not be called before onCreate.
	 */
	public void hideLoadingDialog()
	{		
		loadingDialog.dismissAllowingStateLoss();
	}
	
	@Override
	public boolean isFinishing()
	{
		return super.isFinishing();
	}
	
	@Override
	public void notifyFailure(final String errorMessage) {
				
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomUncaughtExceptionHandler exceptionHandler = new CustomUncaughtExceptionHandler();
		exceptionHandler.setActivity(this);
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		setupActionBar();
		disableLandscapeInSmallDevices();
		// mainApplication must be assigned before the profile snapshot below reads from it.
		mainApplication = (App) App.getAppContext();
		createLoadingDialog();
		this.userProfile = Util.cloneUserProfileReturn(this.mainApplication.getUserProfile());
	}
	
	@Override
	protected void onDestroy() {
		// Image loads registered this screen for refreshes; a destroyed screen is dropped.
		ImageLoader.removeNotifiable(this);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (loadingDialog!=null && loadingDialog.isVisible())
		{
			hideLoadingDialog();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug("BaseActivity", "onResume called");
		// With no snapshot (null profile) the refresh check is skipped entirely.
		if (this.userProfile!=null)
		{
			// The snapshot is not updated here, so refreshFromServer runs on every resume until
			// the profiles match again.
			if (!Util.areEqual(this.userProfile, mainApplication.getUserProfile()))
			{
				refreshFromServer();
			}
		}
		if (this.loadingDialog != null && loadingDialog.isVisible())
		{
			this.hideLoadingDialog();
		}
	}
		
	public abstract void refreshFromServer();
	
	public void setUserProfile(UserProfileReturn userProfile) {
		this.userProfile = userProfile;
	}

	public ActionBar setupActionBar()
	{
		ActionBar actionBar = getSupportActionBar();		
		actionBar.setBackgroundDrawable(ImagesUtils.getActionBarBackground(getResources()));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setIcon(R.drawable.action_bar_app_icon);
		return actionBar;
	}
	
	public void showLoadingDialog()
	{		
		FragmentManager fm = getSupportFragmentManager();
	    FragmentTransaction ft = fm.beginTransaction();
	    // Removing before adding in one transaction keeps the single dialog instance from being
	    // added twice. commitAllowingStateLoss lets this run even after state has been saved.
	    // Only an added one is removed: support-v4 r7 has no added list before the first add.
	    if (loadingDialog.isAdded())
	    	ft.remove(loadingDialog);
	    ft.add(loadingDialog, "loading");
	    ft.commitAllowingStateLoss();
	}
	
	protected void showLogIn(Activity calledFromActivity, String okCalledMethodName) {
		try {
			FragmentManager fm = getSupportFragmentManager();
	        FragmentTransaction ft = fm.beginTransaction();			
	        // Both methods are resolved on the class of calledFromActivity. cancelLogin is public
	        // on BaseActivity, so it resolves for any subclass. Any failure is only logged and no
	        // dialog is added.
	        LoginFragment loginDialog = getLoginView(calledFromActivity, calledFromActivity.getClass().getMethod(okCalledMethodName), new Object[0], this, calledFromActivity.getClass().getMethod("cancelLogin"),new Object[0]);
	        ft.add(loginDialog, "login");	            
	        ft.commitAllowingStateLoss();
		
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}
	
	public void showLoginDialog(LoginFragment loginDialog)
	{
		if (loginDialog!=null)
		{
			// open login dialog
		    FragmentManager fm = getSupportFragmentManager();
		    FragmentTransaction ft = fm.beginTransaction();
		    // Same remove-then-add pattern as showLoadingDialog, so re-showing the same instance
		    // does not add it twice; only an added one is removed.
		    if (loginDialog.isAdded())
		    	ft.remove(loginDialog);
		    ft.add(loginDialog, "login");		    
		    ft.commitAllowingStateLoss();
		}

		
	}	}
