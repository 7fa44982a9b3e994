/*
 * Turns a Status into a single service-status string.
 */
package com.zalnezo.cloud.mws.dto.check;

import com.zalnezo.cloud.mws.dto.Status;

import java.io.Serializable;

public class Checker implements Serializable {
	private static final String STATUS_OK = "OK";
	private static final long serialVersionUID = 1L;
	private String serviceStatus = "ERROR";
	/**
	 * A null status yields OK, otherwise the status message is used; either branch overwrites the
	 * ERROR initial value.
	 */
	public Checker(Status status) {
		if(status == null){
			serviceStatus = STATUS_OK;
		}else{
			serviceStatus = status.getMessage();
		}

	}
	
	public String getServiceStatus() {
		return serviceStatus;
	}
}
