/*
 * Video section of a part details response: the vidoes list of key/value pairs starts empty and
 * the setter replaces the list as a whole.
 */
package com.zalnezo.cloud.mws.dto.partDetail;

import com.zalnezo.cloud.mws.dto.KeyValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideosResult implements Serializable{
	private static final long serialVersionUID = 1L;
	List<KeyValuePair> vidoes = new ArrayList<KeyValuePair>();

	public List<KeyValuePair> getVidoes() {
		return vidoes;
	}

	public void setVidoes(List<KeyValuePair> vidoes) {
		this.vidoes = vidoes;
	}

}
