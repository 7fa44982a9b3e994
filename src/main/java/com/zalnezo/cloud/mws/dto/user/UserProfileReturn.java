/*
 * Serializable user profile as returned by the service. It holds language and currency settings,
 * the user type and the contact fields, each with a plain getter and setter. The status that
 * callers read through getStatus() comes from AbstractReturn.
 */
package com.zalnezo.cloud.mws.dto.user;

import com.zalnezo.cloud.mws.dto.AbstractReturn;

public class UserProfileReturn extends AbstractReturn {
	private static final long serialVersionUID = 1L;
	private String langCode;
	private String currencyCode;
	private String currencySymbol;
	/**
	 * "AnonymousUser" once the user has signed out, as AccountTest checks.
	 */
	private String userType;
	/**
	 * This field and the four after it are the five rows the profile screens list, in this order.
	 */
	private String firstName;
	private String lastName;
	private String company;
	private String phoneNumber;
	private String country;

	/**
	 * A no-argument constructor that passes null to the AbstractReturn constructor; the fields
	 * then stay null until their setters run.
	 */
	public UserProfileReturn() {
		super(null);
	}

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
