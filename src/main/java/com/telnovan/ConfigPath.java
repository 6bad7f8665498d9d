/*
 * Holds relative paths to properties files, each built by joining the shared config directory
 * prefix with a file name. The fields are public, static and non-final, so callers read them
 * directly and can reassign them while running.
 */
package com.telnovan;

public class ConfigPath{
  /**
   * The joins below run once when the class initialises, so changing this prefix later doesn't
   * change the derived paths.
   */
  private static String CONFIG_PATH = "config/";
  public static String LDAP_CONFIG = CONFIG_PATH+"LDAPConfig.properties";
  public static String MAIL_CONFIG = CONFIG_PATH+"MailConfig.properties";
  public static String MNC_CONFIG = CONFIG_PATH+"MncBtConfig.properties";
  public static String SMS_CONFIG = CONFIG_PATH+"SMSConfig.properties";
  public static String CSO_CONFIG = CONFIG_PATH+"CSOConfig.properties";
  public static String PTAG_CONFIG = CONFIG_PATH+"PTagConfig.properties";
  public static String SINGPASS_CONFIG = CONFIG_PATH+"SingpassConfig.properties";
  public static String COMPOZE_CONFIG = CONFIG_PATH+"CompozeConfig.properties";
  public static String IMAGEVERIFICATION_CONFIG = CONFIG_PATH+"ImageVerfication.properties";
  public static String XSS_CONFIG = CONFIG_PATH+"XssConfig.properties";
}
