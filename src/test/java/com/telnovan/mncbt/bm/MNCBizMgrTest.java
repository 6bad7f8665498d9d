/*
 * Tests MNCBizMgr.notify, which takes a trip notification as an XML string and answers in XML with
 * a status code plus an ackCode or infoMsg. It also tests getCountryList, against the database
 * reached through the JNDI name MncDS. Dates are counted from today, so the same trips fall in the
 * same ranges on every run. request and trip build notifications, and tag pulls a value out of an
 * answer. One test deletes and reads rows of mnc.mtriptbl directly to verify what notify stored.
 * Another runs eight threads at once to check that concurrent calls do not mix up their dates.
 */
package com.telnovan.mncbt.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** Runs against the MNC database stand-in (stubs/db/mnc, started by stubs/db/postgres.sh). */
public class MNCBizMgrTest {

	/**
	 * A 20-character transaction ID. The status test shows that "TXN0001" is answered 0002
	 * instead.
	 */
	private static final String TXN = "TXN00000000000000001";

	/**
	 * Uses the JVM's default time zone. day(20) is the date twenty days from today, formatted as
	 * yyyyMMdd.
	 */
	private static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, fromToday);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/**
	 * countries is inserted as it stands, so callers pass ready-made countryCode/duration element
	 * sequences.
	 */
	private static String request(String source, String txn, String nric, String dob, String dep, String ret, String countries) {
		return "<notify><sourceID>" + source + "</sourceID><txnID>" + txn + "</txnID><nric>" + nric + "</nric><dob>" + dob
				+ "</dob><depDate>" + dep + "</depDate><retDate>" + ret + "</retDate><contact>91234567</contact>" + countries + "</notify>";
	}

	// a trip of five days (inclusive) starting in 20 days, in Malaysia and Thailand
	private static String trip(String nric, String dob, String countries) {
		return request("BIGTRUMPET", TXN, nric, dob, day(20), day(24), countries);
	}

	/**
	 * The durations add up to 2+3=5, matching the five inclusive days of trip(). The lower-case
	 * "th" is also accepted, while the status test shows a single duration of 4 for the same trip
	 * is answered 0004.
	 */
	private static final String MY2_TH3 = "<countryCode>MY</countryCode><duration>2</duration><countryCode>th</countryCode><duration>3</duration>";

	private static String tag(String xml, String name) {
		// Non-greedy, first match only, and without DOTALL, so a value spanning a line break is
		// not found. Returns null when the tag is absent.
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static Connection connect() throws Exception {
		// Each call looks up the DataSource through JNDI and opens a new connection, which the
		// caller must close.
		return ((DataSource) new InitialContext().lookup("MncDS")).getConnection();
	}

	@Test
	public void notifyStoresTripThenRejectsSameDates() throws Exception {
		Connection con = connect();
		try {
			// leave only the seeded (earlier) trip of this person, so the run repeats
			PreparedStatement ps = con.prepareStatement("DELETE FROM mnc.mtriptbl WHERE nric_no=? AND dte_start>=CURRENT_DATE");
			ps.setString(1, "S1234567D");
			ps.executeUpdate();

			String response = MNCBizMgr.getinstance().notify(trip("S1234567D", "19900115", MY2_TH3));
			// The whole response is the assertion message, so a failure shows the full answer.
			assertEquals(response, "0000", tag(response, "status"));
			String ackCode = tag(response, "ackCode");
			// The ack code is four digits.
			assertTrue(ackCode, ackCode.matches("[0-9]{4}"));

			ps = con.prepareStatement("SELECT noft_type, to_char(dte_start,'YYYYMMDD') FROM mnc.mtriptbl WHERE nric_no=? AND ack_code=?");
			ps.setString(1, "S1234567D");
			ps.setString(2, ackCode);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			// The stored row has notification type "B" and a start date equal to the departure
			// date.
			assertEquals("B", rs.getString(1));
			assertEquals(day(20), rs.getString(2));

			// The same trip again is refused with 1009, because that departure date is already
			// recorded.
			response = MNCBizMgr.getinstance().notify(trip("S1234567D", "19900115", MY2_TH3));
			assertEquals(response, "1009", tag(response, "status"));
		} finally {
			con.close();
		}
	}

	@Test
	public void notifyStatusBranches() {
		MNCBizMgr mgr = MNCBizMgr.getinstance();
		// Each line changes one field of a valid request. Source OTHERSRC gives 0001, and txnID
		// TXN0001 gives 0002. Nric T0312345C instead of T0312345B gives 1001, and unknown country
		// XX gives 0003. A duration of 4 for a five-day trip gives 0004, a date of birth one day
		// off gives 1007, and truncated XML gives 0012.
		assertEquals("0001", tag(mgr.notify(request("OTHERSRC", TXN, "T0312345B", "20030630", day(20), day(24), MY2_TH3)), "status"));
		assertEquals("0002", tag(mgr.notify(request("BIGTRUMPET", "TXN0001", "T0312345B", "20030630", day(20), day(24), MY2_TH3)), "status"));
		assertEquals("1001", tag(mgr.notify(trip("T0312345C", "20030630", MY2_TH3)), "status"));
		assertEquals("0003", tag(mgr.notify(trip("T0312345B", "20030630", "<countryCode>XX</countryCode><duration>5</duration>")), "status"));
		assertEquals("0004", tag(mgr.notify(trip("T0312345B", "20030630", "<countryCode>MY</countryCode><duration>4</duration>")), "status"));
		assertEquals("1007", tag(mgr.notify(trip("T0312345B", "20030629", MY2_TH3)), "status"));
		assertEquals("0012", tag(mgr.notify("<notify><sourceID>BIGTRUMPET</sourceID>"), "status"));

		// under ECS control: the unit's ops room numbers are quoted
		String response = mgr.notify(trip("S7654321F", "19850320", MY2_TH3));
		assertEquals(response, "2002", tag(response, "status"));
		// The infoMsg must end with the unit's ops room numbers.
		assertTrue(response, tag(response, "infoMsg").endsWith("Please call your unit ops room at 65550301 during office hour or 65550399 after office hour."));
	}

	@Test
	public void answersAreWellFormedXml() throws Exception {
		// One request opens with an XML declaration, and the other is cut short. Both answers must
		// still parse with a standard DOM parser.
		String[] requests = { "<?xml version=\"1.0\"?>" + request("OTHERSRC", TXN, "T0312345B", "20030630", day(20), day(24), MY2_TH3),
				"<notify><sourceID>BIGTRUMPET</sourceID>" };
		String[] statuses = { "0001", "0012" };
		for (int i = 0; i < requests.length; i++) {
			String response = MNCBizMgr.getinstance().notify(requests[i]);
			Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(response)));
			// The status is read through the DOM rather than with the regex, which shows the
			// answer is well-formed.
			assertEquals(response, statuses[i], answer.getElementsByTagName("status").item(0).getTextContent());
		}
	}

	@Test
	public void concurrentNotificationsReadTheirOwnDates() throws Exception {
		// departures more than 180 days ahead: answered 1006 after the date checks, before any database call
		final String[] statuses = new String[8];
		Thread[] threads = new Thread[statuses.length];
		for (int t = 0; t < threads.length; t++) {
			final int n = t;
			threads[t] = new Thread() {
				public void run() {
					// Each thread sends its own date of birth ("1990011" plus n) and trip of 200+n
					// to 210+n days ahead. It repeats up to 300 times and stops at the first
					// status other than 1006, keeping that status so the assertion fails.
					for (int i = 0; i < 300 && statuses[n] == null; i++) {
						String status = tag(MNCBizMgr.getinstance().notify(request("BIGTRUMPET", TXN, "S1234567D", "1990011" + n,
								day(200 + n), day(210 + n), MY2_TH3)), "status");
						statuses[n] = status.equals("1006") ? null : status;
					}
				}
			};
			threads[t].start();
		}
		for (int t = 0; t < threads.length; t++) {
			// join comes before the check, so each thread has finished and its write to statuses
			// is visible here.
			threads[t].join();
			assertNull(statuses[t]);
		}
	}

	@Test
	public void getCountryListGivesSeededCountries() {
		// Five seeded countries. Splitting on the entry tag gives one more piece than there are
		// entries, since the text does not end with the tag.
		String xml = MNCBizMgr.getinstance().getCountryList();
		assertTrue(xml, xml.startsWith("<getCountryListResult><countryList>"));
		assertTrue(xml, xml.indexOf("<CountryTripDurationBo><code>MY</code><name>MALAYSIA</name></CountryTripDurationBo>") > 0);
		assertTrue(xml, xml.indexOf("<code>TH</code><name>THAILAND</name>") > 0);
		assertEquals(5, xml.split("<CountryTripDurationBo>").length - 1);
	}
}
