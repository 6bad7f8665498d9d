/*
 * Runs one gateway on port 8900 over the inbox file and checks that reading, deleting and reading
 * again walks the NSREG messages in order.
 */
package com.evmevio.sms.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmevio.sms.gateway.SmsGateway;

import org.junit.Test;

public class SmsReadTest {

	@Test
	public void readDeleteReadMovesToTheNextMessage() throws Exception {
		SmsGateway gateway = SmsGateway.start(8900, "stubs/sms/inbox.txt");
		try {
			SmsReadResponse first = SmsRead.readSms("NSREG");
			assertEquals("1001", first.getSmsId());
			assertEquals("91234567", first.getFrmHp());
			// The count includes the message returned, so it drops from 3 to 2 once 1001 is
			// deleted; a keyword with no messages gives 0.
			assertEquals(3, first.getCount());

			assertTrue(SmsRead.deleteSmsResponse("NSREG", first.getSmsId()).isSuccess());

			SmsReadResponse next = SmsRead.readSms("NSREG");
			assertEquals("1002", next.getSmsId());
			assertEquals("REG S7654321A", next.getSmsMsg());
			assertEquals(2, next.getCount());

			assertEquals(0, SmsRead.readSms("EBAL").getCount());
		} finally {
			gateway.stop();
		}
	}
}
