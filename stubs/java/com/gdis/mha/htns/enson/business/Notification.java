/*
 * Replacement for eNSON's com.gdis.mha.htns.enson.business.Notification (the remote NS-records
 * system cannot be had here). Not the real product. Finished by the trip-notification issue.
 */
package com.gdis.mha.htns.enson.business;

public class Notification {
	public String getAcknowledgementCode() {
		throw new UnsupportedOperationException();
	}

	public Country getCountry1() {
		throw new UnsupportedOperationException();
	}

	public Country getCountry2() {
		throw new UnsupportedOperationException();
	}

	public Country getCountry3() {
		throw new UnsupportedOperationException();
	}

	public static class Country {
		public String getCountryCode() {
			throw new UnsupportedOperationException();
		}
	}
}
