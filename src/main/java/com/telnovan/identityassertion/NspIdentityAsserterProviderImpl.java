/*
 * Acts as both the authentication provider and its identity asserter, turning a PolicyUser token
 * into a callback handler that supplies the user name. initialize keeps only the MBean's
 * description; the security services are not used and shutdown has nothing to release.
 * assertIdentity checks the token type, converts the token to a name and rejects an empty one
 * before building any handler, so a returned handler always carries a non-empty name.
 */
package com.telnovan.identityassertion;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import weblogic.management.security.ProviderMBean;
import weblogic.security.service.ContextHandler;
import weblogic.security.spi.AuthenticationProvider;
import weblogic.security.spi.IdentityAsserter;
import weblogic.security.spi.IdentityAssertionException;
import weblogic.security.spi.SecurityServices;

/**
 * Identity asserter for the PolicyUser token type: the token (a String or its bytes) names the
 * user, and the returned CallbackHandler puts that name into a NameCallback.
 */
public class NspIdentityAsserterProviderImpl implements AuthenticationProvider, IdentityAsserter {
	private static final String TOKEN_TYPE = "PolicyUser";

	private String description;

	public void initialize(ProviderMBean providerMBean, SecurityServices securityServices) {
		description = providerMBean.getDescription();
	}

	public String getDescription() {
		return description;
	}

	public void shutdown() {
	}

	public IdentityAsserter getIdentityAsserter() {
		return this;
	}

	public CallbackHandler assertIdentity(String type, Object token, ContextHandler handler) throws IdentityAssertionException {
		if (!TOKEN_TYPE.equals(type)) {
			throw new IdentityAssertionException("Unknown token type " + type);
		}
		String userName = null;
		if (token instanceof String) {
			userName = (String) token;
		} else if (token instanceof byte[]) {
			// Bytes are decoded with the platform default charset, so names outside ASCII depend
			// on the JVM's encoding.
			userName = new String((byte[]) token);
		} else {
			// A null token also ends up here and is reported with the class name "null".
			throw new IdentityAssertionException("Unsupported token class " + (token == null ? null : token.getClass().getName()));
		}
		if (userName.length() == 0) {
			throw new IdentityAssertionException("Empty " + TOKEN_TYPE + " token");
		}
		// A final copy is needed so the anonymous handler can capture the name.
		final String name = userName;
		return new CallbackHandler() {
			public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
				for (int i = 0; i < callbacks.length; i++) {
					if (callbacks[i] instanceof NameCallback) {
						((NameCallback) callbacks[i]).setName(name);
					} else {
						// Callbacks are handled in order, so any NameCallbacks before an
						// unsupported one have already been filled when this is thrown.
						throw new UnsupportedCallbackException(callbacks[i]);
					}
				}
			}
		};
	}
}
