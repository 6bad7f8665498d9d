/*
 * Holds group names as public static String constants; the class has no instance fields or
 * methods, so it is used only through these names.
 */
package com.telnovan.ldap;

import java.io.Serializable;

public class LDAPGroup implements Serializable {

	public static String RETIREE = "RETIREE";
	public static String COMPANY = "COMPANY";
	public static String COMPANY_EMEDICAL = "COMPANY_EMEDICAL";
	public static String CMPB_PRPTS = "CMPB_PRPTS";
	public static String COMPANY_ADMIN = "COMPANY_ADMIN";
	public static String OTHERS = "OTHERS";
	/**
	 * The stored value differs from the constant's name, so comparisons must go through the
	 * constant rather than its spelling.
	 */
	public static String COMMONADMIN = "CommonAdmin2";
	public static String DXOADMIN = "DXOAdmin";
	
	public static String NSPAY_COMMONADMIN = "NSPAY Common Admin";
	
	public static String MRS_ADMIN = "MRS Admin";
	public static String MRS_PUBLIC_ACCESS = "MRS Public Access";
	
	public static String MED_APPT_ADMIN="MEDAPPTAdmin";
	public static String MED_APPT_BLOCK_BOOKING="MEDAPPTBLOCKBOOKING";
	public static String MED_APPT_CSO="MEDAPPTCSO";
	
	
	
	public static String MIW_CAM = "MIW_CAM";
	public static String MIW_CAM1 = "MIW_CAM1";
	public static String MIW_CAM2 = "MIW_CAM2";
	
}
