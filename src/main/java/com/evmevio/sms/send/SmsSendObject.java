/*
 * Carries applnId, hpNo and smsMsg, which SmsSend serializes as one send request. The values are
 * set in the constructor and exposed only through getters.
 */
package com.evmevio.sms.send;

import java.io.Serializable;

public class SmsSendObject implements Serializable {
	String applnId = null;
	String hpNo = null;
	String smsMsg = null;

	
	public SmsSendObject(String applnId, String hpNo, String smsMsg) {
		this.applnId = applnId;
		this.hpNo = hpNo;
		this.smsMsg = smsMsg;
	}

	public String getApplnId() {
		return applnId;
	}
	
	public String getHpNo() {
		return hpNo;
	}

	public String getSmsMsg() {
		return smsMsg;
	}

}
