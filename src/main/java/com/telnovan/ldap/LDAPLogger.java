package com.telnovan.ldap;

import weblogic.logging.NonCatalogLogger;

public class LDAPLogger {
    private static NonCatalogLogger logger = null;
    static Class loggerClass;

    public LDAPLogger() {}

    public static NonCatalogLogger getLogger() {

	// Lazily built on first call without synchronization, so two threads racing here may each
	// create a logger; the last assignment wins.
	if (logger == null)
	    logger = new NonCatalogLogger((loggerClass == null
					   ?
					   (loggerClass = classForName("com.telnovan.ldap.LDAPLogger"))
					   : loggerClass).getName());
	return (logger);
    }

    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
