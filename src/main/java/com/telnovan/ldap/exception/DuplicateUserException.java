/*
 * BaseException subclass for a duplicate user, built empty, around a cause, or with a message.
 */
package com.telnovan.ldap.exception;

import com.telnovan.BaseException;

public class DuplicateUserException extends BaseException {

	public DuplicateUserException() {
		super();
	}

	public DuplicateUserException(Throwable e) {
		super(e);
	}

	public DuplicateUserException(String s) {
		super(s);
	}
}
