/*
 * Replacement for eNSON's com.gdis.mha.htns.enson.business.Notification (the remote NS-records
 * system cannot be had here). Not the real product: one recorded trip, its ack code and the
 * countries in slot order.
 */
package com.gdis.mha.htns.enson.business;

import java.util.List;

public class Notification {
	private String acknowledgementCode;
	private List countryCodes;

	public Notification(String acknowledgementCode, List countryCodes) {
		this.acknowledgementCode = acknowledgementCode;
		this.countryCodes = countryCodes;
	}

	public String getAcknowledgementCode() {
		return acknowledgementCode;
	}

	public Country getCountry1() {
		return getCountry(0);
	}

	public Country getCountry2() {
		return getCountry(1);
	}

	public Country getCountry3() {
		return getCountry(2);
	}

	private Country getCountry(int i) {
		return new Country(i < countryCodes.size() ? (String) countryCodes.get(i) : "");
	}

	public static class Country {
		private String countryCode;

		public Country(String countryCode) {
			this.countryCode = countryCode;
		}

		public String getCountryCode() {
			return countryCode;
		}
	}
}
