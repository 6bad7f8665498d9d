/*
 * Runs XssFilter.doFilter with request and response built as dynamic proxies. Queries holding
 * script or an event handler must redirect to "/" without reaching the chain. A clean or null
 * query must reach the chain with the very same request object.
 */
package com.telnovan.xss.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/** XssFilter through doFilter with config/XssConfig.properties: a chain records the request it is handed. */
public class XssFilterTest {
	/**
	 * Reset at the start of every filter call, so an assertion never sees a value left by the
	 * previous query.
	 */
	private ServletRequest passed;
	private String redirect;
	private HttpServletRequest request;

	/**
	 * The request proxy answers getRequestURI and getQueryString and gives null for any other
	 * method. The response proxy only records the sendRedirect target.
	 */
	private void filter(final String query) throws Exception {
		passed = null;
		redirect = null;
		request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpServletRequest.class},
				(p, m, a) -> m.getName().equals("getRequestURI") ? "/getCountryList" : m.getName().equals("getQueryString") ? query : null);
		HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpServletResponse.class},
				(p, m, a) -> { if (m.getName().equals("sendRedirect")) redirect = (String) a[0]; return null; });
		XssFilter f = new XssFilter();
		f.init(null);
		f.doFilter(request, res, (rq, rs) -> passed = rq);
		f.destroy();
	}

	@Test
	public void scriptInQueryRedirectsToHomepage() throws Exception {
		// The same attack comes raw, percent-encoded, and as entities inside percent-encoding,
		// plus an img onerror case. All four are expected to be caught.
		String[] queries = {"q=<script>alert(1)</script>", "q=%3Cscript%3Ealert(1)%3C%2Fscript%3E",
				"q=%26lt%3Bscript%26gt%3Balert(1)%26lt%3B%2Fscript%26gt%3B", "q=%3Cimg%20src%3Dx%20onerror%3Dalert(1)%3E"};
		for (int i = 0; i < queries.length; i++) {
			filter(queries[i]);
			assertEquals(queries[i], "/", redirect);
			assertNull(queries[i], passed);
		}
	}

	@Test
	public void cleanQueryPassesThrough() throws Exception {
		filter("q=Malaysia&lang=en");
		// assertSame shows the chain receives the original request, not a wrapper.
		assertSame(request, passed);
		assertNull(redirect);
		// A request with no query string is expected to pass through too.
		filter(null);
		assertSame(request, passed);
	}
}
