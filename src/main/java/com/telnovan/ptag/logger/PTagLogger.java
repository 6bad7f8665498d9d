package com.telnovan.ptag.logger;

import weblogic.logging.NonCatalogLogger;

/**
 * Class for logging error to the Application Server's log file.
 *
 */
public class PTagLogger {
	/**
	 * Created on first use and shared by all callers.
	 */
	private static NonCatalogLogger logger = null;
	
	public static NonCatalogLogger getLogger() {
		if (logger == null){
			logger = new NonCatalogLogger(PTagLogger.class.getName());
		}		
		return logger;
	}
}
