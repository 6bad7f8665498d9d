/*
 * Stand-in for HP Select Access com.hp.ov.selectaccess.util.XmlElement (a validator query, not
 * rebuilt here). Not the real product: it only keeps the query's property values, in order.
 */
package com.hp.ov.selectaccess.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class XmlElement {
	private final Map properties = new LinkedHashMap();

	public XmlElement(String service, String path) {
	}

	public void appendPropertyValue(String name, String value) {
		properties.put(name, value);
	}

	public Map getProperties() {
		return properties;
	}
}
