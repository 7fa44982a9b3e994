/*
 * One part in a search result, held as fourteen string fields (availability, cnrohs and eurohs,
 * links, manufacturer, part id and number, price, product line, image) with plain getters and
 * setters and no validation. Every value, quantities and prices included, is a string, so any
 * formatting is left to whoever fills it. Other response types build on it: AlertNotification
 * extends it and RelatedResult and PartSearchReturn carry it.
 */
package com.zalnezo.cloud.mws.dto.partSearch;

import java.io.Serializable;

public class PartSearchResult implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String availableMsg;
	/**
	 * Quantity kept as text, for example "250"; it is never parsed here.
	 */
	private String availableQty;
	private String cnrohs;
	private String datasheetLink;
	private String description;
	private String eurohs;
	private String manName;
	private String manSeo;
	private String partDetailsLink;
	private String partId;
	private String partNumber;
	/**
	 * Price as text; no currency or number format is enforced.
	 */
	private String price;
	private String productLine;
	private String smallImage;

	public String getAvailableMsg() {
		return availableMsg;
	}

	public String getAvailableQty() {
		return availableQty;
	}

	public String getCnrohs() {
		return cnrohs;
	}

	public String getDatasheetLink() {
		return datasheetLink;
	}

	public String getDescription() {
		return description;
	}

	public String getEurohs() {
		return eurohs;
	}

	public String getManName() {
		return manName;
	}

	public String getManSeo() {
		return manSeo;
	}

	public String getPartDetailsLink() {
		return partDetailsLink;
	}

	public String getPartId() {
		return partId;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public String getPrice() {
		return price;
	}

	public String getProductLine() {
		return productLine;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setAvailableMsg(String availableMsg) {
		this.availableMsg = availableMsg;
	}

	public void setAvailableQty(String availableQty) {
		this.availableQty = availableQty;
	}

	public void setCnrohs(String cnrohs) {
		this.cnrohs = cnrohs;
	}

	public void setDatasheetLink(String datasheetLink) {
		this.datasheetLink = datasheetLink;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEurohs(String eurohs) {
		this.eurohs = eurohs;
	}

	public void setManName(String manName) {
		this.manName = manName;
	}

	public void setManSeo(String manSeo) {
		this.manSeo = manSeo;
	}

	public void setPartDetailsLink(String partDetailsLink) {
		this.partDetailsLink = partDetailsLink;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProductLine(String productLine) {
		this.productLine = productLine;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	/**
	 * Prints seven of the fourteen fields, with partId under the label comId; availability, price,
	 * both links, manSeo and productLine are left out, so two results that differ only in those
	 * print alike.
	 */
	@Override
	public String toString() {
		return "PartSearchResult [comId=" + partId + ", partNumber="
				+ partNumber + ", description=" + description + ", cnrohs="
				+ cnrohs + ", eurohs=" + eurohs + ", manName=" + manName
				+ ", smallImage=" + smallImage + "]";
	}

}
