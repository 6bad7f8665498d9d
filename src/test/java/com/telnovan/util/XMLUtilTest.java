/*
 * Checks three things: XMLUtil.encode, XMLUtil.parse reading a stream into a JDOM Document, and
 * XMLProperties, which turns nested elements into dotted keys.
 */
package com.telnovan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.jdom.Document;
import org.junit.Test;

public class XMLUtilTest {

	@Test
	public void encodeEscapesOnceAndParseReadsStream() throws Exception {
		// The existing "&amp;" is escaped again to "&amp;amp;", so encode does not skip entities
		// already present.
		assertEquals("&lt;a&gt;R&amp;D &amp;amp;&lt;/a&gt;", XMLUtil.encode("<a>R&D &amp;</a>"));
		assertEquals("", XMLUtil.encode(""));
		// Null comes back as null rather than throwing.
		assertNull(XMLUtil.encode(null));

		Document doc = XMLUtil.parse(new ByteArrayInputStream("<trip><nric>S1234567D</nric></trip>".getBytes()));
		assertEquals("S1234567D", doc.getRootElement().getChildText("nric"));
	}

	@Test
	public void xmlPropertiesGivesDottedKeys() throws Exception {
		String xml = "<config><ldap><host>127.0.0.1</host><pool><size>5</size></pool><port>3889</port></ldap><name>portal</name><empty/></config>";
		XMLProperties props = new XMLProperties(new ByteArrayInputStream(xml.getBytes()));
		assertEquals("127.0.0.1", props.getString("ldap.host"));
		assertEquals("5", props.getString("ldap.pool.size"));
		assertEquals("3889", props.getString("ldap.port"));
		assertEquals("portal", props.getString("name"));
		// Four keys are expected: host, pool.size, port and name. The element with no text and the
		// container elements add no key, and the root's name is not part of any key.
		assertEquals(4, props.size());
	}
}
