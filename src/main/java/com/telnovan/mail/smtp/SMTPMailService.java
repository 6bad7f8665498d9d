/*
 * Sends Mail objects through JavaMail as one shared instance. The first getInstance call reads
 * host, transport, credentials and temp folder from MailConfig. It writes these into the system
 * properties and builds a single Session. sendMail turns a Mail into a MimeMessage, copying each
 * attachment to a numbered temp file read through a FileDataSource. Each temp file is deleted once
 * sending ends. initLock guards both setup and the file counter, and every failure reaches the
 * caller as a MailException.
 */
package com.telnovan.mail.smtp;

import com.telnovan.mail.Attachment;
import com.telnovan.mail.Mail;
import com.telnovan.mail.MailConfig;
import com.telnovan.mail.MailConstants;
import com.telnovan.mail.MailException;
import com.telnovan.mail.MailService;
import com.telnovan.mail.MailUtil;
import com.telnovan.util.DateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends an E-mail message.
 */
public class SMTPMailService implements MailService
{
	/**
	 * Property key for the host of the out-going mail SMTP server.
	 */
	public static final String HOST = "mail.smtp.host";

	/**
	 * Filled from the MAIL_TRANSPORT setting during setup.
	 */
	public static final String PROTOCOL = "mail.transport.protocol";

	/**
	 * Set to "true" only when both user and password are non-empty.
	 */
	public static final String AUTH = "mail.smtp.auth";

	/**
	 * Temp files are named prefix_millis_sequence.name, for example
	 * smtpmailoutput_1700_3.report.pdf.
	 */
	private static final String TMPFILE_PREFIX = "smtpmailoutput";

	/**
	 * Set once from MAIL_TEMP_DIR; the folder must exist or setup fails.
	 */
	private static File tmpDir;

	/**
	 * Counter for temp file names; it is read and replaced only while holding initLock.
	 */
	private static Long seqNum;

	/**
	 * Built once in getInstance and used by every sendMail call.
	 */
	private static Session session;

	/**
	 * Volatile so a thread that sees it non-null also sees the static fields written before it was
	 * assigned.
	 */
	private static volatile SMTPMailService smtpMailService;

	private static Object initLock = new Object();

	private static String host;

	private static String protocol;

	private SMTPMailService()
	{}

	/**
	 * Double-checked locking: the outer check skips the lock once setup is done, and the inner
	 * check stops two racing threads from both running setup.
	 */
	public static SMTPMailService getInstance() throws MailException
	{
		if (smtpMailService == null)
		{
			synchronized (initLock)
			{
				if (smtpMailService == null)
				{
				  String dir = null;
					try
					{
					  host = MailConfig.getInstance().get(MailConfig.MAIL_HOST);
					  protocol = MailConfig.getInstance().get(MailConfig.MAIL_TRANSPORT);
					  // Declared final so the anonymous Authenticator below can capture them.
					  final String user = MailConfig.getInstance().get(MailConfig.MAIL_USER);
					  final String password = MailConfig.getInstance().get(MailConfig.MAIL_PASSWORD);
            System.out.println("\n\n\n\n\nSMTPMailService.getInstance () -->" + host);
            System.out.println("\n\n\n\n\nSMTPMailService.getInstance () -->" + protocol);

						// Writes host and protocol (and, with a user and password, the auth flag) into
						// the JVM-wide system properties, so they affect other mail users in the process.
						Properties props = System.getProperties();
						props.put(HOST, host);
						props.put(PROTOCOL, protocol);
						Authenticator authenticator = null;
						if (!user.equals("") && !password.equals(""))
						{
							props.put(AUTH, "true");
							authenticator = new Authenticator()
							{
								protected PasswordAuthentication getPasswordAuthentication()
								{
									return new PasswordAuthentication(user, password);
								}
							};
						}
						// The counter restarts at 0, so the first temp file gets sequence 1.
						seqNum = new Long(0);

						dir = MailConfig.getInstance().get(MailConfig.MAIL_TEMP_DIR);
						tmpDir = new File(dir);
						// Setup stops here with smtpMailService still null, so the next
						// getInstance call tries again, although the system properties above are
						// already changed.
						if (!tmpDir.exists())
						{
							throw new FileNotFoundException(tmpDir.getAbsolutePath() + " not found.");
						}

						session = Session.getInstance(props, authenticator);
						// Assigned last, so the volatile write publishes a fully set-up service.
						smtpMailService = new SMTPMailService();
					}
					catch (FileNotFoundException e)
					{
						// Only a missing folder is turned into MailException here, and its message
						// names the configured path.
						throw new MailException("Error locating temp directory - " + dir);
					}
				}
			}
		}
		return smtpMailService;
	}
    /**
     * Send mail
     * @param mail the mail to send
     */
    public boolean sendMail(Mail mail) throws MailException
    {
		// Each temp file is recorded when it is created, so the finally block removes it even if a
		// later step fails.
		List tmpFiles = new ArrayList();
		try
		{
			Message msg = new MimeMessage(session);
			// The alias goes in as the personal name; encoding it may throw
			// UnsupportedEncodingException, which is caught below.
			msg.setFrom(new InternetAddress(mail.getFrom(), mail.getFromAlias()));

			// An empty or null list leaves that header unset.
			this.buildAddress(mail.getTo(), Message.RecipientType.TO, msg);
			this.buildAddress(mail.getCc(), Message.RecipientType.CC, msg);
			this.buildAddress(mail.getBcc(), Message.RecipientType.BCC, msg);
			this.buildAddress(mail.getReplyTo(), msg);

			msg.setSubject(mail.getSubject());

			MimeMultipart content = new MimeMultipart();
			MimeBodyPart body = null;
			DataHandler dh = null;

			List attachments = mail.getAttachment();
			// With attachments, the message becomes a multipart: an optional body part first, then
			// one part for each attachment in list order.
			if (attachments != null && attachments.size() > 0)
			{
				if (!mail.getContent().equals(""))
				{
					body = new MimeBodyPart();
					body.setContent(mail.getContent(), this.getMimeType(mail.getContentType()));
					content.addBodyPart(body);
				}

				File outOfStream = null;
				ListIterator li = attachments.listIterator();
				while (li.hasNext())
				{
					body = new MimeBodyPart();
					Attachment attachment = (Attachment) li.next();
					// Added to tmpFiles before it is written, so a file that fails half-way is
					// still deleted.
					outOfStream = this.getTmpFile(attachment.getAttachmentName());
					tmpFiles.add(outOfStream);
					MailUtil.createFile(outOfStream, attachment.getAttachmentContent());

					// FileDataSource reads the file only when the message is sent, so the files
					// must outlive Transport.send, which is why they are deleted in finally.
					dh = new DataHandler(new FileDataSource(outOfStream));
					body.setDataHandler(dh);
					// The recipient sees the full attachment name, while the temp file uses only
					// its last path segment.
					body.setFileName(attachment.getAttachmentName());
					content.addBodyPart(body);
				}

				msg.setContent(content);
			}
			else
			{
				// With no attachments and empty content, no content is ever set on the message.
				if (!mail.getContent().equals(""))
				{
					msg.setContent(mail.getContent(), this.getMimeType(mail.getContentType()));
				}
			}

			msg.setSentDate(DateUtil.getDate());
			Transport.send(msg);

			// Every failure throws, so this method never returns false.
			return true;
		}
		catch (AddressException e)
		{
			// AddressException is a subclass of MessagingException, so it must be caught first to
			// get its own message.
			throw new MailException("Address exception occurs when sending mail.", e);
		}
		catch (MessagingException e)
		{
			throw new MailException("Messaging exception occurs when sending mail.", e);
		}
		catch (UnsupportedEncodingException e)
		{
			// UnsupportedEncodingException is a subclass of IOException, so it is caught before
			// it.
			throw new MailException("Unsupported encoding exception occurs when sending mail.", e);
		}
		catch (IOException e)
		{
			throw new MailException("IO exception occurs when sending mail.", e);
		}
		finally
		{
			// The temp files are read during the send; they are removed once it is over
			for (int i = 0; i < tmpFiles.size(); i++)
			{
				((File) tmpFiles.get(i)).delete();
			}
		}
	}

	/**
	 * Maps HTML to text/html and everything else to text/plain; for example "HTML" in upper case
	 * gives text/plain because equals is case-sensitive.
	 */
	private String getMimeType(String contentType)
	{
		String mimeType = null;
		if (contentType.equals(MailConstants.TEXT))
		{
			mimeType = "text/plain";
		}
		else if (contentType.equals(MailConstants.HTML))
		{
			mimeType = "text/html";
		}
		else
		{
			mimeType = "text/plain";
		}
		return mimeType;
	}

	private void buildAddress(List mailList, Message.RecipientType recipient, Message m)
	    throws MessagingException, AddressException
	{
		InternetAddress ia[] = this.buildAddress(mailList);
		if (ia != null) m.setRecipients(recipient, ia);
	}

	/**
	 * Same as the overload above but sets the Reply-To header.
	 */
	private void buildAddress(List mailList, Message m) throws MessagingException, AddressException
	{
		InternetAddress ia[] = this.buildAddress(mailList);
		if (ia != null) m.setReplyTo(ia);
	}

	/**
	 * Returns null for a null or empty list, otherwise one InternetAddress per entry in order; a
	 * malformed entry throws AddressException and aborts the whole send.
	 */
	private InternetAddress[] buildAddress(List mailList) throws AddressException
	{
		InternetAddress ia[] = null;

		if (mailList == null || mailList.size() <= 0) return ia;

		ia = new InternetAddress[mailList.size()];
		int index = 0;
		String mail = "";
		InternetAddress address = null;
		ListIterator li = mailList.listIterator();
		while (li.hasNext())
		{
			mail = (String) li.next();
			address = new InternetAddress(mail);

			ia[index++] = address;
		}
		return ia;
	}

	/**
	 * Returns a new temp file in the temp directory, named with the next
	 * sequence number and ending with the last path segment of the given
	 * attachment name.
	 */
	private File getTmpFile(String attachmentName)
	{
		String nos = null;
		// The lock is initLock, not seqNum, which is replaced inside the block.
		synchronized (initLock)
		{
			// Wraps from Long.MAX_VALUE back to 0 instead of overflowing to a negative number.
			if (seqNum.longValue() == Long.MAX_VALUE)
			{
				seqNum = new Long(0);
			}
			else
			{
				seqNum = new Long(seqNum.longValue() + 1);
			}
			nos = seqNum.toString();
		}
		// Keeps the part after the last / or \: "docs/report.pdf" gives max(4, -1) + 1 = 5, so
		// "report.pdf"; a name with no separator gives max(-1, -1) + 1 = 0 and is kept whole.
		String suffix = attachmentName.substring(Math.max(attachmentName.lastIndexOf('/'), attachmentName.lastIndexOf('\\')) + 1);
		// The time together with the sequence number keeps names distinct between sends that share
		// a millisecond.
		return new File(tmpDir, TMPFILE_PREFIX + "_" + DateUtil.getDate().getTime() + "_" + nos + "." + suffix);
	}

	/**
	 * Sends a test mail.
	 */
	public static void main(String[] args)
	{
		SMTPMailService mailService = null;

		try
		{
			mailService = SMTPMailService.getInstance();

			Mail mail = new Mail();
			mail.setFrom("sender@mail.example", "EVMEVIO");
			mail.setSubject("My Subject");

			mail.addTo("recipient@mail.example");
			mail.addCc("recipient@mail.example");
			mail.addBcc("recipient@mail.example");

			mail.addReplyTo("sender@mail.example");
			mail.addReplyTo("recipient@mail.example");

			mail.setContentType(MailConstants.HTML);

			mail.setContent("Heello");

			// The boolean is ignored because a failed send arrives as MailException in the catch
			// below.
			mailService.sendMail(mail);
		}
		catch (MailException e)
		{
			e.printStackTrace();
		}
	}
}
