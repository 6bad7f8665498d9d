/*
 * Carries an application id and an SMS id, the pair SmsRead serializes as one delete request.
 */
package com.evmevio.sms.read;

import java.io.Serializable;

public class SmsDeleteObject implements Serializable {
	String applnId = null;
	String smsId = null;

	public SmsDeleteObject(String applnId, String smsId) {
		this.applnId = applnId;
		this.smsId = smsId;
	}

	public String getApplnId() {
		return applnId;
	}

	public String getSmsId() {
		return smsId;
	}

}
