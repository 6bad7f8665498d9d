/*
 * Checks NRICChecker.validateNric in two groups. One covers the check letter for each of the S, T,
 * F and G prefixes. The other covers the shape of the input: null, a digit short, an unknown
 * prefix, and a letter among the digits.
 */
package com.telnovan.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NRICCheckerTest {

	@Test
	public void checkLetterOfEachPrefix() {
		// 1234567: weighted sum 106, +4 for T and G
		assertTrue(NRICChecker.validateNric("S1234567D"));
		assertTrue(NRICChecker.validateNric("T1234567J"));
		assertTrue(NRICChecker.validateNric("F1234567N"));
		assertTrue(NRICChecker.validateNric("G1234567X"));
		// Surrounding spaces and lower case are expected to be accepted.
		assertTrue(NRICChecker.validateNric(" s1234567d "));
		assertFalse(NRICChecker.validateNric("S1234567A"));
		// N is right for F1234567 but wrong for G1234567, because of the +4 for G.
		assertFalse(NRICChecker.validateNric("G1234567N"));
	}

	@Test
	public void shapeIsChecked() {
		assertFalse(NRICChecker.validateNric(null));
		assertFalse(NRICChecker.validateNric("S123456D"));
		assertFalse(NRICChecker.validateNric("A1234567D"));
		assertFalse(NRICChecker.validateNric("S12E4567D"));
	}
}
