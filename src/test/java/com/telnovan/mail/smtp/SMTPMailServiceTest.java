package com.telnovan.mail.smtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import javax.mail.Message;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.telnovan.mail.Attachment;
import com.telnovan.mail.Mail;
import com.telnovan.mail.MailConstants;
import com.telnovan.mail.MailException;
import com.telnovan.mail.MailFactory;
import com.telnovan.mail.MailService;

// The service is a singleton built once per JVM: the missing temp folder must be seen before it is built.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SMTPMailServiceTest {

	/**
	 * Relative to the working directory. t1 empties and deletes this folder, then creates it
	 * again.
	 */
	private static final File TEMP_DIR = new File("target/mail-tmp");	// MAIL_TEMP_DIR in config/MailConfig.properties
	private static GreenMail greenMail;

	@BeforeClass
	public static void start() {
		// The property and the GreenMail setup both use port 3025, so the service and the server
		// meet on the same port.
		System.setProperty("mail.smtp.port", "3025");
		greenMail = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp"));
		greenMail.start();
		// Registers the account the service signs in with. t4 changes its password to show that
		// sign-in really uses the configured one.
		greenMail.setUser("testuser@mail.example", "testuser", "PASSWORD_PLACEHOLDER");	// MAIL_USER / MAIL_PASSWORD
	}

	@AfterClass
	public static void stop() {
		greenMail.stop();
	}

	@Test
	public void t1MissingTempDirAndBadAddress() throws Exception {
		File[] old = TEMP_DIR.listFiles();
		// listFiles returns null when the folder does not exist, hence the null check. File.delete
		// removes only an empty folder, so the files go first.
		for (int i = 0; old != null && i < old.length; i++) old[i].delete();
		TEMP_DIR.delete();
		try {
			MailFactory.getInstance();
			fail("no temp folder");
		} catch (MailException e) {
			// The error message must name the missing folder's path.
			assertTrue(e.getMessage(), e.getMessage().indexOf("target/mail-tmp") >= 0);
		}

		TEMP_DIR.mkdirs();
		Mail mail = new Mail();
		mail.setFrom("sender@mail.example");
		// The doubled @ makes the address unparsable. The service must report this as an address
		// error, and nothing may reach the server.
		mail.addTo("recipient@@mail.example");
		mail.setContent("x");
		try {
			MailFactory.getInstance().sendMail(mail);
			fail("bad address");
		} catch (MailException e) {
			assertEquals("Address exception occurs when sending mail.", e.getMessage());
		}
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	public void t2SendHtmlWithTwoAttachments() throws Exception {
		// Repeats a to z so that a lost or reordered block shows up in the byte comparison. 3000
		// bytes are two full 1024-byte blocks plus 952.
		byte[] report = new byte[3000];	// more than the 1 KB copy buffer
		for (int i = 0; i < report.length; i++) report[i] = (byte) ('a' + i % 26);

		Mail mail = new Mail();
		mail.setFrom("sender@mail.example", "Sender");
		mail.addTo("one@mail.example");
		mail.addTo("two@mail.example");
		mail.addCc("three@mail.example");
		mail.setSubject("Report");
		mail.setContentType(MailConstants.HTML);
		mail.setContent("<b>See attached</b>");
		mail.addAttachment(new Attachment(new ByteArrayInputStream(report), "report.txt"));
		mail.addAttachment(new Attachment(new ByteArrayInputStream("second".getBytes()), "dir/notes.csv"));	// temp file takes only "notes.csv"
		MailService service = MailFactory.getInstance();
		assertTrue(service instanceof SMTPMailService);
		assertTrue(service.sendMail(mail));
		// An empty folder listing shows that every attachment's temp file was deleted after the
		// send.
		assertEquals(0, TEMP_DIR.list().length);	// the attachments' temp files are gone after the send

		MimeMessage[] got = greenMail.getReceivedMessages();
		assertEquals(3, got.length);	// one copy for each recipient
		// GreenMail stores one copy per recipient mailbox: two To plus one Cc gives 3. The copies
		// share the same headers, so checking the first one is enough.
		MimeMessage m = got[0];
		assertEquals(2, m.getRecipients(Message.RecipientType.TO).length);
		assertEquals("three@mail.example", m.getRecipients(Message.RecipientType.CC)[0].toString());
		assertEquals("Sender <sender@mail.example>", m.getFrom()[0].toString());
		// The multipart holds the body first, then the attachments in the order they were added.
		MimeMultipart parts = (MimeMultipart) m.getContent();
		assertEquals(3, parts.getCount());
		assertTrue(parts.getBodyPart(0).isMimeType("text/html"));
		assertEquals("<b>See attached</b>", parts.getBodyPart(0).getContent());
		assertEquals("report.txt", parts.getBodyPart(1).getFileName());
		assertEquals(Part.ATTACHMENT, parts.getBodyPart(1).getDisposition());
		assertEquals(new String(report), new String(read(parts.getBodyPart(1).getInputStream())));
		// The part keeps the full name "dir/notes.csv", even though its temp file used only the
		// last path element.
		assertEquals("dir/notes.csv", parts.getBodyPart(2).getFileName());
		assertEquals("second", new String(read(parts.getBodyPart(2).getInputStream())));
		greenMail.purgeEmailFromAllMailboxes();
	}

	@Test
	public void t3MainSendsItsTestMail() throws Exception {
		// main sends a fixed test message through the same service.
		SMTPMailService.main(new String[0]);
		MimeMessage[] got = greenMail.getReceivedMessages();
		assertEquals(3, got.length);	// to, cc and bcc are the same address
		assertEquals("My Subject", got[0].getSubject());
		assertEquals("recipient@mail.example", got[0].getRecipients(Message.RecipientType.TO)[0].toString());
		assertTrue(got[0].isMimeType("text/html"));
		assertEquals("Heello", got[0].getContent());
		// The message from main carries two reply-to addresses.
		assertEquals(2, got[0].getReplyTo().length);
		greenMail.purgeEmailFromAllMailboxes();
	}

	@Test
	public void t4SignsInWithTheConfiguredAccount() throws Exception {
		Mail mail = new Mail();
		mail.setFrom("sender@mail.example");
		mail.addTo("one@mail.example");
		mail.setContent("x");
		// The server's password no longer matches, so sign-in fails and surfaces as a messaging
		// error. The finally block restores the password so the resend below and any later send
		// can authenticate.
		greenMail.setUser("testuser@mail.example", "testuser", "another");
		try {
			MailFactory.getInstance().sendMail(mail);
			fail("the server's password differs from MAIL_PASSWORD");
		} catch (MailException e) {
			assertEquals("Messaging exception occurs when sending mail.", e.getMessage());
		} finally {
			greenMail.setUser("testuser@mail.example", "testuser", "PASSWORD_PLACEHOLDER");
		}
		// The same Mail object is sent again. Exactly one message arrives, because the failed send
		// delivered nothing and the earlier tests purged their mail.
		assertTrue(MailFactory.getInstance().sendMail(mail));
		assertEquals(1, greenMail.getReceivedMessages().length);
		greenMail.purgeEmailFromAllMailboxes();
	}

	/**
	 * Reads one byte at a time until -1, which is enough for the small parts compared here.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) out.write(c);
		return out.toByteArray();
	}
}
