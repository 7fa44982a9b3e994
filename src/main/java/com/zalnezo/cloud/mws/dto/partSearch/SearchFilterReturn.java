/*
 * Response carrying search filters, where each filter name maps to its list of values, alongside
 * the inherited status and log map.
 */
package com.zalnezo.cloud.mws.dto.partSearch;

import com.zalnezo.cloud.mws.dto.AbstractReturn;
import com.zalnezo.cloud.mws.dto.Status;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchFilterReturn extends AbstractReturn implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Map<String, List<String>> filterData;
	
	public SearchFilterReturn() {
		super(null);
	}
	
	public SearchFilterReturn(Status status){
		super(status);
	}
	
	public Map<String, List<String>> getFilterData(){
		// Created on first read as a LinkedHashMap, so filters keep the order in which they were
		// inserted.
		if(filterData == null){
			filterData = new LinkedHashMap<String, List<String>>();
		}
		return filterData;
	}
	
	public void setFilterData(Map<String, List<String>> filterData){
		this.filterData = filterData;
	}
}
