package com.telnovan.ztest;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestProgramsTest {

	private static String run(boolean nspay) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		System.setErr(new PrintStream(buf));
		try {
			if (nspay)
				TestNspay.main(new String[0]);
			else
				TestMain.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buf.toString();
	}

	@Test
	public void testMainPrintsGroups() throws Exception {
		assertEquals(" re.getParen(0)--><script>asdasd</script>\n re.getParen(1)-->t\n re.getParenCount()-->2\n", run(false));
	}

	@Test
	public void testNspayRunsBothEnquiriesSilently() throws Exception {
		assertEquals("", run(true));
	}
}
