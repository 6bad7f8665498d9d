/*
 * Stand-in for WebLogic's weblogic.security.spi.AuthenticationProvider (the application server
 * is the host and is not rebuilt here). Not the real product: only the members the identity
 * asserter provider implements.
 */
package weblogic.security.spi;

import weblogic.management.security.ProviderMBean;

/**
 * Unlike WebLogic's interface, this omits the login-module and principal-validator methods.
 */
public interface AuthenticationProvider {
	void initialize(ProviderMBean providerMBean, SecurityServices securityServices);

	String getDescription();

	void shutdown();

	IdentityAsserter getIdentityAsserter();
}
