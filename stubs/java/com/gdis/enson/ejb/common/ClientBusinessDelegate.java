/*
 * Replacement for eNSON's com.gdis.enson.ejb.common.ClientBusinessDelegate (the remote
 * NS-records system cannot be had here). Not the real product: the JNDI factory and URL are
 * taken but not dialled; the answers come from EnsonRecords (seed file plus the trips added in
 * this JVM).
 */
package com.gdis.enson.ejb.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class ClientBusinessDelegate {
	private static ClientBusinessDelegate instance = null;

	/** Ack codes handed out by verifyTrip, kept until addNewTrip records the trip. */
	private HashMap pendingAckCodes = new HashMap();

	public static synchronized ClientBusinessDelegate getInstance(String factory, String url) {
		if (instance == null) {
			instance = new ClientBusinessDelegate();
		}
		return instance;
	}

	private EnsonRecords records() throws CBLException {
		return EnsonRecords.getInstance();
	}

	public HashMap getCountryCodeNameMap(String agency, String module) throws CBLException {
		return new HashMap(records().countries);
	}

	/** FOUND, INVALID_NRIC and the recorded DOB (yyyyMMdd) of the NRIC. */
	public HashMap login(String agency, String module, String nric, String dob) throws CBLException {
		nric = nric.toUpperCase();
		HashMap result = new HashMap();
		String recordedDob = (String) records().persons.get(nric);
		boolean invalid = records().invalid.containsKey(nric);
		if (invalid) {
			recordedDob = (String) records().invalid.get(nric);
		}
		result.put("FOUND", Boolean.valueOf(recordedDob != null));
		result.put("INVALID_NRIC", Boolean.valueOf(invalid));
		if (recordedDob != null) {
			result.put("DOB", recordedDob);
		}
		return result;
	}

	/**
	 * The person's trip departing on depDate (and with ackCode when one is given), or null.
	 * EXPIRED is true once the trip's return date is past.
	 */
	public HashMap getSinglePreviousTrip(String agency, String module, String nric, Boolean expired, String ackCode, String depDate) throws CBLException {
		List trips = records().tripsOf(nric.toUpperCase());
		for (Iterator it = trips.iterator(); it.hasNext();) {
			Object[] t = (Object[]) it.next();
			TripDetailVO trip = (TripDetailVO) t[1];
			if (trip.getDEPDATE().equals(depDate) && (ackCode == null || ackCode.length() == 0 || ackCode.equals(t[0]))) {
				boolean isExpired = trip.getRETDATE().compareTo(today()) < 0;
				if (expired != null && !expired.booleanValue() && isExpired) {
					continue;
				}
				HashMap result = new HashMap();
				result.put("ACKCODE", t[0]);
				result.put("DEPDATE", trip.getDEPDATE());
				result.put("RETDATE", trip.getRETDATE());
				result.put("EXPIRED", Boolean.valueOf(isExpired));
				return result;
			}
		}
		return null;
	}

	/**
	 * VALID when the person is on record and the dates are in order; CONTROLLED when the trip
	 * falls in an exit-control period; UPDATED with a fresh ACKCODE when the trip may be added.
	 */
	public synchronized HashMap verifyTrip(String agency, String module, String nric, TripDetailVO trip) throws CBLException {
		nric = nric.toUpperCase();
		boolean valid = records().persons.containsKey(nric) && trip.getDEPDATE() != null
				&& trip.getRETDATE() != null && trip.getDEPDATE().compareTo(trip.getRETDATE()) <= 0;
		boolean controlled = valid && records().isControlled(nric, trip.getDEPDATE(), trip.getRETDATE());
		HashMap result = new HashMap();
		result.put("VALID", Boolean.valueOf(valid));
		result.put("CONTROLLED", Boolean.valueOf(controlled));
		result.put("UPDATED", Boolean.valueOf(valid && !controlled));
		if (valid && !controlled) {
			String ackCode = records().newAckCode();
			pendingAckCodes.put(nric + "|" + trip.getDEPDATE(), ackCode);
			result.put("ACKCODE", ackCode);
		} else {
			result.put("ERRMSG", valid ? "exit controlled" : "no such person or dates out of order");
		}
		return result;
	}

	/** Records the trip under the ack code verifyTrip gave for it; returns ACKCODE. */
	public synchronized HashMap addNewTrip(String agency, String module, String nric, String a, String b, TripDetailVO trip) throws CBLException {
		nric = nric.toUpperCase();
		String ackCode = (String) pendingAckCodes.remove(nric + "|" + trip.getDEPDATE());
		if (ackCode == null) {
			ackCode = records().newAckCode();
		}
		records().addTrip(nric, ackCode, trip);
		HashMap result = new HashMap();
		result.put("ACKCODE", ackCode);
		return result;
	}

	private static String today() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Singapore"));
		return format.format(new Date());
	}
}
