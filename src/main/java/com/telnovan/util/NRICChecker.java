/*
 * Weighted-digit check-letter validation of an NRIC/FIN, after trimming and upper-casing the
 * input.
 */
package com.telnovan.util;

public class NRICChecker {
	private static final int[] WEIGHTS = { 2, 7, 6, 5, 4, 3, 2 };
	private static final String ST_LETTERS = "ABCDEFGHIZJ";
	private static final String FG_LETTERS = "KLMNPQRTUWX";

	/**
	 * Checks an NRIC/FIN: S, T, F or G, seven digits and the check letter of the digits.
	 */
	public static boolean validateNric(String nric) {
		if (nric == null)
			return false;
		nric = nric.trim().toUpperCase();
		if (nric.length() != 9)
			return false;
		char prefix = nric.charAt(0);
		if (prefix != 'S' && prefix != 'T' && prefix != 'F' && prefix != 'G')
			return false;
		int total = 0;
		for (int i = 0; i < 7; i++) {
			char c = nric.charAt(i + 1);
			if (c < '0' || c > '9')
				return false;
			total += (c - '0') * WEIGHTS[i];
		}
		if (prefix == 'T' || prefix == 'G')
			total += 4;
		// total % 11 lies in 0..10, so remainder is 1..11 and always indexes one of the 11
		// letters. For example, S1234567D sums to 106, 106 % 11 is 7, the remainder is 4 and index
		// 3 gives D; T1234567J sums to 110 with the offset, the remainder is 11 and index 10 gives
		// J.
		int remainder = 11 - (total % 11);
		String letters = (prefix == 'S' || prefix == 'T') ? ST_LETTERS : FG_LETTERS;
		return nric.charAt(8) == letters.charAt(remainder - 1);
	}
}
