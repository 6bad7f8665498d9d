package com.telnovan.mail;

/**
 * Names for the transport and the body content types.
 */
public class MailConstants
{
  /**
   * Simple Mail Transfer Protocol
   */
  public static String SMTP = "smtp";

  public static String HTML = "html";
  public static String TEXT = "text";
}
