/*
 * Pricing section of a part details response: an add-to-cart status string that defaults to "0"
 * and an ordered list of price/value pairs that starts empty.
 */
package com.zalnezo.cloud.mws.dto.partDetail;

import com.zalnezo.cloud.mws.dto.KeyValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PricingResult implements Serializable {
	private static final long serialVersionUID = 1L;
	String	addToCartStatus = "0";
	List<KeyValuePair> priceMap = new ArrayList<KeyValuePair>();
	
	/**
	 * Appends, so a repeated price is kept as a separate entry, in call order.
	 */
	public void addToPriceMap(String price,String value){
		priceMap.add(new KeyValuePair(price,value));
	}

	public String getAddToCartStatus() {
		return addToCartStatus;
	}

	public List<KeyValuePair> getPriceMap() {
		return priceMap;
	}

	public void setAddToCartStatus(String addToCartStatus) {
		this.addToCartStatus = addToCartStatus;
	}

	public void setPriceMap(List<KeyValuePair> priceMap) {
		this.priceMap = priceMap;
	}

}
