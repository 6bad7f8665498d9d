/*
 * BaseException subclass for LDAP admin failures, built empty or around a cause.
 */
package com.telnovan.ldap.exception;

import com.telnovan.BaseException;

public class LDAPAdminException extends BaseException {
	public LDAPAdminException() {
		super();
	}

	public LDAPAdminException(Throwable e) {
		super(e);
	}
}
