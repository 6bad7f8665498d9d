package com.telnovan.mncbt.mapper.country.bo;

/**
 * A country code with its name, as the country list gives them.
 */
public class CountryCodeName {

	/**
	 * Both fields start null and are stored as given; nothing here trims or checks them.
	 */
	private String countryCode;
	private String countryName;

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
}
