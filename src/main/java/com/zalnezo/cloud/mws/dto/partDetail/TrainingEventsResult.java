/*
 * Training events section of a part details response, kept as a key/value pair list that starts
 * empty and is replaced as a whole by the setter.
 */
package com.zalnezo.cloud.mws.dto.partDetail;

import com.zalnezo.cloud.mws.dto.KeyValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainingEventsResult implements Serializable {
	private static final long serialVersionUID = 1L;
	List<KeyValuePair> trainingEvents = new ArrayList<KeyValuePair>();
	
	public List<KeyValuePair> getTrainingEvents() {
		return trainingEvents;
	}

	public void setTrainingEvents(List<KeyValuePair> trainingEvents) {
		this.trainingEvents = trainingEvents;
	}

}
