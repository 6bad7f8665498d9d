/*
 * Holds an attachment's content stream together with its name, which is passed through
 * StringUtil.deNull and trimmed.
 */
package com.telnovan.mail;

import com.telnovan.util.StringUtil;

import java.io.InputStream;

public class Attachment {
  private String attachmentName;
  private InputStream inputStream;

  public Attachment(InputStream inputStream, String name) {
    this.inputStream = inputStream;
    this.attachmentName = StringUtil.deNull(name).trim();
  }

  /**
   * Returns the stream as it was given, not a copy; SMTPMailService.sendMail reads it to write a
   * temp file.
   */
  public InputStream getAttachmentContent() {
    return this.inputStream;
  }

  public String getAttachmentName() {
    return attachmentName;
  }
}
