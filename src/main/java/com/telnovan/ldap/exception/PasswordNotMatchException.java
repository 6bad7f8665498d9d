/*
 * BaseException subclass for a password mismatch, built empty, around a causing throwable, or with
 * a message.
 */
package com.telnovan.ldap.exception;

import com.telnovan.BaseException;

public class PasswordNotMatchException extends BaseException {

	public PasswordNotMatchException() {
		super();
	}

	public PasswordNotMatchException(Throwable e) {
		super(e);
	}

	public PasswordNotMatchException(String s) {
		super(s);
	}
		
}
