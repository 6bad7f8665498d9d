/*
 * Adds S0000000A to MYGROUP, then checks that PTagBizMgr.getGroup lists both of its groups and
 * that main prints that list. The manager is obtained with getInstance and handed back with
 * returnInstance.
 */
package com.telnovan.ptag.bm;

import static org.junit.Assert.*;

import com.telnovan.ldap.mygroup.MyGroupLDAPHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import testsupport.Directory;

public class PTagBizMgrGroupTest {
	@Test
	public void groupsOfAUserAndMain() throws Exception {
		Directory.reset();
		MyGroupLDAPHelper.createMyGroupMember("S0000000A");
		PTagBizMgr mgr = PTagBizMgr.getInstance();
		assertEquals("[MYGROUP, NSMEN]", mgr.getGroup("S0000000A").toString());
		// An empty uid gives an empty list.
		assertEquals(0, mgr.getGroup("").size());
		PTagBizMgr.returnInstance(mgr);

		// Captures System.out while main runs and restores it in finally, even if main throws.
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			PTagBizMgr.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertTrue(buf.toString(), buf.toString().contains("PTagBizMgr.main () -->[MYGROUP, NSMEN]"));
	}
}
