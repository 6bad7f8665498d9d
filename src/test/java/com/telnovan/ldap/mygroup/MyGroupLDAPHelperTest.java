/*
 * Adds the seeded user S0000000A to MYGROUP through MyGroupLDAPHelper, then removes it. After each
 * step the test reads the membership back through LDAPHelper.getGroup.
 */
package com.telnovan.ldap.mygroup;

import static org.junit.Assert.*;

import com.telnovan.ldap.LDAPHelper;
import com.telnovan.ldap.exception.LDAPAdminException;

import org.junit.Test;

import testsupport.Directory;

public class MyGroupLDAPHelperTest {
	@Test
	public void addAndRemoveMyGroupMember() throws Exception {
		Directory.reset();
		// The lower-case nric is accepted, and the membership is found under the upper-case one.
		MyGroupLDAPHelper.createMyGroupMember("s0000000a");
		assertEquals("[MYGROUP, NSMEN]", LDAPHelper.getGroup("S0000000A").toString());
		MyGroupLDAPHelper.removeMyGroupMember("S0000000A");
		assertEquals("[NSMEN]", LDAPHelper.getGroup("S0000000A").toString());
		// no longer a member: the directory refuses the delete and the caller is told
		try {
			MyGroupLDAPHelper.removeMyGroupMember("S0000000A");
			fail("removed a user who is not a member");
		} catch (LDAPAdminException expected) {
		}
	}
}
