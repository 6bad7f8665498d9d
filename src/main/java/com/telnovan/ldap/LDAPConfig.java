/*
 * Loads LDAPProperties once into a static Properties and serves string lookups by key name. The
 * first getInstance call fixes which file is read, and the path given to any later call is
 * ignored. The constants are the key names that other classes pass to get.
 */
package com.telnovan.ldap;

import com.telnovan.ConfigPath;
import com.telnovan.util.StringUtil;

import java.util.Properties;

public class LDAPConfig {
	private static LDAPConfig instance = null;
	private static Properties properties = null;

    protected static String DEBUG = "DEBUG";

	protected static String LDAP_MAXCONNECTION = "LDAP.MAXCONNECTION";
    protected static String LDAP_MINCONNECTION = "LDAP.MINCONNECTION";
    protected static String LDAP_HOST1 = "LDAP.HOST1";
    protected static String LDAP_HOST2 = "LDAP.HOST2";
    protected static String LDAP_PORT = "LDAP.PORT";
    protected static String LDAP_USER = "LDAP.USER";
    protected static String LDAP_PASSWORD = "LDAP.PASSWORD";
	protected static String SA_REFRESH = "SA.REFRESH";
	protected static String SA_REFRESH_PATH = "SA.REFRESH_PATH";
	protected static String SA_REFRESH_PORT = "SA.REFRESH_PORT";
	protected static String SA_REFRESH_HOST = "SA.REFRESH_HOST";
	protected static String SA_REFRESH_SERVICE = "SA.REFRESH_SERVICE";
    protected static String SA_ADMIN_ID = "SA.ADMIN_ID";
	protected static String SA_ADMIN_PASSWORD = "SA.ADMIN_PASSWORD";
	protected static String SA_REFRESH_ENFORCER_PATH = "SA.REFRESH_ENFORCER_PATH";
    protected static String NO_OF_VALIDATOR = "NO_OF_VALIDATOR";
    protected static String SA_REFRESH_ENFORCER_SERVICE = "SA.REFRESH_ENFORCER_SERVICE.";
    protected static String SA_REFRESH_ENFORCER_CONFIG = "SA.REFRESH_ENFORCER_CONFIG.";
    /**
     * Public because SSOFilter reads them: each names a comma-separated list of group names that
     * are compared with the entries of the P_TAG header.
     */
    public static String SPF_ADMIN_LDAP_GROUP = "SPF_ADMIN_LDAP_GROUP";
    public static String SCDF_ADMIN_LDAP_GROUP = "SCDF_ADMIN_LDAP_GROUP";
    
    /**
     * Settings for the third pool in LDAPConnectionHelper, which is built only when the host entry
     * is non-empty.
     */
    protected static String EMAIL_LDAP_HOST1 = "EMAIL.LDAP.HOST1";
    protected static String EMAIL_LDAP_PORT = "EMAIL.LDAP.PORT";
    protected static String EMAIL_LDAP_USER = "EMAIL.LDAP.USER";
    protected static String EMAIL_LDAP_PASSWORD = "EMAIL.LDAP.PASSWORD";
    protected static String EMAIL_LDAP_MAXCONNECTION = "EMAIL.LDAP.MAXCONNECTION";
    protected static String EMAIL_LDAP_MINCONNECTION = "EMAIL.LDAP.MINCONNECTION";
    
    protected static String EMAIL_DOMAIN = "EMAIL.DOMAIN";
    
	public static LDAPConfig getInstance() {
		if (instance == null) {
			properties = new LDAPProperties(ConfigPath.LDAP_CONFIG);
			instance = new LDAPConfig();
		}
		return instance;
	} 
	
	public static LDAPConfig getInstance( String filePath ){
		if (instance == null) {
			properties = new LDAPProperties(filePath);
			instance = new LDAPConfig();
		}
		return instance;
	}
	
	public String get(String key) {
		return StringUtil.deNull(properties.getProperty(key));
	}
	
	/**
	 * Returns defaultValue when the value is empty after deNull, so a key set to a blank value
	 * also gets the default.
	 */
	public String get(String key, String defaultValue) {
		String value = StringUtil.deNull(properties.getProperty(key));
		if (value.equals(""))
			return defaultValue;
		return value;
	}
	
}
