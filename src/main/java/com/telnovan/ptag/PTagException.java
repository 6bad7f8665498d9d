/*
 * Exception for the ptag package, carrying a message or wrapped cause through BaseException.
 */
package com.telnovan.ptag;

import com.telnovan.BaseException;

public class PTagException extends BaseException {

	public PTagException() {
		super();
	}

	public PTagException(Throwable t) {
		super(t);
	}

	public PTagException(String message) {
		super(message);
	}
}
