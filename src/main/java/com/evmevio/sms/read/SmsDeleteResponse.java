/*
 * Marks a delete reply and adds nothing to SmsSendResponse beyond its type.
 */
package com.evmevio.sms.read;

import com.evmevio.sms.send.SmsSendResponse;

public class SmsDeleteResponse extends SmsSendResponse{
	public SmsDeleteResponse() {
	}
}
