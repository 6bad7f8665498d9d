/*
 * Hands out one shared WebLogic NonCatalogLogger named after this class, created on first request.
 */
package com.telnovan.ldap;

import weblogic.logging.NonCatalogLogger;

public class LDAPLogger {
    private static NonCatalogLogger logger = null;

    public LDAPLogger() {}

    public static NonCatalogLogger getLogger() {

	if (logger == null)
	    logger = new NonCatalogLogger(LDAPLogger.class.getName());
	return (logger);
    }
}
