/*
 * Tests MncBtBizMgr.notifyTrip, which takes a notification XML and answers with status, ackCode
 * and errorMsg. Request checks cover source ID, date format, countries, nric and malformed XML.
 * Record checks use seeded persons whose stored data triggers a given status. day, xml and tag are
 * public because MncServletsTest reuses them to build requests and read answers.
 */
package com.telnovan.mncbt.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnovan.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * MncBtBizMgr.notifyTrip through NotifyMapper, the eNSON replacement (stubs/enson-seed.txt) and
 * Mapper. Each case uses its own person or dates, so the order of the tests does not matter.
 */
public class MncBtBizMgrTest {

	public static String day(int fromToday) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// The formatter and the calendar both use DateUtil.timezone, so the date does not shift by
		// a day near midnight when the JVM runs in another zone.
		format.setTimeZone(TimeZone.getTimeZone(DateUtil.timezone));
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DateUtil.timezone));
		cal.add(Calendar.DAY_OF_MONTH, fromToday);
		return format.format(cal.getTime());
	}

	/** A notification of dep..ret (days from today); countries are code/duration pairs. */
	public static String xml(String source, String nric, String dob, String dep, String ret, String[] countries) {
		// Elements are written in a fixed order, and values are inserted without escaping.
		StringBuffer sb = new StringBuffer("<notification><sourceID>").append(source)
				.append("</sourceID><txnID>T1</txnID><nric>").append(nric).append("</nric><dob>").append(dob)
				.append("</dob><depDate>").append(dep).append("</depDate><retDate>").append(ret)
				.append("</retDate><contact>91234567</contact>");
		// countries is read in pairs. {"MY","2","TH","3"} gives two countries elements, and an
		// odd-length array fails at countries[i + 1].
		for (int i = 0; i < countries.length; i += 2) {
			sb.append("<countries><countryCode>").append(countries[i]).append("</countryCode><duration>")
					.append(countries[i + 1]).append("</duration></countries>");
		}
		return sb.append("</notification>").toString();
	}

	public static String tag(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private String notify(String nric, String dob, int dep, int ret, String[] countries) {
		return MncBtBizMgr.getInstance().notifyTrip(xml("BIGTRUMPET", nric, dob, day(dep), day(ret), countries));
	}

	/**
	 * Fits a trip of 5 to 9 days ahead: five inclusive days, 2+3.
	 */
	private static final String[] FIVE_DAYS = { "MY", "2", "TH", "3" };

	@Test
	public void notifiedTripIsRecordedAndRefusedTheSecondTime() {
		// 1+2+2=5 days, matching the trip of 20 to 24 days ahead.
		String[] countries = { "MY", "1", "TH", "2", "JP", "2" };
		String first = notify("S8234567A", "19820325", 20, 24, countries);
		assertEquals("0000", tag(first, "status"));
		// This manager's ack code has eight digits.
		assertTrue(tag(first, "ackCode"), tag(first, "ackCode").matches("\\d{8}"));
		assertTrue(tag(first, "errorMsg").startsWith("Please note that notification"));
		// Cuts the countries value at its last countryCode, so tag reads the third country. JP
		// shows the countries are echoed in request order.
		assertEquals("JP", tag(tag(first, "countries").substring(tag(first, "countries").lastIndexOf("<countryCode>")), "countryCode"));

		String again = notify("S8234567A", "19820325", 20, 24, countries);
		assertEquals("1009", tag(again, "status"));
		// A refused notification still carries an ackCode element, but it is empty.
		assertEquals("", tag(again, "ackCode"));
		assertEquals("You have a notification with the same departure date. Please check your notifications at www.portal.example.",
				tag(again, "errorMsg"));
	}

	@Test
	public void requestChecksBeforeTheRecords() {
		MncBtBizMgr mgr = MncBtBizMgr.getInstance();
		// The source ID is compared case-sensitively, so "bigtrumpet" is rejected.
		String result = mgr.notifyTrip(xml("bigtrumpet", "S8811223G", "19860715", day(5), day(9), FIVE_DAYS));
		assertEquals("0001", tag(result, "status"));
		assertEquals("Invalid source ID", tag(result, "errorMsg"));

		// 30 February does not exist, so the date is checked as a calendar date, not just by
		// pattern.
		result = mgr.notifyTrip(xml("BIGTRUMPET", "S8811223G", "19860715", "20250230", day(9), FIVE_DAYS));
		assertEquals("0007", tag(result, "status"));
		assertEquals("Invalid departure date (YYYYMMDD)", tag(result, "errorMsg"));

		// XX is unknown (0003). 2+2=4 days falls one short of the five-day trip (0004).
		assertEquals("0003", tag(notify("S8811223G", "19860715", 5, 9, new String[] { "MY", "2", "XX", "3" }), "status"));
		assertEquals("0004", tag(notify("S8811223G", "19860715", 5, 9, new String[] { "MY", "2", "TH", "2" }), "status"));

		// S1234567A differs from the nric S1234567D, which MNCBizMgrTest shows is accepted, only
		// in its last letter.
		result = notify("S1234567A", "19860715", 5, 9, FIVE_DAYS);
		assertEquals("1001", tag(result, "status"));
		assertEquals("Your NRIC is not valid. We are unable to accept your overseas trip notification. Please notify your trip at www.portal.example or call ACME eServices Centre at 1800-555-0100.",
				tag(result, "errorMsg"));

		// Truncated XML is answered 3001 here, not the 0012 that MNCBizMgr gives.
		result = mgr.notifyTrip("<notification><sourceID>BIGTRUMPET</sourceID><nric>");
		assertEquals("3001", tag(result, "status"));
		assertEquals("ACME notification service is currently unavailable. Please call ACME eServices Centre at 1800-555-0100 to notify your overseas trip.",
				tag(result, "errorMsg"));
	}

	@Test
	public void recordChecks() {
		// Each seeded person triggers a single record check: a date-of-birth mismatch (1007), unit
		// control (2002), 1001 and 1002.
		String result = notify("S8345678G", "19830501", 5, 9, FIVE_DAYS);
		assertEquals("1007", tag(result, "status"));
		assertTrue(tag(result, "errorMsg").startsWith("Your date of birth is not valid."));

		result = notify("S8456789B", "19840505", 5, 9, FIVE_DAYS);
		assertEquals("2002", tag(result, "status"));
		assertEquals("You will need to contact your unit for notification.", tag(result, "errorMsg"));

		assertEquals("1001", tag(notify("S8567890F", "19850610", 5, 9, FIVE_DAYS), "status"));
		assertEquals("1002", tag(notify("S8822334I", "19860715", 5, 9, FIVE_DAYS), "status"));

		// departure more than six months ahead; one a week ahead is taken
		assertEquals("1006", tag(notify("S8811223G", "19860715", 200, 204, FIVE_DAYS), "status"));
		// A departure seven days ahead is within range and is accepted.
		assertEquals("0000", tag(notify("S8811223G", "19860715", 7, 11, FIVE_DAYS), "status"));
	}
}
