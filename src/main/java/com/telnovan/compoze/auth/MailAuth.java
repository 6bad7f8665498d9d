/*
 * Manages mail-account passwords kept in an email LDAP directory. checkEntry and
 * updateEmailLDAPPassword make sure the uppercased user entry exists, then write two attributes: a
 * salt-free SHA hash built by SHAPassword, and a reversibly encrypted copy from CipherHandler.
 * retreivePassword reads the encrypted copy back and decrypts it. Each public method opens its own
 * connection, disconnects in finally, and rethrows failures as CompozeException with the original
 * attached.
 */
package com.telnovan.compoze.auth;

import com.telnovan.compoze.CompozeException;
import com.telnovan.compoze.logger.CompozeLogger;
import com.telnovan.compoze.properties.CompozeConfig;
import com.telnovan.ldap.LDAPConnectionHelper;
import com.telnovan.ldap.LDAPHelper;
import com.telnovan.ldap.exception.DuplicateUserException;
import com.telnovan.ldap.exception.LDAPAdminException;
import com.telnovan.ldap.exception.LDAPConnectionException;
import com.telnovan.ldap.exception.PasswordNotMatchException;
import com.telnovan.util.CipherException;
import com.telnovan.util.CipherHandler;
import com.telnovan.util.PasswordGenerator;
import com.telnovan.util.StringUtil;

import java.security.MessageDigest;
import java.util.Timer;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

import org.apache.commons.codec.binary.Base64;

public class MailAuth{
  private Object tempPasswordLock = new Object();
  private Timer timer;
  /**
   * Stays 0 until getInstance replaces it with the configured value.
   */
  private int maxLoopCount = 0;
  private static String SHA_LABEL = "{SHA}";
  private static Base64 base64 = new Base64();

  public static MailAuth getInstance(){
    MailAuth mailAuth = new MailAuth();
    CompozeConfig compozeConfig = CompozeConfig.getInstance();

    // A configured value that isn't a decimal integer makes parseInt throw NumberFormatException
    // out of getInstance.
    int maxCount = Integer.parseInt(compozeConfig.get("MAX_LOOP_COUNT","30"));
    mailAuth.setMaxLoopCount(maxCount);
    return mailAuth;
  }

  /**
   * Private, so instances come only from getInstance, which always sets the loop count.
   */
  private MailAuth(){
  }

  /**
   * Turns every exception into false, so a caller can't tell a wrong password from a directory
   * failure.
   */
  private boolean isPasswordCorrect(String uid, String password){
    try{
      if(! LDAPHelper.validateUserPassword(uid, password)){
        return false;
      }else{
        return true;
      }
    }catch(PasswordNotMatchException pe){
      return false;
    }catch(LDAPAdminException laee){
      return false;
    }catch(Exception eee){
      return false;
    }
  }

  public int getMaxLoopCount(){
    return maxLoopCount;
  }
  
  public void setMaxLoopCount(int maxLoopCount){
    this.maxLoopCount = maxLoopCount;
  }

  public String retreivePassword(String uid, String currentPassword) throws CompozeException{
    // Trimmed and uppercased so " ab12 " and "AB12" address the same entry; every public method
    // normalises the same way.
    uid = StringUtil.deNull(uid).trim().toUpperCase();
    LDAPConnection ldapConnection = null;
    String password = "";

    CipherHandler ch = CipherHandler.getInstance();

    try{
      ldapConnection = LDAPConnectionHelper.getEmailLDAPConnection();
      // The stored value is the ciphertext written by checkEntry or updateEmailLDAPPassword, and
      // decrypt reverses that encrypt step.
      password = LDAPHelper.getOTPassword(ldapConnection, uid);
      password = ch.decrypt(password);

    }catch(CipherException ce){
      ce.printStackTrace();
      CompozeLogger.getLogger().error("MailAuth.retreivePassword", ce);
      throw new CompozeException("CipherException", ce);

    }catch(LDAPConnectionException lce){
      lce.printStackTrace();
      CompozeLogger.getLogger().error("MailAuth.retreivePassword", lce);
      throw new CompozeException("LDAPConnectionException", lce);
    }catch(LDAPAdminException lae){
      lae.printStackTrace();
      CompozeLogger.getLogger().error("MailAuth.retreivePassword", lae);
      throw new CompozeException("LDAPAdminException", lae);

    }finally{
      try{
        LDAPConnectionHelper.disconnectEmailLDAP(ldapConnection);
      }catch(LDAPConnectionException lee){
      }
    }
    return password;
  }

  /**
   * Every call creates a fresh random password, replaces both stored forms, and returns the
   * plaintext to the caller.
   */
  public String checkEntry(String uid) throws CompozeException{
    uid = StringUtil.deNull(uid).trim().toUpperCase();

    LDAPConnection ldapConnection = null;
    String password = "";
    String encryptedPassword = "";

    CipherHandler ch = CipherHandler.getInstance();
    
    String shaPasswordString = "";

    try{
      ldapConnection = LDAPConnectionHelper.getEmailLDAPConnection();

      // Checking before creating means repeated calls for one uid reuse the entry instead of
      // adding another.
      if(! LDAPHelper.isUserExistInEmailLDAP(ldapConnection, uid)){
        LDAPHelper.createUserInEmailLDAP(ldapConnection, uid);
      }

      password = PasswordGenerator.getGeneratePassword();
      // Encryption runs before any attribute write, so a cipher failure leaves both password
      // attributes as they were.
      encryptedPassword = ch.encrypt(password);
      
      shaPasswordString = SHAPassword(password);
      // The hash is written before the encrypted copy; if the second write fails, the hash holds
      // the new password while the encrypted copy still holds the old one.
      LDAPHelper.amendAttr(ldapConnection, uid, LDAPHelper.ATTR_PASSWORD, shaPasswordString, true);
      LDAPHelper.amendAttr(ldapConnection, uid, LDAPHelper.ATTR_OTP_PASSWORD, encryptedPassword, true);

    }catch(CipherException ce){
      ce.printStackTrace();
      CompozeLogger.getLogger().error("MailAuth.checkEntry", ce);
      throw new CompozeException("CipherException", ce);

    }catch(DuplicateUserException due){
      due.printStackTrace();
      CompozeLogger.getLogger().error("MailAuth.checkEntry", due);
      throw new CompozeException("DuplicateUserException", due);
    }catch(LDAPConnectionException lce){
      lce.printStackTrace();
      CompozeLogger.getLogger().error("MailAuth.checkEntry", lce);
      throw new CompozeException("LDAPConnectionException", lce);

    }catch(LDAPAdminException lae){
      lae.printStackTrace();
      CompozeLogger.getLogger().error("MailAuth.checkEntry", lae);
      throw new CompozeException("LDAPAdminException", lae);
    }catch(LDAPException le){
      le.printStackTrace();
      CompozeLogger.getLogger().error("MailAuth.retreivePassword", le);
      throw new CompozeException("LDAPException", le);
    }catch(Exception eee){
      eee.printStackTrace();
      CompozeLogger.getLogger().error("MailAuth.checkEntry", eee);
      throw new CompozeException("UnknownException", eee);
    }finally{
      try{
        LDAPConnectionHelper.disconnectEmailLDAP(ldapConnection);
      }catch(LDAPConnectionException lee){
      }
    }

    return password;
  }

  /**
   * Same steps as checkEntry, but it stores a caller-supplied password and returns nothing.
   */
  public void updateEmailLDAPPassword(String uid, String password) throws CompozeException{
    uid = StringUtil.deNull(uid).trim().toUpperCase();

    LDAPConnection ldapConnection = null;
    String encryptedPassword = "";

    CipherHandler ch = CipherHandler.getInstance();

    String shaPasswordString = "";

    try{
      ldapConnection = LDAPConnectionHelper.getEmailLDAPConnection();

      if(! LDAPHelper.isUserExistInEmailLDAP(ldapConnection, uid)){
        LDAPHelper.createUserInEmailLDAP(ldapConnection, uid);
      }

      // The password is used as given; unlike uid it isn't trimmed or case-changed, so both stored
      // forms match it exactly.
      encryptedPassword = ch.encrypt(password);

      shaPasswordString = SHAPassword(password);
      LDAPHelper.amendAttr(ldapConnection, uid, LDAPHelper.ATTR_PASSWORD, shaPasswordString, true);
      LDAPHelper.amendAttr(ldapConnection, uid, LDAPHelper.ATTR_OTP_PASSWORD, encryptedPassword, true);

    }catch(CipherException ce){
      ce.printStackTrace();
      CompozeLogger.getLogger().error("MailAuth.checkEntry", ce);
      throw new CompozeException("CipherException", ce);

    }catch(DuplicateUserException due){
      due.printStackTrace();
      CompozeLogger.getLogger().error("MailAuth.checkEntry", due);
      throw new CompozeException("DuplicateUserException", due);
      
    }catch(LDAPConnectionException lce){
      lce.printStackTrace();
      CompozeLogger.getLogger().error("MailAuth.checkEntry", lce);
      throw new CompozeException("LDAPConnectionException", lce);

    }catch(LDAPAdminException lae){
      lae.printStackTrace();
      CompozeLogger.getLogger().error("MailAuth.checkEntry", lae);
      throw new CompozeException("LDAPAdminException", lae);
    }catch(LDAPException le){
      le.printStackTrace();
      CompozeLogger.getLogger().error("MailAuth.retreivePassword", le);
      throw new CompozeException("LDAPException", le);
    }catch(Exception eee){
      eee.printStackTrace();
      CompozeLogger.getLogger().error("MailAuth.checkEntry", eee);
      throw new CompozeException("UnknownException", eee);
    }finally{
      try{
        LDAPConnectionHelper.disconnectEmailLDAP(ldapConnection);
      }catch(LDAPConnectionException lee){
      }
    }

  }

  // Builds the LDAP "{SHA}" + base64 digest form of the password
  private String SHAPassword(String password) throws Exception{
    byte[] shaPasswordByte = null;
    String shaPasswordString = "";
    try{
      // In the standard Java providers "SHA" means SHA-1, which yields 20 bytes. Base64 turns
      // those into 28 characters, so the result is 33 characters: "{SHA}" plus 28.
      MessageDigest md = MessageDigest.getInstance("SHA");
      // A fixed UTF-8 encoding makes the same password hash the same way whatever the platform's
      // default charset.
      md.update(password.getBytes("UTF8"));
      shaPasswordByte = md.digest();
      
      shaPasswordString = SHA_LABEL + new String(base64.encode(shaPasswordByte));
    }catch(Exception eee){
      eee.printStackTrace();
      CompozeLogger.getLogger().error("MailAuth.SHAPassword", eee);
      // Any failure here, such as a missing algorithm or encoding, becomes a CompozeException,
      // which the callers' general catch then wraps again as UnknownException.
      throw new CompozeException("UnknownException", eee);
    }
    return shaPasswordString;
  }

}
