/*
 * Contract for objects that expose a map of string log entries keyed by name.
 */
package com.zalnezo.cloud.mws.dto;

import java.util.Map;

public interface HasLogMap {
	public Map<String,String> getLogMap();
}
