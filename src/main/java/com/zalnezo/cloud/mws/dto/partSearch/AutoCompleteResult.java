/*
 * Autocomplete payload for a part search: an array of suggestion strings and a metadata string,
 * both null until set; the getter returns the stored array itself.
 */
package com.zalnezo.cloud.mws.dto.partSearch;

import java.io.Serializable;

public class AutoCompleteResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private String[] autoCompleteData;
	private String metadata;

	public String[] getAutoCompleteData() {
		return autoCompleteData;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setAutoCompleteData(String[] autoCompleteData) {
		this.autoCompleteData = autoCompleteData;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

}
