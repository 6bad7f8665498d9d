/*
 * Replacement for eNSON's com.gdis.enson.ejb.common.CBLException (the remote NS-records system
 * cannot be had here). Not the real product: the error a records call raises.
 */
package com.gdis.enson.ejb.common;

public class CBLException extends Exception {
	public CBLException(String message) {
		super(message);
	}
}
