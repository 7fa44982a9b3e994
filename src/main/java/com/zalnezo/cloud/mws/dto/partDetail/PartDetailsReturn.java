/*
 * Response for a part details request: it holds six optional section results (details, pricing,
 * reference designs, related parts, training events, videos), each null until set, plus the
 * inherited status and log map. Every read of the log map tops it up with default entries, so the
 * returned map always holds the same four keys whatever the sections contain.
 */
package com.zalnezo.cloud.mws.dto.partDetail;

import com.zalnezo.cloud.mws.dto.AbstractReturn;
import com.zalnezo.cloud.mws.dto.Status;

import java.io.Serializable;
import java.util.Map;

public class PartDetailsReturn extends AbstractReturn  implements Serializable{
	private static final long serialVersionUID = 1L;
	private DetailsResult detailsResult;
	private PricingResult pricingResult;
	private ReferenceDesignResult referenceDesignResult;
	private RelatedResult relatedResult;
	private TrainingEventsResult trainingEventsResult;
	private VideosResult videosResult;
	
	/**
	 * Status is left null here and can be given later through setStatus.
	 */
	public PartDetailsReturn() {
		super(null);
	}
	
	public PartDetailsReturn(Status status){
		super(status);
	}
	

	public DetailsResult getDetailsResult() {
		return detailsResult;
	}


	@Override
	public Map<String, String> getLogMap() {
		Map<String,String> logMap = super.getLogMap();
		// Defaults are added only for missing keys, so a value already put, for example
		// HAS_PRICE_DATA=true, survives; an empty map comes back with HAS_PRICE_DATA=false and the
		// three counts at 0.
		for(String[] row: new String[][]{{"HAS_PRICE_DATA","false"},{"PARAM_FEATURES_COUNT","0"}
		               ,{"RECOM_REPLACEMENTS_AND_CROSSES_COUNT","0"},{"RECOM_ASSOCIATED_PRODUCTS_COUNT","0"}}){
			if(!logMap.containsKey(row[0])){
				logMap.put(row[0], row[1]);
			}
		}
		return logMap;
	}


	public PricingResult getPricingResult() {
		return pricingResult;
	}


	public ReferenceDesignResult getReferenceDesignResult() {
		return referenceDesignResult;
	}


	public RelatedResult getRelatedResult() {
		return relatedResult;
	}


	public TrainingEventsResult getTrainingEventsResult() {
		return trainingEventsResult;
	}


	public VideosResult getVideosResult() {
		return videosResult;
	}


	public void setDetailsResult(DetailsResult detailsResult) {
		this.detailsResult = detailsResult;
	}


	public void setPricingResult(PricingResult pricingResult) {
		this.pricingResult = pricingResult;
	}


	public void setReferenceDesignResult(ReferenceDesignResult referenceDesignResult) {
		this.referenceDesignResult = referenceDesignResult;
	}


	public void setRelatedResult(RelatedResult relatedResult) {
		this.relatedResult = relatedResult;
	}


	public void setTrainingEventsResult(TrainingEventsResult trainingEventsResult) {
		this.trainingEventsResult = trainingEventsResult;
	}


	public void setVideosResult(VideosResult videosResult) {
		this.videosResult = videosResult;
	}

}
