/*
 * Chooses a MailService by type name. A blank type becomes SMTP, which yields the shared
 * SMTPMailService, and any other type returns null.
 */
package com.telnovan.mail;

import com.telnovan.mail.smtp.SMTPMailService;
import com.telnovan.util.StringUtil;

public class MailFactory
{
	public static final String HOST = "mail.smtp.host";

	public static final String PROTOCOL = "mail.transport.protocol";

	private MailFactory()
	{
	}

	/**
	 * Default is {@link MailConstants#SMTP}
	 */
	public static MailService getInstance() throws Exception
	{
		return getInstance(MailConstants.SMTP);
	}

	/**
	 * @param type
	 *            Refer to {@link MailConstants}
	 */
	public static MailService getInstance(String type) throws Exception
	{
		MailService emailService = null;
		// A blank type falls back to SMTP, so getInstance("") behaves like getInstance().
		if (StringUtil.deNull(type).trim().equals(""))
		{
			type = MailConstants.SMTP;
		}

		// The comparison is exact and case-sensitive, so "SMTP" matches nothing here and null is
		// returned.
		if (StringUtil.deNull(type).trim().equals(MailConstants.SMTP))
		{
			emailService = SMTPMailService.getInstance();
		}

		return emailService;
	}
}
