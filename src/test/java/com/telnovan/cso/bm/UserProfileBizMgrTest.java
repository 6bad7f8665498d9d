package com.telnovan.cso.bm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The four profile answers from tb_user_profile (PostgreSQL stand-in through JNDI PortalDS, seed
 * rows in stubs/db/isvceps/20-ptag.sql), and a uid with no row.
 */
public class UserProfileBizMgrTest {
	private static String answers(String uid) throws Exception {
		UserProfileBizMgr m = UserProfileBizMgr.getInstance();
		// One string holds all four answers, so a failure shows them together. The order is
		// SpfNSF, Spf, ScdfNSF, Scdf.
		return "" + m.isSpfNSFUser(uid) + m.isSpfUser(uid) + m.isScdfNSFUser(uid) + m.isScdfUser(uid);
	}

	@Test
	public void answersFromOrganisationAndServiceStatus() throws Exception {
		// Each seeded uid sets exactly one answer.
		assertEquals("truefalsefalsefalse", answers("S7200001A"));
		assertEquals("falsetruefalsefalse", answers("S7200003C"));
		assertEquals("falsefalsetruefalse", answers("S7200004D"));
		// service status stored as "NSmen"
		assertEquals("falsefalsefalsetrue", answers("S7200005E"));
		// no profile row
		assertEquals("falsefalsefalsefalse", answers("S7200002B"));
	}
}
