/*
 * Base for the service's response objects, holding a Status given at construction and a lazily
 * built string log map; both may be replaced later.
 */
package com.zalnezo.cloud.mws.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractReturn implements HasLogMap,HasStatus,Serializable{
	private static final long serialVersionUID = 1L;
	private Map<String, String> logMap;
	private Status status;
		
	public AbstractReturn(Status status) {		
		this.status = status;
	}

	public Map<String, String> getLogMap() {
		// Built on demand, also after setLogMap(null), so callers may add entries without a null
		// check.
		if (logMap == null) {
			logMap = new HashMap<String, String>();
		}
		return logMap;
	}

	@Override
	public Status getStatus() {
		return status;
	}
	
	public void setLogMap(Map<String, String> logMap) {
		this.logMap = logMap;
	}
	
	@Override
	public void setStatus(Status status) {
		this.status = status;
	}

}
