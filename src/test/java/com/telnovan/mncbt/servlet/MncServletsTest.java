/*
 * Starts an embedded Jetty server on a loopback port, serving src/main/webapp with its web.xml. It
 * then calls /getCountryList and /notify over real HTTP. The server is started once for the class
 * and stopped after it, and answers are read with the helpers of MncBtBizMgrTest.
 */
package com.telnovan.mncbt.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnovan.mncbt.bm.MncBtBizMgrTest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Both servlets as Jetty serves src/main/webapp (web.xml with its filters), on a free port. */
public class MncServletsTest {
	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		server = new Server();
		// No port is set, so the connector binds to a free one on start. The port is read with
		// getLocalPort only after server.start.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// Classes are looked up in the test classpath before the webapp's own, so the application
		// code under test is the one loaded.
		webapp.setParentLoaderPriority(true);
		// A servlet or filter that fails at startup makes server.start throw, rather than leaving
		// an application that answers with errors.
		webapp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webapp);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static String call(String path, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		// With no body the request stays a GET. setDoOutput makes HttpURLConnection send a POST.
		if (body != null) {
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		// Any status other than 200 fails here, before the body is read.
		assertEquals(200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			bytes.write(b);
		}
		return bytes.toString("UTF-8");
	}

	@Test
	public void countryListGivesTheSeededCountries() throws Exception {
		String result = call("/getCountryList", null);
		assertEquals("0000", MncBtBizMgrTest.tag(result, "status"));
		// Whitespace before tags is removed, so indented output still matches the compact
		// code/name pairs.
		String pairs = result.replaceAll("\\s+<", "<");
		assertTrue(result, pairs.indexOf("<code>MY</code><name>MALAYSIA</name>") >= 0);
		assertTrue(result, pairs.indexOf("<code>GB</code><name>UNITED KINGDOM</name>") >= 0);
	}

	@Test
	public void notifyTakesAPostedTrip() throws Exception {
		// A trip of 3 to 5 days ahead is three inclusive days, which matches the single country ID
		// with duration 3.
		String xml = MncBtBizMgrTest.xml("BIGTRUMPET", "S8123456F", "19810220", MncBtBizMgrTest.day(3),
				MncBtBizMgrTest.day(5), new String[] { "ID", "3" });
		String result = call("/notify", xml);
		assertEquals("0000", MncBtBizMgrTest.tag(result, "status"));
		assertTrue(result, MncBtBizMgrTest.tag(result, "ackCode").matches("\\d{8}"));
	}
}
