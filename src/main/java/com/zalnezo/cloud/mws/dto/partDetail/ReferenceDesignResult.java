/*
 * Reference design section of a part details response, held as a key/value pair list that starts
 * empty rather than null unless the setter replaces it.
 */
package com.zalnezo.cloud.mws.dto.partDetail;

import com.zalnezo.cloud.mws.dto.KeyValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReferenceDesignResult implements Serializable {
	private static final long serialVersionUID = 1L;
	
	List <KeyValuePair> referenceDesigns= new ArrayList<KeyValuePair>();

	public List<KeyValuePair> getReferenceDesigns() {
		return referenceDesigns;
	}

	public void setReferenceDesigns(List<KeyValuePair> referenceDesigns) {
		this.referenceDesigns = referenceDesigns;
	}

}
