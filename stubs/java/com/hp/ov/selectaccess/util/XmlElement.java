/*
 * Stand-in for HP Select Access com.hp.ov.selectaccess.util.XmlElement (sign-in service, not
 * rebuilt here). Not the real product. Finished by the directory issue.
 */
package com.hp.ov.selectaccess.util;

public class XmlElement {
	public void appendPropertyValue(String name, String value) {
		throw new UnsupportedOperationException();
	}
}
