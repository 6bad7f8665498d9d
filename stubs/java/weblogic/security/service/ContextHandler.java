/*
 * Stand-in for WebLogic's weblogic.security.service.ContextHandler (the application server is
 * the host and is not rebuilt here). Not the real product: only the type passed to assertIdentity.
 */
package weblogic.security.service;

/**
 * Empty here, unlike WebLogic's interface, which declares getValue.
 */
public interface ContextHandler {
}
