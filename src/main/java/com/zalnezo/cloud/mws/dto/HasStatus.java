/*
 * Contract for objects whose Status can be both read and replaced.
 */
package com.zalnezo.cloud.mws.dto;

public interface HasStatus {
	public Status getStatus();
	
	public void setStatus(Status s);
}
