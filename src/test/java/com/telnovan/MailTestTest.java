/*
 * Runs MailTest.main against an in-memory GreenMail server and checks what it prints to standard
 * output. One message is sent over SMTP first, so the IMAP inbox that MailTest opens holds exactly
 * one.
 */
package com.telnovan;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

public class MailTestTest {

	@Test
	public void listsInboxWithItsCount() throws Exception {
		ServerSetup smtp = new ServerSetup(3025, "127.0.0.1", "smtp");
		// SMTP listens on 3025 and IMAP on 3143, both on loopback; MailTest is pointed at the IMAP
		// port through system properties.
		GreenMail greenMail = new GreenMail(new ServerSetup[] { smtp, new ServerSetup(3143, "127.0.0.1", "imap") });
		greenMail.start();
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			greenMail.setUser("testuser@mail.example", "testuser", "PASSWORD_PLACEHOLDER");	// the account MailTest signs in with
			GreenMailUtil.sendTextEmail("testuser@mail.example", "sender@mail.example", "Hi", "one", smtp);
			System.setProperty("mail.imap.host", "127.0.0.1");
			System.setProperty("mail.imap.port", "3143");
			// Autoflush ensures everything MailTest prints lands in the buffer before the buffer
			// is read.
			System.setOut(new PrintStream(out, true));
			MailTest.main(new String[0]);
		} finally {
			// Restoring in finally keeps a failure inside MailTest from leaving later tests with
			// redirected output or stale properties.
			System.setOut(stdout);
			System.clearProperty("mail.imap.host");
			System.clearProperty("mail.imap.port");
			greenMail.stop();
		}
		String printed = out.toString();
		// GreenMail offers no SASL mechanism, so JavaMail falls back to the IMAP LOGIN command
		assertTrue(printed, printed.indexOf("No SASL support") >= 0);
		assertTrue(printed, printed.indexOf("LOGIN command result: A1 OK LOGIN completed.") >= 0);
		assertTrue(printed, printed.indexOf("Folder =INBOX Message Count= 1") >= 0);
	}
}
