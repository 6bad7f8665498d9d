/*
 * Drives SSOFilter with a proxy request built from header name/value pairs and asserts on the
 * headers of the request the chain receives. These cover mapped and URL-decoded user headers,
 * employeetype built from the P-Tag, and nric taken from the nric header, the SINGPASS header or
 * an admin uid. Each call builds a fresh filter and runs init, one doFilter and destroy, so no
 * state carries over between calls.
 */
package com.telnovan.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/** SSOFilter through doFilter (settings from config/LDAPConfig and PTagConfig): a chain records the request it is handed. */
public class SSOFilterTest {
	private HttpServletRequest passed;

	/** headers: name, value, name, value ... */
	private HttpServletRequest filter(String... headers) throws Exception {
		// Keys are case-insensitive, as servlet header names are, so "nric", "NRIC" and "Nric" all
		// find the same value.
		final Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (int i = 0; i < headers.length; i += 2)
			map.put(headers[i], headers[i + 1]);
		// Only getHeader and getRemoteAddr are answered; every other method on the proxy returns
		// null.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpServletRequest.class},
				(p, m, a) -> m.getName().equals("getHeader") ? map.get(a[0]) : m.getName().equals("getRemoteAddr") ? "127.0.0.1" : null);
		passed = null;
		SSOFilter f = new SSOFilter();
		f.init(null);
		f.doFilter(req, null, (rq, rs) -> passed = (HttpServletRequest) rq);
		f.destroy();
		// The unwrapped proxy is returned so a test can use assertSame to check whether the filter
		// passed it on unchanged.
		return req;
	}

	private void assertNric(String nric, String inric) {
		assertEquals(nric, passed.getHeader("nric"));
		assertEquals(nric, passed.getHeader("NRIC"));
		assertEquals(nric, passed.getHeader("HTTP_NRIC"));
		assertEquals(inric, passed.getHeader("inric"));
	}

	@Test
	public void plainUserHeadersAreMappedAndDecoded() throws Exception {
		filter("UID", "john%2Etan", "P_TAG", "|spf_nsf|", "EMAIL", "john%40ns.sg", "INRIC", "S1234567D");
		assertEquals("john.tan", passed.getHeader("uid"));
		assertEquals("john.tan", passed.getHeader("sm_user"));
		assertEquals("john@ns.sg", passed.getHeader("email"));
		// The surrounding bars are dropped and the tag is upper-cased, so "|spf_nsf|" gives
		// "SPF_NSF".
		assertEquals("SPF_NSF", passed.getHeader("employeetype"));
		assertEquals("127.0.0.1", passed.getHeader("ipaddr"));
		// With no admin P-Tag and no nric header, nric holds "public" while inric carries the
		// INRIC header.
		assertNric("public", "S1234567D");
	}

	@Test
	public void adminPTagWithNricUidMakesUidTheNric() throws Exception {
		filter("UID", "S1234567D", "P_TAG", "|SPF_NSF|SCDF_ADMIN|");
		assertEquals("SPF_NSF|SCDF_ADMIN", passed.getHeader("employeetype"));
		assertNric("S1234567D", "S1234567D");
		filter("UID", "T1234567J", "P_TAG", "|SPF_ADMIN|");
		assertNric("T1234567J", "T1234567J");
		// not an admin P-Tag, or not an NRIC-shaped uid: no nric
		filter("UID", "S1234567D", "P_TAG", "|SPF_NSF|");
		assertNric("public", "");
		// S1234567A fails the NRIC check (these digits need D), so an admin P-Tag alone does not
		// make it the nric.
		filter("UID", "S1234567A", "P_TAG", "|SPF_ADMIN|");
		assertNric("public", "");
	}

	@Test
	public void nricHeaderWinsOverSingpass() throws Exception {
		filter("UID", "john", "nric", "T1234567J", "SINGPASS", "S1234567D");
		assertNric("T1234567J", "T1234567J");
		filter("UID", "john", "SINGPASS", "S1234567D");
		assertNric("S1234567D", "S1234567D");
	}

	@Test
	public void noUidPassesRequestUnchanged() throws Exception {
		filter("P_TAG", "|SPF_ADMIN|", "nric", "S1234567D");
		assertNull(passed.getHeader("uid"));
		assertNull(passed.getHeader("ipaddr"));
		assertEquals("S1234567D", passed.getHeader("nric"));
	}

	@Test
	public void headerTroubleStillHandsRequestOn() throws Exception {
		// a one-character P-Tag: the other headers are still mapped
		filter("UID", "john", "P_TAG", "|");
		assertEquals("john", passed.getHeader("sm_user"));
		// a UID that is no URL encoding: the request goes on as it came
		HttpServletRequest req = filter("UID", "50%");
		assertSame(req, passed);
	}

	@Test
	public void mappedHeadersAreDecodedOnce() throws Exception {
		filter("UID", "john%2Btan", "EMAIL", "a%2525b%40ns.sg");
		assertEquals("john+tan", passed.getHeader("uid"));
		// Headers are decoded only once: "%2525" becomes "%25", not "%".
		assertEquals("a%25b@ns.sg", passed.getHeader("email"));
	}

	@Test
	public void decode() throws Exception {
		RequestWrapper w = new RequestWrapper(filter());
		// "+" and "%20" both give a space, "%C3%A9" is one UTF-8 character, and the lowercase hex
		// in "%2f" is accepted.
		assertEquals("a b c\u00e9/", w.decode("a+b%20c%C3%A9%2f", "UTF-8"));
		String[] bad = {"50%", "50%4"};
		for (int i = 0; i < bad.length; i++) {
			try {
				w.decode(bad[i], "UTF-8");
				fail(bad[i]);
			} catch (IllegalArgumentException e) {
				// A lone "%" and a "%" with only one hex digit fail in the same way.
				assertEquals("URLDecoder: Incomplete trailing escape (%) pattern", e.getMessage());
			}
		}
	}
}
