/*
 * Serializable outcome block of a service answer. It has only getters, so nothing here sets code
 * or message.
 */
package com.zalnezo.cloud.mws.dto;

import java.io.Serializable;

/**
 * A service answer's outcome: code "1009" asks for a login, "1004" means nothing was found.
 */
public class Status implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
