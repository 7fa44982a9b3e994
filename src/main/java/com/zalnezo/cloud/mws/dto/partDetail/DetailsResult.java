/*
 * Serializable holder of a part's details as a name-to-value map; the getter returns the stored
 * map itself.
 */
package com.zalnezo.cloud.mws.dto.partDetail;

import java.io.Serializable;
import java.util.Map;

public class DetailsResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String, String> details;

	public Map<String, String> getDetails() {
		return details;
	}
}
