/*
 * Carries a cipher failure message together with the exception that caused it.
 */
package com.telnovan.util;

import com.telnovan.BaseException;

public class CipherException extends BaseException {
	public CipherException(String message, Throwable previousThrowable) {
		super(message, previousThrowable);
	}
}
