/*
 * Holds string identifiers, each equal to its own field name, such as ECAREER for ECAREER. The
 * fields are public static and not final, so any caller can reassign them.
 */
package com.evmevio.sms;

import java.io.Serializable;

/**
 * Serialization writes no static fields, so instances carry none of these values.
 */
public class SMSConstant implements Serializable{

    public static String ECAREER = "ECAREER";
    public static String EBAL = "EBAL";
    public static String EEP = "EEP";
    public static String EHEALTH = "EHEALTH";
    public static String EICT = "EICT";
    public static String EMEDAPPT = "EMEDAPPT";
    public static String ESCHOLARSHIP = "ESCHOLARSHIP";
    public static String IPPT = "IPPT";
    public static String MRS = "MRS";
    public static String NSPAY = "NSPAY";
    public static String NSREG = "NSREG";
    public static String SELFUPD = "SELFUPD";
    
    // Reset password SMS
    public static String PORTAL_RESET_PWD = "PORTAL_RESET_PWD";
    public static String CSO_RESET_PWD = "CSO_RESET_PWD";

}
