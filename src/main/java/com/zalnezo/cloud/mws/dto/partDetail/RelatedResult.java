/*
 * Related-parts section of a part details response: two lists of part search results,
 * recommendations and related, both starting empty.
 */
package com.zalnezo.cloud.mws.dto.partDetail;

import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelatedResult implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Public as well as exposed by getters, so callers can assign or change the lists directly
	 * without going through the setters.
	 */
	public List<PartSearchResult> recommendations = new ArrayList<PartSearchResult>();
	public List<PartSearchResult> related = new ArrayList<PartSearchResult>();
	
	public List<PartSearchResult> getRecommendations() {
		return recommendations;
	}

	public List<PartSearchResult> getRelated() {
		return related;
	}

	public void setRecommendations(List<PartSearchResult> recommendations) {
		this.recommendations = recommendations;
	}

	public void setRelated(List<PartSearchResult> related) {
		this.related = related;
	}

}
