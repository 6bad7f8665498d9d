/*
 * A BeforeClass step starts or reseeds the directory servers and sets the ldap.host and ldap.port
 * system properties to the ztest server. Each test captures what main prints. The ResetPassword
 * test then reads each user's stored userPassword straight from the in-memory server.
 */
package com.telnovan.ztest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Directory;

/**
 * ResetPassword and Test through their main, against the ztest directory (3891, stubs/ldap/example.ldif).
 */
public class DirectoryToolsTest {
	@BeforeClass
	public static void servers() throws Exception {
		// Reseeding means passwords changed by an earlier run start again from the seed.
		Directory.reset();
		System.setProperty("ldap.host", "127.0.0.1");
		System.setProperty("ldap.port", "3891");
	}

	/** Runs the program's main and returns what it printed. */
	private static String run(Class program) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			// The cast passes the String[] as main's single argument; without it, invoke would
			// spread the empty array as no arguments.
			program.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	private static String password(String uid) throws Exception {
		// Reads the entry from the in-memory server object directly rather than over LDAP.
		return Directory.example.getEntry("uid=" + uid + ",ou=People,o=directory,dc=example").getAttributeValue("userPassword");
	}

	@Test
	public void resetPasswordReplacesEachListedUid() throws Exception {
		// The list has a blank line and an unknown uid between the two real ones. The later RESET2
		// is still expected to change, so neither stops the run.
		File list = new File("c:\\reset.txt");
		Files.write(list.toPath(), "reset1\n\nnobody\nRESET2\n".getBytes());
		try {
			String out = run(ResetPassword.class);
			assertTrue(out, out.contains("reset1 has change password."));
			assertTrue(out, out.contains("line= nobody have error."));
			assertEquals("NEW_PASSWORD_PLACEHOLDER", password("RESET1"));
			assertEquals("NEW_PASSWORD_PLACEHOLDER", password("RESET2"));
		} finally {
			list.delete();
		}
	}

	@Test
	public void testPrintsRootEntry() throws Exception {
		// Fully qualified because the org.junit.Test import hides the ztest Test class.
		String out = run(com.telnovan.ztest.Test.class);
		assertTrue(out, out.contains("namingContexts") && out.contains("\tdc=example"));
	}
}
