/*
 * Shared string constants for the mncbt package: lookup keys, two service operation names, and
 * acknowledge and result codes. There is no logic, and callers read the public static fields
 * directly. Each field's value equals its own name, except SERVICE_GET_COUNTRY_LIST,
 * SERVICE_NOTIFY and STATUS_CODE.
 */
package com.telnovan.mncbt;

public class MncBtConstants {
	
	/**
	 * These three keys and the two flags at MAINTENANCE_FLAG and DEBUG_FLAG carry their own names
	 * as values, so a lookup by any of them uses that exact upper-case text.
	 */
	public static String MINDEF_MNC_JNDI_URL = "MINDEF_MNC_JNDI_URL";
	public static String MINDEF_MNC_JNDI_FACTORY = "MINDEF_MNC_JNDI_FACTORY";
	public static String CALL_CENTER_NO = "CALL_CENTER_NO";
	
	public static String URL = "URL";
	/**
	 * Unlike the keys around them, the two service names hold camel-case words that differ from
	 * their field names.
	 */
	public static String SERVICE_GET_COUNTRY_LIST = "getCountryList";
	public static String SERVICE_NOTIFY = "notify";
	
	public static String MAINTENANCE_FLAG = "MAINTENANCE_FLAG";
	public static String DEBUG_FLAG = "DEBUG_FLAG";
	
	/**
	 * These four keys also equal their names, so MAX_TRIP looks up the text "MAX_TRIP" and not a
	 * number.
	 */
	public static String MAX_TXNID_LENGTH = "MAX_TXNID_LENGTH";
	public static String DATE_FORMAT = "DATE_FORMAT";
	public static String MAX_TRIP = "MAX_TRIP";
	public static String VALID_SOURCE = "VALID_SOURCE";
	/**
	 * The value "CODE_" ends in an underscore and differs from the field name, so code comparing
	 * against "STATUS_CODE" will not match it.
	 */
	public static String STATUS_CODE = "CODE_";
	
	// Acknowledge codes
	public static String SUCESSFUL_NOTIFY = "SUCESSFUL_NOTIFY";
	/**
	 * Each acknowledge code's value is its exact field name, spelling included, so the text sent
	 * or compared must match character for character.
	 */
	public static String INVALID_SOURCE_ID = "INVALID_SOURCE_ID";
	public static String INVALID_TRANSACTION_ID = "INVALID_TRANSACTION_ID";	
	public static String INVALID_COUNTRY_CODE = "INVALID_COUNTRY_CODE";
	public static String TRIP_DURATION_DOES_NOT_TALLY = "TRIP_DURATION_DOES_NOT_TALLY";
	public static String MAX_10_COUNTRY = "MAX_10_COUNTRY";
	public static String DESTINATION_NOT_SPECIFIED = "DESTINATION_NOT_SPECIFIED";
	public static String INVALID_RET_DATE = "INVALID_RET_DATE";
	public static String INVALID_DEP_DATE = "INVALID_DEP_DATE";	
	public static String INVALID_DOB = "INVALID_DOB";
	public static String INVALID_CONTACT = "INVALID_CONTACT";
	public static String INVALID_XML = "INVALID_XML";	
	public static String DUP_TRANSATION_ID = "DUP_TRANSATION_ID";
	/**
	 * The APP_ group follows the same rule: each value repeats its name, prefix included.
	 */
	public static String APP_INVALID_NRIC = "APP_INVALID_NRIC";
	public static String APP_NO_DETAILS = "APP_NO_DETAILS";
	public static String APP_DEP_DATE_MORE_THAN_7_DAYS = "APP_DEP_DATE_MORE_THAN_7_DAYS";
	public static String APP_TRIP_LESS_THAN_24HR = "APP_TRIP_LESS_THAN_24HR";
	public static String APP_TRIP_MORE_THAN_6MTH = "APP_TRIP_MORE_THAN_6MTH";
	public static String APP_DOB_NRIC_MISMATCH = "APP_DOB_NRIC_MISMATCH";
	public static String APP_DEP_AFTER_RETURN_DATE = "APP_DEP_AFTER_RETURN_DATE";
	public static String APP_DUP_DEP_DATE = "APP_DUP_DEP_DATE";
	public static String APP_DEP_DATE_MORE_THAN_6MTH = "APP_DEP_DATE_MORE_THAN_6MTH";
	public static String APP_EXIT_CONTROL = "APP_EXIT_CONTROL";
	
	public static String INVALID_DURATION_FORMAT = "INVALID_DURATION_FORMAT";
	
	/**
	 * SERVICE_NOT_AVAILABLE and MAINTENANCE are plain codes whose values match their names, like
	 * the rest.
	 */
	public static String SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	public static String MAINTENANCE = "MAINTENANCE";
	
	// Get Country Error Code
	public static String SUCESSFUL_COUNTRY = "SUCESSFUL_COUNTRY";
	
}
