/*
 * Checks that PasswordGenerator gives a different 8-character password on each of two calls, drawn
 * from the set in the regex and never repeating a character.
 */
package com.telnovan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PasswordGeneratorTest {

	@Test
	public void newEightCharacterPasswordEachCall() {
		String first = PasswordGenerator.getGeneratePassword();
		String second = PasswordGenerator.getGeneratePassword();
		assertEquals(8, first.length());
		assertFalse(first.equals(second));
		// mixed-case letters and digits without i, l, o, 0, 1; no character twice
		assertTrue(first, first.matches("[a-hjkmnp-zA-HJKMNP-Z2-9]{8}"));
		for (int i = 0; i < first.length(); i++) {
			// indexOf returns the first position, so it equals i only if the character does not
			// occur earlier.
			assertEquals(first, i, first.indexOf(first.charAt(i)));
		}
	}
}
