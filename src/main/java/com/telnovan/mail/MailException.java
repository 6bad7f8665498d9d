/*
 * Exception for mail failures that offers four constructors, each passing its arguments straight
 * to BaseException.
 */
package com.telnovan.mail;

import com.telnovan.BaseException;

public class MailException extends BaseException
{
  public MailException()
  {
    super();
  }

  public MailException(Throwable cause)
  {
    super(cause);
  }

  public MailException(String sMessage)
  {
    super(sMessage);
  }

  public MailException(String sMessage, Throwable cause)
  {
    super(sMessage, cause);
  }
}
