/*
 * Immutable serializable pair of strings, for example an alert source's id and label ("main",
 * "Main warehouse").
 */
package com.zalnezo.cloud.mws.dto;

import java.io.Serializable;

public class KeyValuePair implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private String value;

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
