/*
 * Standalone program that logs in to an IMAP store with SASL DIGEST-MD5 and prints each top-level
 * folder's name and message count. Settings are layered, with system properties as defaults, then
 * the protocol and host, then the SASL options. The nested authenticator supplies the fixed user
 * and password when the store connects.
 */
package com.telnovan;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;

public class MailTest{
  public static void main(String[] args)throws MessagingException{
        // System properties act as defaults, so lookups that miss here fall through to them.
        Properties props = new Properties(System.getProperties());
        props.setProperty("mail.store.protocol", "imap");
        // Reads back "imap", so the key below becomes mail.imap.host, and a system property of
        // that name overrides the fallback host.
        String provider = props.getProperty("mail.store.protocol");
        props.setProperty("mail."+provider+".host", System.getProperty("mail.imap.host", "172.17.1.44"));

        // Layered over props, so the protocol and host stay visible through defaults while the
        // SASL options are added on top.
        Properties saslProps = new Properties(props);
        saslProps.setProperty("mail.imap.sasl.authorizationid", "testuser");
        saslProps.setProperty("mail.imap.sasl.enable", "true");
        saslProps.setProperty("mail.imap.sasl.mechanisms", "DIGEST-MD5");

        AdminAuthenticator authenticator = new AdminAuthenticator("testuser","PASSWORD_PLACEHOLDER");

        // getInstance builds a new session rather than the shared default one, and debug mode
        // prints the protocol exchange to the console.
        Session session = Session.getInstance(saslProps, authenticator);
        session.setDebug(true);
        Store store = session.getStore();
        // The no-argument connect takes the host from the session properties and asks the
        // authenticator for the user name and password.
        store.connect();
        // list() on the default folder returns only its immediate children, not nested folders.
        Folder[] folders = store.getDefaultFolder().list();

        for (int i = 0; i < folders.length; i++)
        {
            System.out.println("Folder ="+ folders[i].getName() + " Message Count= "+ folders[i].getMessageCount());
        }
        store.close();
  }

    /**
     * Returns the same credentials for every request, whatever host or protocol asks.
     */
    private static class AdminAuthenticator extends Authenticator
    {
        String authorizationid;
        String authorizationpass;

        public AdminAuthenticator(String authorizationid,String authorizationpass)
        {
            this.authorizationid=authorizationid;
            this.authorizationpass=authorizationpass;
        }

        protected PasswordAuthentication getPasswordAuthentication()
        {
          return new PasswordAuthentication(authorizationid,authorizationpass);
        }
    }
}
