/*
 * Drives MailAuth against a freshly reset directory and checks the mail account it provisions. It
 * checks the hashed password, the encrypted copy that CipherHandler can decrypt and the mail
 * address, then a regenerated password and one chosen explicitly.
 */
package com.telnovan.compoze.auth;

import static org.junit.Assert.*;

import com.telnovan.ldap.LDAPConnectionHelper;
import com.telnovan.ldap.LDAPHelper;
import com.telnovan.util.CipherHandler;

import java.security.MessageDigest;

import netscape.ldap.LDAPConnection;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

import testsupport.Directory;

public class MailAuthTest {
	private static String sha(String password) throws Exception {
		// Builds the value the directory stores for a password: "{SHA}" followed by the Base64 of
		// the SHA-1 digest of the password's UTF-8 bytes.
		return "{SHA}" + new String(Base64.encodeBase64(MessageDigest.getInstance("SHA").digest(password.getBytes("UTF8"))));
	}

	@Test
	public void provisionRetrieveAndUpdateMailPassword() throws Exception {
		Directory.reset();
		MailAuth auth = MailAuth.getInstance();
		assertEquals(30, auth.getMaxLoopCount());

		String password = auth.checkEntry("johntan");
		assertTrue(password.length() > 0);
		// The entry is provisioned in lower case and read back in upper case, so user ids match
		// regardless of case.
		assertEquals(password, auth.retreivePassword("JOHNTAN", null));

		LDAPConnection ld = LDAPConnectionHelper.getEmailLDAPConnection();
		try {
			assertEquals(sha(password), LDAPHelper.readAttr(ld, "JOHNTAN", LDAPHelper.ATTR_PASSWORD));
			// The stored one-time password decrypts to the same plain text that retreivePassword
			// returns.
			assertEquals(password, CipherHandler.getInstance().decrypt(LDAPHelper.getOTPassword(ld, "JOHNTAN")));
			assertEquals("JOHNTAN@ns.sg", LDAPHelper.readAttr(ld, "JOHNTAN", LDAPHelper.ATTR_MAIL));
		} finally {
			LDAPConnectionHelper.disconnectEmailLDAP(ld);
		}
		// the portal directory is not touched
		assertEquals("Secret002", LDAPHelper.readAttr("JOHNTAN", LDAPHelper.ATTR_PASSWORD));

		// a second checkEntry gives the existing account a new password
		String second = auth.checkEntry("JOHNTAN");
		assertFalse(second.equals(password));
		assertEquals(second, auth.retreivePassword("JOHNTAN", null));

		// An explicitly chosen password replaces the generated one and is read back exactly as
		// given.
		auth.updateEmailLDAPPassword("johntan", "MyMail123");
		assertEquals("MyMail123", auth.retreivePassword("johntan", null));
	}
}
