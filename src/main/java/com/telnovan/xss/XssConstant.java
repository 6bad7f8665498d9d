/*
 * Keys into the XSS configuration; SECFILTER gets a number appended, as in SECFILTER.1.
 */
package com.telnovan.xss;

public class XssConstant {
	
	public static String DEBUG = "DEBUG";
	public static String SECFILTER = "SECFILTER.";
	public static String HOMEPAGE = "HOMEPAGE";
}
