/*
 * Serializable result of one SMS send, holding only whether it succeeded; success starts false.
 */
package com.evmevio.sms.send;

import java.io.Serializable;

public class SmsSendResponse implements Serializable {
	private boolean success;

	public SmsSendResponse() {
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
