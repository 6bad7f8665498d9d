/*
 * Hands out one shared WebLogic NonCatalogLogger, named after this class and created on the first
 * getLogger call.
 */
package com.telnovan.compoze.logger;

import weblogic.logging.NonCatalogLogger;

public class CompozeLogger {

	private static NonCatalogLogger logger = null; 

	public static NonCatalogLogger getLogger(){

		if ( logger == null ) {
			logger = new NonCatalogLogger( CompozeLogger.class.getName() );
		}
		return logger;
	}

}
