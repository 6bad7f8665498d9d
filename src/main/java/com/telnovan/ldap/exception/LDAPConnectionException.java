/*
 * BaseException subclass for LDAP connection failures, built empty, around a cause, or with a
 * message.
 */
package com.telnovan.ldap.exception;

import com.telnovan.BaseException;

public class LDAPConnectionException extends BaseException {
    public LDAPConnectionException() {
		
	}
	
	public LDAPConnectionException(Throwable e) {
		super(e);
	}
	public LDAPConnectionException(String s) {
		super(s);
	}
}
