/*
 * Lazily creates one NonCatalogLogger named after this class and returns it to every caller.
 */
package com.telnovan.xss.logger;

import weblogic.logging.NonCatalogLogger;

public class XssLogger {
	private static NonCatalogLogger logger = null;

	public static NonCatalogLogger getLogger() {
		if (logger == null) {
			logger = new NonCatalogLogger(XssLogger.class.getName());
		}
		return logger;
	}
}
