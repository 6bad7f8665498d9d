/*
 * Stand-in for WebLogic's weblogic.security.spi.SecurityServices (the application server is the
 * host and is not rebuilt here). Not the real product: only the type handed to initialize.
 */
package weblogic.security.spi;

/**
 * Empty here, unlike WebLogic's interface, which declares getAuditorService.
 */
public interface SecurityServices {
}
