/*
 * Response for a part search: an array of matching parts, an optional autocomplete result, a total
 * count as a string that is empty by default and an autocomplete flag string that defaults to "0",
 * plus the inherited status and log map.
 */
package com.zalnezo.cloud.mws.dto.partSearch;

import com.zalnezo.cloud.mws.dto.AbstractReturn;
import com.zalnezo.cloud.mws.dto.Status;

import java.io.Serializable;

public class PartSearchReturn extends AbstractReturn implements Serializable {
	private static final long serialVersionUID = 1L;
	private AutoCompleteResult autoCompleteResult;
	/**
	 * Null until set; the getter hands back this same array, so a caller's changes to it show in
	 * the response.
	 */
	private PartSearchResult[] partSearchResults;
	private String totalCount = "";
	private String autocomplete = "0";

	public PartSearchReturn() {
		super(null);
	}

	public PartSearchReturn(Status status) {
		super(status);
	}

	public AutoCompleteResult getAutoCompleteResult() {
		return autoCompleteResult;
	}

	public String getAutocomplete() {
		return autocomplete;
	}

	public PartSearchResult[] getPartSearchResults() {
		return partSearchResults;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setAutoCompleteResult(AutoCompleteResult autoCompleteResult) {
		this.autoCompleteResult = autoCompleteResult;
	}

	public void setAutocomplete(String autocomplete) {
		this.autocomplete = autocomplete;
	}

	public void setPartSearchResults(PartSearchResult[] partSearchResults) {
		this.partSearchResults = partSearchResults;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

}
