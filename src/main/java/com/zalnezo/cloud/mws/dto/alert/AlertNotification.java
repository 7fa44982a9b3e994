/*
 * Alert entry that reuses every part field of PartSearchResult and adds four strings: an action
 * date, a feature name, a notification id and a summary. All are plain get/set pairs with no
 * checks, so a null passed in stays null.
 */
package com.zalnezo.cloud.mws.dto.alert;

import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

public class AlertNotification extends PartSearchResult {
	private static final long serialVersionUID = 1L;
	private String actionDate;
	private String featureName;
	private String notificationId;
	private String summary;

	public String getActionDate() {
		return actionDate;
	}

	public String getFeatureName() {
		return featureName;
	}

	public String getNotificationId() {
		return notificationId;
	}

	public String getSummary() {
		return summary;
	}

	public void setActionDate(String actionDate) {
		this.actionDate = actionDate;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
}
