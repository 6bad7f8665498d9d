/*
 * A package-specific exception whose four constructors pass the message and cause unchanged to
 * BaseException.
 */
package com.telnovan.mncbt;

import com.telnovan.BaseException;

public class MncBtException extends BaseException{

	public MncBtException() {
		super();
	}

	public MncBtException(Throwable cause) {
		super(cause);
	}

	public MncBtException(String message) {
		super(message);
	}

	public MncBtException(String message, Throwable cause) {
		super(message, cause);
	}

}
