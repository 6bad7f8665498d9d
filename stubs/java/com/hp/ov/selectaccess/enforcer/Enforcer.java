/*
 * Stand-in for HP Select Access com.hp.ov.selectaccess.enforcer.Enforcer (the sign-in service's
 * policy enforcer, not rebuilt here). Not the real product: it keeps no cache and talks to no
 * validator; it answers each query itself and prints what it was asked to flush.
 */
package com.hp.ov.selectaccess.enforcer;

import com.hp.ov.selectaccess.util.XmlElement;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Enforcer {
	/** Return values a validator gives: 1 allow, 2 deny, 3 error fetching its config. */
	public static final int ALLOW = 1, DENY = 2, CONFIG_ERROR = 3;

	private static final Pattern PROPERTY = Pattern.compile(
			"<PROPERTY\\s+NAME\\s*=\\s*\"([^\"]*)\"\\s*(?:/>|>([^<]*)</PROPERTY>)");

	private final String configPath;
	private final String service;

	public Enforcer(Object parent, String configPath, String name, String service, boolean flag, int size) {
		this.configPath = configPath;
		this.service = service;
	}

	/** Configured when it was given a validator configuration and a service name. */
	public boolean isConfigured() {
		return configPath != null && configPath.length() > 0 && service != null && service.length() > 0;
	}

	public static XmlElement XmlQueryInit(String service, String path) {
		return new XmlElement(service, path);
	}

	/** Reads the PROPERTY elements of a PolicyValidatorQuery document. */
	public static XmlElement XmlDocParseMem(byte[] xml) {
		XmlElement query = new XmlElement(null, null);
		Matcher m = PROPERTY.matcher(new String(xml));
		while (m.find())
			query.appendPropertyValue(m.group(1), m.group(2) == null ? "" : m.group(2).trim());
		return query;
	}

	/**
	 * A query that signs in (user and password) and names what to flush is carried out: every
	 * other property is printed as flushed and the validator answers DENY, as a flush does. A
	 * query without credentials or without anything to flush gets CONFIG_ERROR.
	 */
	public ValidatorResponse XmlQuerySend(XmlElement query) {
		Map props = query.getProperties();
		boolean signedIn = props.get("user") != null && props.get("password") != null;
		int flushed = 0;
		for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getKey().equals("user") || e.getKey().equals("password") || e.getKey().equals("queryID"))
				continue;
			System.out.println("[Select Access stand-in " + service + "] flush " + e.getKey()
					+ ("".equals(e.getValue()) ? "" : " = " + e.getValue()));
			flushed++;
		}
		if (flushed == 0 || (!signedIn && props.get("nxFlush") == null))
			return new ValidatorResponse(CONFIG_ERROR);
		return new ValidatorResponse(DENY);
	}
}
