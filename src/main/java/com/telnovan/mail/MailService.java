package com.telnovan.mail;

/**
 * Contract every mail transport implements.
 */
public interface MailService
{
	/**
	 * Returns true if email is send successfully.
	 * 
	 * @param mail
	 *            The mail object to be sent.
	 * @return If email is send successfully
	 * @throws Exception
	 */
	public boolean sendMail(Mail mail) throws Exception;
}
