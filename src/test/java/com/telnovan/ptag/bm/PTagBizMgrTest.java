package com.telnovan.ptag.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import testsupport.Directory;

/**
 * getPTag / setPTag against the portal directory (3889) and the PostgreSQL stand-in through the
 * JNDI DataSource PortalDS (seed rows in stubs/db/isvceps/20-ptag.sql).
 */
public class PTagBizMgrTest {
	private static final String DN = ",ou=People,o=nsportal,dc=ns,dc=sg";

	@BeforeClass
	public static void servers() throws Exception {
		Directory.reset();
	}

	/**
	 * modifyTimestamp is an operational attribute, so it must be named beside "*" to be returned.
	 */
	private static Entry entry(String uid) throws Exception {
		return Directory.portal.getEntry("uid=" + uid + DN, "*", "modifyTimestamp");
	}

	@Test
	public void tagsFromImisGroupsAndProfile() throws Exception {
		// The NRIC below is given with a leading space and in lower case, and is still expected to
		// find S7200001A's tags.
		PTagBizMgr mgr = PTagBizMgr.getInstance();
		// IMIS rows first (upper-cased), then directory groups, then the profile tag
		assertEquals(Arrays.asList("TAG1", "TAG2", "PTAG_READERS", "SPF_NSF"), mgr.getPTag(" s7200001a"));

		mgr.setPTag(null, "s7200001a");
		Entry first = entry("S7200001A");
		assertEquals("|TAG1|TAG2|PTAG_READERS|SPF_NSF|", first.getAttributeValue("ptag"));
		assertNotNull(first.getAttributeValue("modifyTimestamp"));
		// The sleep lets a second modify carry a later modifyTimestamp, so an equal stamp shows
		// that no write happened.
		Thread.sleep(20);
		mgr.setPTag(null, "S7200001A");
		// nothing changed: no second modify
		assertEquals(first.getAttributeValue("modifyTimestamp"), entry("S7200001A").getAttributeValue("modifyTimestamp"));
		PTagBizMgr.returnInstance(mgr);
	}

	@Test
	public void userWithoutRowsOrGroups() throws Exception {
		PTagBizMgr mgr = PTagBizMgr.getInstance();
		assertEquals(0, mgr.getPTag("S7200002B").size());
		// No tags and none stored: no ptag attribute is written at all.
		mgr.setPTag(null, "S7200002B");
		assertFalse(entry("S7200002B").hasAttribute("ptag"));
		// tags stored earlier and now all gone: the stored value is removed
		Directory.portal.modify("uid=S7200002B" + DN, new Modification(ModificationType.REPLACE, "ptag", "|OLD|"));
		mgr.setPTag(null, "S7200002B");
		assertFalse(entry("S7200002B").hasAttribute("ptag"));
		PTagBizMgr.returnInstance(mgr);
	}
}
