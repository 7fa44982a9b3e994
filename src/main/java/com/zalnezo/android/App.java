/*
 * Holds app-wide state that activities share through getters and setters: the search query, sort
 * key, filter selections, key/value pairs, selected pair, user profile, latest alert result and
 * the pending-sync and pending-refresh flags. On creation it publishes itself as a static context,
 * opens the private profile preferences, builds a default profile from them and uploads it through
 * ProfileUpdateCaller. initDefaultProfile reads those preferences, so it only works once onCreate
 * has assigned them. A static list of recent queries, capped at ten, is shared by all callers and
 * emptied along with the drawable cache when memory runs low.
 */
package com.zalnezo.android;

import android.content.Context;

import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.util.StringUtils;
import com.zalnezo.android.util.images.ImageLoader;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.KeyValuePair;
import com.zalnezo.cloud.mws.dto.Status;
import com.zalnezo.cloud.mws.dto.alert.AlertReturn;
import com.zalnezo.cloud.mws.dto.partSearch.SearchFilterReturn;
import com.zalnezo.cloud.mws.dto.user.UserProfileReturn;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.app.Application;
import org.holoeverywhere.preference.SharedPreferences;

public class App extends Application {

	/**
	 * Stays null until setSearchFilter is called.
	 */
	private SearchFilterReturn searchFilter = null;
	private Map<String,Set<String>> filterSelections = new HashMap<String, Set<String>>();
	private List<KeyValuePair> keyValuePairs = new ArrayList<KeyValuePair>();
	private String query = "";
	private String sortBy = "";
	/**
	 * First set by initDefaultProfile during onCreate; the account screens call methods on it
	 * directly, so they expect it to be non-null once onCreate has run.
	 */
	private UserProfileReturn userProfile;
	private AlertReturn alertReturn;
	/**
	 * AccountActivity reads this to decide whether to set pendingRefresh, and LogoutCaller clears
	 * it after a logout.
	 */
	private boolean pendingSync = false;
	private boolean pendingRefresh = false;
	protected boolean sessionActive = false;
	SharedPreferences preferences;
	/**
	 * Static and null until onCreate assigns it, so getAppContext returns null before the
	 * application is created.
	 */
	private static Context appContext;
	/**
	 * Static, so it is shared by every caller and outlives activities; entries are kept oldest
	 * first.
	 */
	private static List<String> recentQueries = new ArrayList<String>();
	/**
	 * Starts as an empty pair so getSelectedPair does not return null before the first
	 * setSelectedPair.
	 */
	private KeyValuePair selectedPair = new KeyValuePair("", "");

	public static Context getAppContext() {
		return App.appContext;
	}

	/**
	 * A query already in the list is ignored and keeps its old place, since contains uses equals.
	 * New queries go to the end, and once the size passes 10 the oldest at index 0 is dropped:
	 * adding an 11th distinct query removes the first one and leaves 10.
	 */
	public static void addRecentQuery(String query) {
		if (!recentQueries.contains(query)) {
			recentQueries.add(query);
			if (recentQueries.size() > 10)
				recentQueries.remove(0);
		}
	}

	public static List<String> getRecentQueries() {
		// Returns the list itself, not a copy, so callers see later additions and can change it.
		return recentQueries;
	}

	/**
	 * Missing preferences come back as "", and blank values fall back to "en", "USD" and "$". The
	 * user type is always "AnonymousUser", which AccountActivity.isSignedIn treats as signed out.
	 * Any existing profile object is replaced.
	 */
	public final void initDefaultProfile() {
		// local config
		String langCode = preferences.getString("langCode", "");
		String currencyCode = preferences.getString("currencyCode", "");
		String currencySymbol = preferences.getString("currencySymbol", "");
		userProfile = new UserProfileReturn();
		userProfile.setLangCode((StringUtils.isBlankOrNull(langCode) ? "en" : langCode));
		userProfile.setCurrencyCode((StringUtils.isBlankOrNull(currencyCode) ? "USD" : currencyCode));
		userProfile.setCurrencySymbol((StringUtils.isBlankOrNull(currencySymbol) ? "$" : currencySymbol));
		userProfile.setUserType("AnonymousUser");
	}

	/**
	 * Serializes the profile to JSON with Gson and sends it as the only parameter of the
	 * "updateUserProfile" action, expecting a Status reply. The same context serves the caller and
	 * its error dialogs.
	 */
	public final void updateUserProfileOnServer(Context context, UserProfileReturn userProfile) {
		JsonWSCaller<Status> caller = new ProfileUpdateCaller(this, context, Status.class, "updateUserProfile", context);
		List<Object> params = new ArrayList<Object>();
		String profileStr = new Gson().toJson(userProfile);
		// Keeps the parameter list holding a string even if serialization yields null.
		if (profileStr == null)
			profileStr = "";
		params.add(profileStr);
		caller.setParams(params);
		caller.execute(context);
	}

	public final void setSelectedPair(KeyValuePair selectedPair) {
		this.selectedPair = selectedPair;
	}

	public final void setAlertReturn(AlertReturn alertReturn) {
		this.alertReturn = alertReturn;
	}

	public final void setSearchFilter(SearchFilterReturn searchFilter) {
		this.searchFilter = searchFilter;
	}

	public final void setUserProfile(UserProfileReturn userProfile) {
		this.userProfile = userProfile;
	}

	public final void setQuery(String query) {
		this.query = query;
	}

	public final void setKeyValuePairs(List<KeyValuePair> keyValuePairs) {
		this.keyValuePairs = keyValuePairs;
	}

	public final void setFilterSelections(Map<String, Set<String>> filterSelections) {
		this.filterSelections = filterSelections;
	}

	public final void setSessionActive(boolean sessionActive) {
		this.sessionActive = sessionActive;
	}

	public final void setPendingSync(boolean pendingSync) {
		this.pendingSync = pendingSync;
	}

	public final SearchFilterReturn getSearchFilter() {
		return searchFilter;
	}

	public final void setPendingRefresh(boolean pendingRefresh) {
		this.pendingRefresh = pendingRefresh;
	}

	public final Map<String, Set<String>> getFilterSelections() {
		return filterSelections;
	}

	public final String getQuery() {
		return query;
	}

	public final List<KeyValuePair> getKeyValuePairs() {
		return keyValuePairs;
	}

	public final String getSortBy() {
		return sortBy;
	}

	public final void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public final KeyValuePair getSelectedPair() {
		return selectedPair;
	}

	public final boolean isSessionActive() {
		return sessionActive;
	}

	public final UserProfileReturn getUserProfile() {
		return userProfile;
	}

	public final AlertReturn getAlertReturn() {
		return alertReturn;
	}

	public final boolean isPendingSync() {
		return pendingSync;
	}

	public final boolean isPendingRefresh() {
		return pendingRefresh;
	}

	@Override
	public void onCreate() {
		// make sure the AsyncTask class is loaded before use
		try {
			// The exception is swallowed, so a failed lookup does not stop startup.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
		}
		super.onCreate();
		App.appContext = this;
		// Must come before initDefaultProfile, which reads from these preferences.
		preferences = this.getSharedPreferences("PREF_USER_PROFILE", MODE_PRIVATE);
		// Has to run before the upload below, which sends the profile built here. The App itself
		// is passed as the context, so ProfileUpdateCaller shows no dialog for this startup
		// upload.
		initDefaultProfile();
		// upload the user profile to server
		updateUserProfileOnServer(this, userProfile);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		BaseActivity.getDrawableMap().clear();// clear cached drawables when memory is low
		ImageLoader.cancelObsoleteTasks();
		// Recent queries are also dropped, so the list starts empty again after low memory.
		recentQueries.clear();
	}
}
