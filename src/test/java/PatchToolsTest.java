import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Directory;

/**
 * DatabasePatch, LdapPatch and NricPatch through their main, against the portal directory (3889)
 * and the PostgreSQL stand-in (isvceps), with the seed rows of stubs/ldap/portal.ldif and
 * stubs/db/isvceps/10-patch.sql.
 */
public class PatchToolsTest {
	/**
	 * An absolute path. The tools write their logs here, so it is created before any main runs.
	 */
	private static final String DIR = "/app/bea/nsp/patch/";

	@BeforeClass
	public static void servers() throws Exception {
		// Resets the directory, so entries changed by other tests do not shift what the tools log.
		Directory.reset();
		new File(DIR).mkdirs();
		// Set once before any tool runs, pointing them at the local directory and database.
		System.setProperty("ldap.host", "127.0.0.1");
		System.setProperty("ldap.port", "3889");
		System.setProperty("db.url", "jdbc:postgresql://127.0.0.1:55432/isvceps");
	}

	/**
	 * contains compares whole lines exactly, leading spaces included.
	 */
	private static List log(String name) throws Exception {
		return Files.readAllLines(new File(DIR + name).toPath());
	}

	@Test
	public void databasePatchLogsProfilesWithoutEntry() throws Exception {
		DatabasePatch.main(new String[0]);
		List lines = log("datapatch.log");
		assertTrue(lines.toString(), lines.contains("S7100001A"));
		// found whatever the case of the USER_ID
		assertFalse(lines.contains("s7100003c"));
		assertFalse(lines.contains("S7200001A"));
	}

	@Test
	public void ldapPatchLogsMissingAndCaseDuplicates() throws Exception {
		LdapPatch.main(new String[0]);
		List lines = log("ldappatch.log");
		assertTrue(lines.toString(), lines.contains(" Count is 0 For S7100002B"));
		assertTrue(lines.contains(" Count > 1 For S7100003C"));
		assertFalse(lines.toString().contains("S7100004D"));
	}

	@Test
	public void nricPatchLogsSharedSingpass() throws Exception {
		NricPatch.main(new String[0]);
		List lines = log("duplicatenric.log");
		// logged once by each of the two entries sharing it
		assertEquals(2, lines.stream().filter("SP7100045"::equals).count());
	}
}
