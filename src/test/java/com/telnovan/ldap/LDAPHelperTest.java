/*
 * Exercises the static LDAPHelper operations and the LDAPConnectionHelper pool against the
 * directory that testsupport.Directory serves. seed() resets that directory before every test, so
 * each case starts from the same entries, such as JOHNTAN and S0000000A. Calls that flush a user's
 * access cache print to System.out, so out() swaps in a buffer to count or inspect those lines.
 * Most tests create, change and read back entries through the helper itself. Two tests stop and
 * restart the directory server to check that pooled connections recover, then reload the pool
 * configuration.
 */
package com.telnovan.ldap;

import static org.junit.Assert.*;

import com.telnovan.ldap.exception.DuplicateUserException;
import com.telnovan.ldap.exception.LDAPAdminException;
import com.telnovan.ldap.exception.PasswordNotMatchException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import netscape.ldap.LDAPConnection;

import org.junit.Before;
import org.junit.Test;

import testsupport.Directory;

public class LDAPHelperTest {
	/**
	 * DN that LDAPHelper gives a user created or renamed as "newuser". The uid is upper-cased in
	 * it, which is why "NewUser", "newuser" and "NEWUSER" all reach the same entry.
	 */
	private static final String NEW_DN = "uid=NEWUSER,ou=People,o=nsportal,dc=ns,dc=sg";

	@Before
	public void seed() throws Exception {
		// Without the reset, the second run of createUserThenReadItBack would meet
		// DuplicateUserException. After the rename test, JOHNTAN would also be missing for later
		// cases.
		Directory.reset();
	}

	/** Runs r and returns what it printed on System.out (the Select Access stand-in prints there). */
	private static String out(Job r) throws Exception {
		// Keeps the real stream so the finally block can restore it even when r throws. Without
		// that, all later output in the JVM would go into a discarded buffer.
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush is on so every println reaches buf before toString reads it.
		System.setOut(new PrintStream(buf, true));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so the anonymous bodies can call
	 * helper methods directly.
	 */
	private interface Job {
		void run() throws Exception;
	}

	@Test
	public void createUserThenReadItBack() throws Exception {
		String printed = out(new Job() {
			public void run() throws Exception {
				assertTrue(LDAPHelper.createUser("newuser", "Pass1234", "new.user@mail.ns.sg", "s1111111d", "s1111111d"));
			}
		});
		// the access cache of the new user is flushed on every configured validator
		assertEquals(2, printed.split("refreshUser = " + NEW_DN, -1).length - 1);

		// Lookups by uid and by nric ignore case. For example, the nric given as "s1111111d" is
		// stored and returned as "S1111111D", yet the lower-case form still finds NEWUSER.
		assertTrue(LDAPHelper.isUserExist("NewUser"));
		assertEquals("new.user@mail.ns.sg", LDAPHelper.getMail("NEWUSER"));
		assertEquals("S1111111D", LDAPHelper.getNric("newuser"));
		assertEquals("NEWUSER", LDAPHelper.getUid("s1111111d"));
		assertEquals("S1111111D", LDAPHelper.readAttr("NEWUSER", LDAPHelper.ATTR_INRIC));
		// searchAttr takes a base DN, the attribute to collect, a filter and a result limit, and
		// returns the attribute's values from the matching entries. Here that is one entry with
		// one mail.
		ArrayList mails = LDAPHelper.searchAttr(LDAPHelper.BASE_DN, LDAPHelper.ATTR_MAIL, "uid=NEWUSER", 10);
		assertEquals("[new.user@mail.ns.sg]", mails.toString());

		StringWriter ldif = new StringWriter();
		// The export begins with the entry's "dn:" line, followed by "name: value" attribute
		// lines.
		LDAPHelper.exportUserToLdif(new PrintWriter(ldif), "newuser");
		assertTrue(ldif.toString(), ldif.toString().startsWith("dn: " + NEW_DN));
		assertTrue(ldif.toString().contains("inric: S1111111D"));
	}

	@Test
	public void createUserErrorPaths() throws Exception {
		try {
			// JOHNTAN exists in the seed data, so createUser throws instead of returning false,
			// even though the other arguments are empty.
			LDAPHelper.createUser("JOHNTAN", "x", "", "", "");
			fail("duplicate uid was created");
		} catch (DuplicateUserException expected) {
		}
		// An empty uid or an empty password makes createUser return false rather than throw. The
		// checks below show that neither call wrote an entry, whether searched by uid or by the
		// mail both used.
		assertFalse(LDAPHelper.createUser("", "Pass1234", "a@b.sg", "", ""));
		assertFalse(LDAPHelper.createUser("EMPTYPW", "", "a@b.sg", "", ""));
		assertFalse(LDAPHelper.isUserExist("EMPTYPW"));
		assertEquals(0, LDAPHelper.searchAttr(LDAPHelper.BASE_DN, LDAPHelper.ATTR_UID, "mail=a@b.sg", 10).size());
	}

	@Test
	public void passwords() throws Exception {
		// The uid is matched in any case. A wrong password throws, while an empty one returns
		// false, so callers must handle both outcomes.
		assertTrue(LDAPHelper.validateUserPassword("johntan", "Secret002"));
		try {
			LDAPHelper.validateUserPassword("JOHNTAN", "wrong");
			fail("wrong password accepted");
		} catch (PasswordNotMatchException expected) {
		}
		assertFalse(LDAPHelper.validateUserPassword("JOHNTAN", ""));

		// The argument order is uid, new password, then old password.
		assertTrue(LDAPHelper.changePassword("JOHNTAN", "Changed1", "Secret002"));
		assertTrue(LDAPHelper.validateUserPassword("JOHNTAN", "Changed1"));
		try {
			LDAPHelper.changePassword("JOHNTAN", "Again1", "Secret002");
			fail("password changed with the wrong old password");
		} catch (PasswordNotMatchException expected) {
		}
		// an empty old password is no password: nothing is changed
		assertFalse(LDAPHelper.changePassword("JOHNTAN", "Again1", ""));
		assertTrue(LDAPHelper.validateUserPassword("JOHNTAN", "Changed1"));

		// resetPassword sets the password without needing the old one.
		assertTrue(LDAPHelper.resetPassword("johntan", "Reset123"));
		assertTrue(LDAPHelper.validateUserPassword("JOHNTAN", "Reset123"));
	}

	@Test
	public void attributeUpdates() throws Exception {
		assertTrue(LDAPHelper.changeMail("johntan", "jt@mail.ns.sg"));
		// The nric is trimmed and upper-cased: " s2222222a " is stored as "S2222222A".
		assertTrue(LDAPHelper.changeINric("johntan", " s2222222a "));
		assertEquals("jt@mail.ns.sg", LDAPHelper.getMail("JOHNTAN"));
		assertEquals("S2222222A", LDAPHelper.readAttr("JOHNTAN", LDAPHelper.ATTR_INRIC));

		// This four-argument form keeps the uid and rewrites the mail and the nric. Both nric
		// arguments carry the same value here, as in createUser.
		assertTrue(LDAPHelper.updateUser("JOHNTAN", "john@mail.ns.sg", "s3333333b", "s3333333b"));
		assertEquals("S3333333B", LDAPHelper.getNric("JOHNTAN"));
		assertEquals("john@mail.ns.sg", LDAPHelper.getMail("JOHNTAN"));
		// the new id belongs to another user: that user's entry is left as it was
		assertFalse(LDAPHelper.updateUser("JOHNTAN", "S0000000A", "Pass9999", "x@mail.ns.sg", "s4444444c", "s4444444c"));
		assertTrue(LDAPHelper.validateUserPassword("S0000000A", "Secret001"));
		assertEquals("ali.hassan@mail.ns.sg", LDAPHelper.getMail("S0000000A"));
		assertEquals("S0000000A", LDAPHelper.getNric("S0000000A"));

		// tempPassword is not set yet: replace falls back to add
		LDAPHelper.amendAttr("JOHNTAN", LDAPHelper.ATTR_TEMP_PASSWORD, "tmp1", true);
		assertEquals("tmp1", LDAPHelper.readAttr("JOHNTAN", LDAPHelper.ATTR_TEMP_PASSWORD));
		// Passing false deletes the given value. readAttr then returns "" for the absent attribute
		// rather than null.
		LDAPHelper.amendAttr("JOHNTAN", LDAPHelper.ATTR_TEMP_PASSWORD, "tmp1", false);
		assertEquals("", LDAPHelper.readAttr("JOHNTAN", LDAPHelper.ATTR_TEMP_PASSWORD));

		// Spaces around the uid are trimmed and its case ignored before the entry is looked up.
		LDAPHelper.updateAttributeByUid(" johntan ", LDAPHelper.ATTR_PTAG, "|NSMEN|");
		assertEquals("|NSMEN|", LDAPHelper.readAttr("JOHNTAN", LDAPHelper.ATTR_PTAG));

		// a modify the directory refuses is reported, not passed over
		try {
			// uid is the entry's RDN, so the directory rejects the replace. The helper reports
			// that rejection as LDAPAdminException.
			LDAPHelper.updateAttributeByUid("johntan", LDAPHelper.ATTR_UID, "JT");
			fail("uid (the entry's RDN) replaced");
		} catch (LDAPAdminException expected) {
		}
		try {
			LDAPHelper.amendAttr("JOHNTAN", LDAPHelper.ATTR_UID, "JT", true);
			fail("uid (the entry's RDN) replaced");
		} catch (LDAPAdminException expected) {
		}
		try {
			// tmp1 was already deleted above, so this delete is refused and raised as
			// LDAPAdminException.
			LDAPHelper.amendAttr("JOHNTAN", LDAPHelper.ATTR_TEMP_PASSWORD, "tmp1", false);
			fail("deleted a value the entry does not hold");
		} catch (LDAPAdminException expected) {
		}
	}

	@Test
	public void renameFlushesTheNewUsersDnThenDelete() throws Exception {
		String printed = out(new Job() {
			public void run() throws Exception {
				// renameUserId(old, new) moves the entry to NEW_DN. The flush line printed during
				// the call must name the new DN.
				assertTrue(LDAPHelper.renameUserId("johntan", "newuser"));
			}
		});
		assertTrue(printed, printed.contains("refreshUser = " + NEW_DN));
		// Checks that the printed DN was not built by prefixing "uid=" onto a value that already
		// starts with it.
		assertFalse(printed, printed.contains("uid=uid="));
		assertTrue(LDAPHelper.isUserExist("NEWUSER"));
		assertFalse(LDAPHelper.isUserExist("JOHNTAN"));
		try {
			// S0000000A is a seeded uid, so the rename is refused with DuplicateUserException
			// instead of overwriting it.
			LDAPHelper.renameUserId("NEWUSER", "S0000000A");
			fail("renamed onto an existing uid");
		} catch (DuplicateUserException expected) {
		}

		// deleteUser also accepts the upper-case uid.
		assertTrue(LDAPHelper.deleteUser("newuser".toUpperCase()));
		assertFalse(LDAPHelper.isUserExist("NEWUSER"));
	}

	@Test
	public void groups() throws Exception {
		// getGroup returns the names of the user's groups. The seeded S0000000A belongs only to
		// NSMEN.
		assertEquals("[NSMEN]", LDAPHelper.getGroup("S0000000A").toString());
		// a member written by createUserToGroup is found by getGroup (same group tree)
		assertTrue(LDAPHelper.createUserToGroup("newuser", "Pass1234", "n@mail.ns.sg", "", "", "MYGROUP"));
		assertEquals("[MYGROUP]", LDAPHelper.getGroup("NEWUSER").toString());
		// After removal, getGroup returns an empty list rather than null.
		assertTrue(LDAPHelper.deleteUserFromGroup("newuser", "MYGROUP"));
		assertEquals(0, LDAPHelper.getGroup("NEWUSER").size());

		// The nric is matched in any case. S1234567A differs from the admin nric only in its last
		// letter and is still refused.
		assertTrue(LDAPHelper.isSPFAdminWithNric("s1234567d"));
		assertFalse(LDAPHelper.isSPFAdminWithNric("S7654321F"));
		assertFalse(LDAPHelper.isSPFAdminWithNric("S1234567A"));
	}

	@Test(timeout = 30000)
	public void wrongPasswordsLeaveThePoolUsable() throws Exception {
		// If a failed password check kept its pooled connection, later calls would wait for one.
		// Twelve failures in a row, followed by a lookup under the 30 s timeout, turn such a wait
		// into a failure.
		for (int i = 0; i < 12; i++) {
			try {
				LDAPHelper.validateUserPassword("JOHNTAN", "wrong");
				fail("wrong password accepted");
			} catch (PasswordNotMatchException expected) {
			}
		}
		assertTrue(LDAPHelper.isUserExist("JOHNTAN"));
	}

	@Test(timeout = 30000)
	public void directoryRestartLeavesThePoolUsable() throws Exception {
		// Borrows five connections and returns them, so these exact pooled connections are the
		// ones that go stale when the server stops.
		LDAPConnection[] held = new LDAPConnection[5];
		for (int i = 0; i < held.length; i++) {
			held[i] = LDAPConnectionHelper.getConnection();
		}
		for (int i = 0; i < held.length; i++) {
			LDAPConnectionHelper.disconnectLDAP(held[i]);
		}
		// With true, the server also closes the client connections that are already open.
		Directory.portal.shutDown(true);
		// the pooled connections notice the restart (as they do between two requests)
		for (int i = 0; i < held.length; i++) {
			// Busy-waits until each connection has noticed the close; the test timeout bounds this
			// loop.
			while (held[i].isConnected()) {
				Thread.sleep(10);
			}
		}
		// Six lookups, more than the five connections that went dead. The pool must replace or
		// reconnect every stale one without failing a call.
		Directory.portal.startListening();
		try {
			for (int i = 0; i < 6; i++) {
				assertTrue(LDAPHelper.isUserExist("JOHNTAN"));
			}
		} finally {
			// Rebuilds the pools so later tests start from fresh connections, whatever this test
			// left behind.
			LDAPConnectionHelper.loadConfig();
		}
	}

	@Test
	public void poolsAreBuiltOnceTheDirectoryIsUp() throws Exception {
		Directory.portal.shutDown(true);
		// the pooled connections see the directory go before the pools are built again
		Thread.sleep(500);
		try {
			// The pools are rebuilt while no server is listening. The finally block restarts the
			// listener even if loadConfig throws, and the lookup below then requires those pools
			// to work once the directory is back.
			LDAPConnectionHelper.loadConfig();
		} finally {
			Directory.portal.startListening();
		}
		assertTrue(LDAPHelper.isUserExist("JOHNTAN"));
	}

	@Test
	public void activeServer() {
		// The configured active server is the loopback address.
		assertEquals("127.0.0.1", LDAPConnectionHelper.getActiveServer());
	}
}
