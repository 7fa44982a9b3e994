/*
 * Null-tolerant blank check: null, empty and whitespace-only strings all count as blank.
 */
package com.zalnezo.cloud.util;

public final class StringUtils {

	private static String quote = "'";

	/**
	 * Returns if the sent string is empty/null or not
	 */
	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

}
