/*
 * Checks that the provider names the user from a PolicyUser token given as a String or as bytes.
 * It must refuse another token type, empty tokens and an unsupported token class. Each case builds
 * a fresh provider through provider().
 */
package com.telnovan.identityassertion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;

import org.junit.Test;

import weblogic.management.security.ProviderMBean;
import weblogic.security.spi.IdentityAsserter;
import weblogic.security.spi.IdentityAssertionException;

public class NspIdentityAsserterProviderImplTest {

	private IdentityAsserter provider() {
		NspIdentityAsserterProviderImpl provider = new NspIdentityAsserterProviderImpl();
		// The security services are passed as null, since initialize reads only the description.
		provider.initialize(new ProviderMBean() {
			public String getDescription() {
				return "NSP Identity Asserter Provider";
			}
		}, null);
		assertEquals("NSP Identity Asserter Provider", provider.getDescription());
		return provider.getIdentityAsserter();
	}

	@Test
	public void policyUserTokenNamesTheUser() throws Exception {
		NameCallback name = new NameCallback("user: ");
		provider().assertIdentity("PolicyUser", "S1234567D", null).handle(new Callback[] { name });
		assertEquals("S1234567D", name.getName());

		name = new NameCallback("user: ");
		// getBytes and the provider's String constructor both use the default charset, so an ASCII
		// name round-trips.
		provider().assertIdentity("PolicyUser", "T7654321A".getBytes(), null).handle(new Callback[] { name });
		assertEquals("T7654321A", name.getName());
	}

	@Test
	public void wrongTypeAndEmptyTokenAreRefused() {
		Object[][] refused = { { "X.509", "S1234567D" }, { "PolicyUser", "" }, { "PolicyUser", new byte[0] }, { "PolicyUser", new Integer(1) } };
		for (int i = 0; i < refused.length; i++) {
			try {
				provider().assertIdentity((String) refused[i][0], refused[i][1], null);
				// A refused token must throw before this line; only the exception type is checked,
				// not its message.
				fail("accepted " + refused[i][0] + " " + refused[i][1]);
			} catch (IdentityAssertionException expected) {
			}
		}
	}
}
