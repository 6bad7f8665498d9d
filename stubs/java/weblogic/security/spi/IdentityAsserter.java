/*
 * Stand-in for WebLogic's identity asserter provider interface (the application server is the
 * host and is not rebuilt here). Not the real product: only assertIdentity.
 */
package weblogic.security.spi;

import javax.security.auth.callback.CallbackHandler;

import weblogic.security.service.ContextHandler;

public interface IdentityAsserter {
	CallbackHandler assertIdentity(String type, Object token, ContextHandler handler) throws IdentityAssertionException;
}
