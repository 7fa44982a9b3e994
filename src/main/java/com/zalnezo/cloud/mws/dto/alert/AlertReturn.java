/*
 * Response for an alert query: a list of alert notifications, a count kept as a string, and a list
 * of part sources as key/value pairs, plus the status and log map inherited from AbstractReturn.
 */
package com.zalnezo.cloud.mws.dto.alert;

import com.zalnezo.cloud.mws.dto.AbstractReturn;
import com.zalnezo.cloud.mws.dto.KeyValuePair;
import com.zalnezo.cloud.mws.dto.Status;

import java.util.List;

public class AlertReturn extends AbstractReturn {
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private, unlike the other fields, so classes in this package can read it directly;
	 * it stays null until set.
	 */
	List<AlertNotification> alertNotifications;
	private String notificationsCount;
	private List<KeyValuePair> partSources;

	public AlertReturn() {
		super(null);
	}
	
	public AlertReturn(Status status){
		super(status);
	}
	public List<AlertNotification> getAlertNotifications() {
		return alertNotifications;
	}

	public String getNotificationsCount() {
		return notificationsCount;
	}

	public List<KeyValuePair> getPartSources() {
		return partSources;
	}


	public void setAlertNotifications(List<AlertNotification> alertNotifications) {
		this.alertNotifications = alertNotifications;
	}

	public void setNotificationsCount(String notificationsCount) {
		this.notificationsCount = notificationsCount;
	}

	public void setPartSources(List<KeyValuePair> partSources) {
		this.partSources = partSources;
	}
}
