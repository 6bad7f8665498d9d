/*
 * Property holder built on NSPProperties whose loadPropertiesConfig reloads the LDAP connection
 * settings and then the SARefreshCache configuration.
 */
package com.telnovan.ldap;

import com.telnovan.util.NSPProperties;

import java.util.Properties;

public class LDAPProperties extends NSPProperties {

	public void loadPropertiesConfig() {
		// Load other configuration here
		LDAPConnectionHelper.loadConfig();
		// Rebuilds the enforcer list and the instance pool from the current config.
		SARefreshCache.loadSARefreshCacheConfig();
	}

	/**
	 * Constructors.
	 */
	public LDAPProperties() {
		super();
	}

	public LDAPProperties(String propFileName) {
		super(propFileName);
	}

	public LDAPProperties(Properties prop) {
		super(prop);
	}

}
