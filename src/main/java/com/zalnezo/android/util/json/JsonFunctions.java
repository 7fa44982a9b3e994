/*
 * Each constant holds its own name as a string, in the form JsonWSCaller expects as the
 * functionName it posts in the form's "function" field.
 */
package com.zalnezo.android.util.json;

public interface JsonFunctions {
	String doAutoComplete = "doAutoComplete";
	String doPartSearch = "doPartSearch";
	String getSearchSorts = "getSearchSorts";
	String getSearchFilters = "getSearchFilters";
	String getPartDetails = "getPartDetails";

	String getAlertSources = "getAlertSources";
	String setAlertOnPart = "setAlertOnPart";
	String getNotifications = "getNotifications";
	String removeNotification = "removeNotification";

	String getUserProfile = "getUserProfile";
	String updateUserProfile = "updateUserProfile";

	String logout = "logout";
}
