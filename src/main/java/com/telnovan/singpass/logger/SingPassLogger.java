/*
 * Shared WebLogic NonCatalogLogger, created on first use, plus a debug helper that is switched on
 * and off by the DEBUG setting.
 */
package com.telnovan.singpass.logger;

import com.telnovan.singpass.properties.SingPassConfig;

import weblogic.logging.NonCatalogLogger;

public class SingPassLogger {
    private static NonCatalogLogger logger = null;

    public static NonCatalogLogger getLogger(){
        if (logger == null){
            logger = new NonCatalogLogger( SingPassLogger.class.getName());
        }
        return logger;
    }
    public static void debug(String message) {
        if (SingPassConfig.getInstance().isDebug()) {
            // Debug messages are written at error level.
            getLogger().error(message);
        }
    }
}
