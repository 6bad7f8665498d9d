/*
 * Hands out a single WebLogic NonCatalogLogger named after this class, which the first getLogger
 * call creates.
 */
package com.telnovan.mncbt.logger;

import weblogic.logging.NonCatalogLogger;

public class MncBtLogger {

	private static NonCatalogLogger logger = null;

	public static NonCatalogLogger getLogger(){
		if(logger == null){
			logger = new NonCatalogLogger(MncBtLogger.class.getName());
		}
		return logger;
	}
}
