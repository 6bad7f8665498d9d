/*
 * Runs the main of TestMain or TestNspay with standard output and standard error captured into one
 * buffer, then checks what they print. TestMain must print its regex groups. TestNspay must print
 * two enquiry results of four lines each.
 */
package com.telnovan.ztest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TestProgramsTest {

	private static String run(boolean nspay) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		// Standard error goes into the same buffer, so anything printed there counts toward the
		// exact match and the line count.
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
		// An exact match, so any extra output fails the test.
		assertEquals(" re.getParen(0)--><script>asdasd</script>\n re.getParen(1)-->t\n re.getParenCount()-->2\n", run(false));
	}

	@Test
	public void testNspayPrintsBothEnquiryResults() throws Exception {
		// Split on "\n" into 8 lines. Each block of four is compared as a set, so the order within
		// a result does not matter, but the SCDF result must come before the SPF one.
		List lines = Arrays.asList(run(true).split("\n"));
		assertEquals(8, lines.size());
		assertTrue(lines.toString(), lines.subList(0, 4).containsAll(Arrays.asList(new String[] { "ORGANISATION-->SCDF", "NRIC-->S0000001A", "DATE-->20060515", "VALID-->Y" })));
		assertTrue(lines.toString(), lines.subList(4, 8).containsAll(Arrays.asList(new String[] { "ORGANISATION-->SPF", "NRIC-->S0000002B", "DATE-->20060705", "VALID-->N" })));
	}
}
