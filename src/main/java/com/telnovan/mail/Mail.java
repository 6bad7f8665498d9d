/*
 * Collects everything needed to send one message: sender and alias, four address lists, subject,
 * body text, content type and attachments. Each setter passes its value through StringUtil.deNull
 * and trims it. Each add method skips blank addresses. The getters hand out the internal lists
 * themselves, and SMTPMailService.sendMail reads them when it builds the message.
 */
package com.telnovan.mail;

import com.telnovan.util.StringUtil;

import java.util.List;
import java.util.Vector;

public class Mail {
  private String from;
  private String fromAlias;
  private List toList;
  private List ccList;
  private List bccList;
  private List replyToList;
  private String subject;
  private String content;
  private String contentType;
  private List attachment;

  /**
   * Every string field starts empty and every list starts empty, so a sender can read each getter
   * without a null check; the content type starts as plain text.
   */
  public Mail() {
    this.from = "";
    this.fromAlias = "";
    this.toList = new Vector();
    this.ccList = new Vector();
    this.bccList = new Vector();
    this.replyToList = new Vector();
    this.subject = "";
    this.content = "";
    this.contentType = MailConstants.TEXT;
    this.attachment = new Vector();
  }

  public String getFrom() {
    return this.from;
  }

  public void setFrom(String from) {
    this.from = StringUtil.deNull(from).trim();
  }

  /**
   * The alias becomes the personal name shown next to the address in the From header.
   */
  public void setFrom(String from, String alias) {
    this.from = StringUtil.deNull(from).trim();
    this.fromAlias = StringUtil.deNull(alias).trim();
  }

  public String getFromAlias() {
    return this.fromAlias;
  }

  /**
   * Returns the live internal list, so changes made through it alter this mail.
   */
  public List getTo() {
    return toList;
  }

  public void addTo(String to) {
    if (StringUtil.deNull(to).trim().equals("")) {
      return;
    }

    this.toList.add(StringUtil.deNull(to).trim());
  }

  public List getCc() {
    return ccList;
  }

  public void addCc(String cc) {
    if (StringUtil.deNull(cc).trim().equals("")) {
      return;
    }

    this.ccList.add(StringUtil.deNull(cc).trim());
  }

  public List getBcc() {
    return bccList;
  }

  public void addBcc(String bcc) {
    if (StringUtil.deNull(bcc).trim().equals("")) {
      return;
    }

    this.bccList.add(StringUtil.deNull(bcc).trim());
  }

  public List getReplyTo() {
    return replyToList;
  }

  public void addReplyTo(String replyTo) {
    if (StringUtil.deNull(replyTo).trim().equals("")) {
      return;
    }

    this.replyToList.add(StringUtil.deNull(replyTo).trim());
  }

  public String getSubject() {
    return this.subject;
  }

  public void setSubject(String subject) {
    this.subject = StringUtil.deNull(subject).trim();
  }

  public String getContent() {
    return this.content;
  }

  /**
   * Content that ends up empty makes sendMail leave out the body part entirely.
   */
  public void setContent(String content) {
    this.content = StringUtil.deNull(content).trim();
  }

  public String getContentType() {
    return contentType;
  }

  /**
   * A value other than MailConstants.TEXT or HTML is later sent as text/plain, and the match is
   * case-sensitive.
   */
  public void setContentType(String type) {
    this.contentType = StringUtil.deNull(type).trim();
  }

  public List getAttachment() {
    return this.attachment;
  }

  public void addAttachment(Attachment attachment) {
    this.attachment.add(attachment);
  }
}
