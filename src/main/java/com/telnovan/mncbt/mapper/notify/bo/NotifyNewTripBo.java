/*
 * Holds one trip notification as plain strings plus a raw list of country durations; the date
 * fields are neither parsed nor checked here.
 */
package com.telnovan.mncbt.mapper.notify.bo;

import java.util.ArrayList;

/**
 * A trip notification as NotifyMapper reads it: the traveller, the dates and one
 * CountryTripDurationBo for each country visited.
 */
public class NotifyNewTripBo {

	private String sourceId;
	private String txnId;
	private String nric;
	private String dob;
	private String depDate;
	private String retDate;
	private String contact;
	/**
	 * Starts empty, so addCountryDurationToList works on a new object without any setter call
	 * first.
	 */
	private ArrayList countryDuration = new ArrayList();

	public void addCountryDurationToList(CountryTripDurationBo countryTripDurationBo) {
		countryDuration.add(countryTripDurationBo);
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getTxnId() {
		return txnId;
	}

	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}

	public String getNric() {
		return nric;
	}

	public void setNric(String nric) {
		this.nric = nric;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getDepDate() {
		return depDate;
	}

	public void setDepDate(String depDate) {
		this.depDate = depDate;
	}

	public String getRetDate() {
		return retDate;
	}

	public void setRetDate(String retDate) {
		this.retDate = retDate;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it alter this object.
	 */
	public ArrayList getCountryDuration() {
		return countryDuration;
	}

	/**
	 * Replaces the list that later additions go to; passing null makes addCountryDurationToList
	 * throw NullPointerException.
	 */
	public void setCountryDuration(ArrayList countryDuration) {
		this.countryDuration = countryDuration;
	}
}
