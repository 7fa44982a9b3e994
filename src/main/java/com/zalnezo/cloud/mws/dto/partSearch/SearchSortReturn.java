/*
 * Response carrying the available sort options as key/value pairs, with the inherited status and
 * log map.
 */
package com.zalnezo.cloud.mws.dto.partSearch;

import com.zalnezo.cloud.mws.dto.AbstractReturn;
import com.zalnezo.cloud.mws.dto.KeyValuePair;
import com.zalnezo.cloud.mws.dto.Status;

import java.io.Serializable;
import java.util.List;

public class SearchSortReturn extends AbstractReturn implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<KeyValuePair> sortData;
	
	public SearchSortReturn() {
		super(null);
	}
	
	public SearchSortReturn(Status status){
		super(status);
	}
	
	/**
	 * Unlike filterData in SearchFilterReturn, this is not created lazily and stays null until
	 * setSortData is called.
	 */
	public List<KeyValuePair> getSortData(){
		return sortData;
	}
	
	public void setSortData(List<KeyValuePair> sortData){
		this.sortData =  sortData;
	}
}
