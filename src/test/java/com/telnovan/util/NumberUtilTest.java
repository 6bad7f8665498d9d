/*
 * Checks NumberUtil: grouped and patterned decimal formatting, a double built from two ints, left
 * and right zero padding, number checks with and without a decimal point, and the round trip of an
 * int through a byte array.
 */
package com.telnovan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class NumberUtilTest {

	@Test
	public void formatsNumbers() {
		Locale old = Locale.getDefault();
		// The default locale is set to US so the grouping and decimal separators are comma and
		// dot, and it is restored in finally.
		Locale.setDefault(Locale.US);
		try {
			assertEquals("1,234.50", NumberUtil.format(1234.5, 2));
			assertEquals("003.14", NumberUtil.format(3.14159, "000.00"));
		} finally {
			Locale.setDefault(old);
		}
		// getDouble(3, 5) gives 3.5: the first int is the whole part and the second the digits
		// after the point.
		assertEquals(3.5, NumberUtil.getDouble(3, 5), 0);
	}

	@Test
	public void padsAndChecksNumbers() {
		assertEquals("0042", NumberUtil.lPad(42, 4));
		assertEquals("4200", NumberUtil.rPad(42, 4));
		// A number wider than the width is returned unchanged, not cut.
		assertEquals("12345", NumberUtil.lPad(12345, 4));
		assertEquals("12345", NumberUtil.rPad(12345, 4));

		assertTrue(NumberUtil.isNumber("-91234567", false));
		assertFalse(NumberUtil.isNumber("1.5", false));
		assertFalse(NumberUtil.isNumber("9123 4567", false));
		assertTrue(NumberUtil.isNumber("1.5", true));
		assertFalse(NumberUtil.isNumber("abc", true));
	}

	@Test
	public void bytesRoundTrip() {
		// The values cover byte edges, the sign bit and both int limits. Each must give 8 bytes
		// and read back as the same int.
		int[] values = { 0, 1, 127, 128, 255, 256, 65535, -1, Integer.MAX_VALUE, Integer.MIN_VALUE, 0x12345678 };
		for (int i = 0; i < values.length; i++) {
			byte[] b = NumberUtil.getByte(values[i]);
			assertEquals(8, b.length);
			assertEquals(values[i], NumberUtil.getInt(b));
		}
	}
}
