/*
 * Lazily creates one shared instance whose static Properties come from a MailProperties file. The
 * first getInstance call decides which file is loaded, and later calls return that same instance.
 * The get methods look keys up in that file.
 */
package com.telnovan.mail;

import com.telnovan.ConfigPath;
import com.telnovan.util.StringUtil;

import java.util.Properties;

public class MailConfig
{
  private static MailConfig instance = null;
  private static Properties properties = null;

  /**
   * The full path to the temporary folder for storing attachment file
   */
  public static String MAIL_TEMP_DIR = "MAIL_TEMP_DIR";

  /**
   * The host name of the SMTP server or IP address
   */
  public static String MAIL_HOST = "MAIL_HOST";
  public static String MAIL_TRANSPORT = "MAIL_TRANSPORT";
  public static String MAIL_USER = "MAIL_USER";
  public static String MAIL_PASSWORD = "MAIL_PASSWORD";

  public MailConfig() {}

  public static MailConfig getInstance()
  {
    if (instance == null)
    {
      // MailProperties watches its file, so values read later through get follow edits to it.
      properties = new MailProperties(ConfigPath.MAIL_CONFIG);
      instance = new MailConfig();
    }

    return instance;
  }

  /**
   * The path is used only when no instance exists yet; after that it is ignored.
   */
  public static MailConfig getInstance(String configFile)
  {
    if (instance == null)
    {
      properties = new MailProperties(configFile);
      instance = new MailConfig();
    }

    return instance;
  }

  public String get(String key)
  {
    return StringUtil.deNull(properties.getProperty(key));
  }

  public String get(String key, String defaultValue)
  {
    // For example, a key whose value is empty returns defaultValue rather than "".
    String value = StringUtil.deNull(properties.getProperty(key));
    if (value.equals("")) value = defaultValue;
    return value;
  }
}
