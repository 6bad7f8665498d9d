package com.telnovan.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberUtil {
	private NumberUtil() {
	}
	
	public static String format(double number, int decimalDigit) {
		NumberFormat df = NumberFormat.getInstance();
		df.setMinimumFractionDigits(decimalDigit);
		df.setMaximumFractionDigits(decimalDigit);
		return df.format(number);
	}
	
	public static String format(double number, String format) {
		NumberFormat df = NumberFormat.getInstance();
		((DecimalFormat)df).applyPattern(format);

		return df.format(number);
	}
	
	/**
	 * Get bytes from integer.
	 * Each 8-bit group is stored as a pair: high bit first, then the low 7 bits.
	 * @param integer
	 */
	public static byte[] getByte(int integer) {
		byte[] b = new byte[8];
		
		// Fills pairs from the end backwards, so the lowest byte ends up in b[6] and b[7] and the
		// highest in b[0] and b[1].
		for (int i=b.length-2; i>=0; i-=2) {
			short s = (short) (integer & 0xFF);
			b[i+1] = (byte)(s & 0x7F);
			// Only bit 7 of the masked byte is left here, so every stored byte is 0 or 1 for the
			// high half and 0 to 127 for the low half.
			b[i]   = (byte)(s >> 7);
			integer >>>= 8;
		}
		
		return b;
	}
	
	/**
	 * Format string to double value.
	 * @param integer leading part
	 * @param fraction trailing part
	 */
	public static double getDouble(int integer, int fraction) {
		// The fraction is appended as decimal digits, so leading zeros are lost: (3, 5) gives 3.5
		// and (3, 50) also gives 3.5.
		StringBuffer buff = new StringBuffer();
		buff.append(integer);
		buff.append(".");
		buff.append(fraction);
		return Double.parseDouble(buff.toString());
	}
	
	/**
	 * Format string to float value.
	 * @param integer leading part
	 * @param fraction trailing part
	 */
	public static float getFloat(int integer, int fraction) {
		StringBuffer buff = new StringBuffer();
		buff.append(integer);
		buff.append(".");
		buff.append(fraction);
		return Float.parseFloat(buff.toString());
	}
	
	/**
	 * Get integer from the 8 bytes produced by getByte.
	 * @param b
	 */
	public static int getInt(byte[] b) {
		int rval = 0;
		
		// Decodes the pairs in the same order getByte writes them, shifting left 8 after each of
		// the first three so the last pair lands in the low byte.
		for (int i=0; i<6; i+=2) {
			short t = (short)b[i];
			t = (short)(t << 7);
			t = (short)(t | b[i+1]);
			rval = rval | t;
			rval = rval << 8;
		}
		
		short t = (short)b[6];
		t = (short)(t << 7);
		t = (short)(t | b[7]);
		rval = rval | t;
		
		return rval;
	}
	
	
	/**
	 * The method right aligns the resulting number. All spaces to the left of the number are filled in with zeros.
	 * @param number
	 * @param totalDigits
	 */
	public static String lPad(int number, int totalDigits) {		
		String sVal = String.valueOf(number);
		int intLength = sVal.length();
		
		// A number already as long as totalDigits is returned unchanged, never truncated; a minus
		// sign counts toward the length.
		if (intLength >= totalDigits)
			return sVal;
		
		StringBuffer sb = new StringBuffer();
		for(int i = intLength; i < totalDigits; i++)
			sb.append("0"); // append zero.
		
		sb.append(sVal);
		
		return sb.toString();
	}
	
	/**
	 * The method left aligns the resulting number. All spaces to the right of the number are filled in with zeros.
	 * @param number
	 * @param totalDigits
	 */
	public static String rPad(int number, int totalDigits) {		
		StringBuffer sb = new StringBuffer(String.valueOf(number));
		int intLength = sb.length();
		
		// Padding on the right changes the value, so 12 padded to 4 gives "1200".
		if (intLength >= totalDigits)
			return sb.toString();
		
		for(int i = intLength; i < totalDigits; i++)
			sb.append("0");
			
		return sb.toString();
	}
	/**
	 * This method will test if string value is a decimal number or an integer.
	 * 
	 * @param number
	 * @param isDouble
	 */
	public static boolean isNumber(String number, boolean isDouble) {
		try {
			// Long.parseLong accepts only whole numbers with an optional sign, while
			// Double.parseDouble also takes forms such as "1e3" or "NaN".
			if (isDouble)
				Double.parseDouble(number);
			else
				Long.parseLong(number);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
