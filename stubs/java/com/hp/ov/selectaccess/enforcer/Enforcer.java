/*
 * Stand-in for HP Select Access com.hp.ov.selectaccess.enforcer.Enforcer (sign-in service, not
 * rebuilt here). Not the real product. Finished by the directory issue.
 */
package com.hp.ov.selectaccess.enforcer;

import com.hp.ov.selectaccess.util.XmlElement;

public class Enforcer {
	public Enforcer(Object parent, String configPath, String name, String service, boolean flag, int size) {
	}

	public boolean isConfigured() {
		throw new UnsupportedOperationException();
	}

	public static XmlElement XmlQueryInit(String service, String path) {
		throw new UnsupportedOperationException();
	}

	public static XmlElement XmlDocParseMem(byte[] xml) {
		throw new UnsupportedOperationException();
	}

	public ValidatorResponse XmlQuerySend(XmlElement query) {
		throw new UnsupportedOperationException();
	}
}
