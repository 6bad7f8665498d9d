package com.telnovan.mncbt.mapper.notify.bo;

/**
 * Plain holder pairing a country code with a trip duration; both are kept as strings exactly as
 * set, with no parsing or checks.
 */
public class CountryTripDurationBo {
	
	private String countryCode;
	private String duration;

	
	/**
	 * @return the countryCode
	 */
	public String getCountryCode() {
		return countryCode;
	}
	/**
	 * @param countryCode the countryCode to set
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	/**
	 * @return the duration
	 */
	public String getDuration() {
		return duration;
	}
	/**
	 * @param duration the duration to set
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}

}
