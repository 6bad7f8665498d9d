/*
 * Replacement for eNSON's com.gdis.enson.ejb.common.ClientBusinessDelegate (the remote
 * NS-records system cannot be had here). Not the real product. Finished by the
 * trip-notification issue.
 */
package com.gdis.enson.ejb.common;

import java.util.HashMap;

public class ClientBusinessDelegate {
	public static ClientBusinessDelegate getInstance(String factory, String url) {
		throw new UnsupportedOperationException();
	}

	public HashMap getCountryCodeNameMap(String agency, String module) throws CBLException {
		throw new UnsupportedOperationException();
	}

	public HashMap login(String agency, String module, String nric, String dob) throws CBLException {
		throw new UnsupportedOperationException();
	}

	public HashMap getSinglePreviousTrip(String agency, String module, String nric, Boolean expired, String ackCode, String depDate) throws CBLException {
		throw new UnsupportedOperationException();
	}

	public HashMap verifyTrip(String agency, String module, String nric, TripDetailVO trip) throws CBLException {
		throw new UnsupportedOperationException();
	}

	public HashMap addNewTrip(String agency, String module, String nric, String a, String b, TripDetailVO trip) throws CBLException {
		throw new UnsupportedOperationException();
	}
}
