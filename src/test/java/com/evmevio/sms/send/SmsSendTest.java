/*
 * Sends SMS through a gateway on port 8900 and checks that failures come back as unsuccessful
 * responses rather than exceptions. A separate test checks that reloading the SMS settings does
 * not leak file descriptors.
 */
package com.evmevio.sms.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;

import com.evmevio.sms.SMSConfig;
import com.evmevio.sms.SMSProperties;
import com.sun.management.UnixOperatingSystemMXBean;
import com.telnovan.ConfigPath;
import com.evmevio.sms.gateway.SmsGateway;

import org.junit.Test;

public class SmsSendTest {

	@Test
	public void sendsThroughTheGatewayAndRefusesABlankNumber() throws Exception {
		// Guards the setup: the configured send URL must point at the port the gateway is started
		// on.
		assertEquals("http://127.0.0.1:8900/smsservlet/servlet/EserviceSMSSendController", SMSConfig.getInstance().get(SMSConfig.SEND_URL));
		SmsGateway gateway = SmsGateway.start(8900, "stubs/sms/inbox.txt");
		try {
			assertTrue(SmsSend.sendSms("NSREG", "91234567", "Your registration is confirmed").isSuccess());
			assertTrue(SmsSend.sendSms("PORTAL_RESET_PWD", "98765432", "Your new password is Xy12ab").isSuccess());
			assertFalse(SmsSend.sendSms("NSREG", " ", "No number").isSuccess());
		} finally {
			gateway.stop();
		}
	}

	@Test
	public void gatewayDownGivesAnUnsuccessfulResponse() throws Exception {
		// Starting and stopping at once leaves nothing listening on 8900 for the send below.
		SmsGateway.start(8900, "stubs/sms/inbox.txt").stop();
		SmsSendResponse r = SmsSend.sendSms("NSREG", "91234567", "nobody listens");
		assertFalse(r.isSuccess());
	}

	@Test
	public void reloadingTheSettingsLeavesNoFileOpen() throws Exception {
		// The cast needs a Unix JVM, where this MXBean exposes the open file descriptor count.
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		SMSProperties settings = new SMSProperties(ConfigPath.SMS_CONFIG);
		long open = os.getOpenFileDescriptorCount();
		for (int i = 0; i < 50; i++) settings.fileChanged(ConfigPath.SMS_CONFIG);
		// A slack of 25 over 50 reloads allows for unrelated descriptors, yet still fails if each
		// reload leaks one file.
		assertTrue(os.getOpenFileDescriptorCount() - open < 25);
	}
}
