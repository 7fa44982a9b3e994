/*
 * Reads a stream to its end in 8 KB chunks and closes it; any read error is printed and yields
 * null instead of a partial array.
 */
package com.zalnezo.cloud.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class StreamUtils {
	
	public static byte[] readAll(InputStream input) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int bytesRead = -1;
		
		try {	
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
			input.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		
		return output.toByteArray();
	}
}
