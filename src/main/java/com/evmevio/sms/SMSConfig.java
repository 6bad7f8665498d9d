package com.evmevio.sms;

import com.telnovan.ConfigPath;
import com.telnovan.util.StringUtil;

import java.util.Properties;

/**
 * Class for accessing the properties in SMSConfig.properties
 * 
 */
public class SMSConfig {
    
    private static SMSConfig instance = null;
    private static Properties properties = null;   
    
    public static String DELETE_URL = "DELETE_URL";
    public static String READ_URL = "READ_URL";
    public static String SEND_URL = "SEND_URL";    
    
	/**
	 * The first call to either getInstance decides which file is loaded; later calls return the
	 * same instance and ignore any path they are given.
	 */
	public static synchronized SMSConfig getInstance() {
	    if (instance == null) {
	        properties = new SMSProperties(ConfigPath.SMS_CONFIG);
	        instance = new SMSConfig();
	    }
	    
	    return instance;
    }
    
    /**
     * Gets the instance of SMSConfig using another file as property file.
     * @param configPath File path of property file.
     * @return      An instance of SMSConfig class
     */
    public static synchronized SMSConfig getInstance(String configPath) {
	    // configPath is used only when no instance exists yet; otherwise the file already loaded
	    // stays in use.
	    if (instance == null) {
	        properties = new SMSProperties(configPath);
	        instance = new SMSConfig();
	    }
	    
	    return instance;
    }
    
    /**
	 * Gets the property value for the key
	 * @param String        The key to look up
	 * @return String       The property value associated with the key 
     */
    public String get(String key) {
        // Reads the shared static properties, so every caller sees values reloaded by
        // SMSProperties.
        return StringUtil.deNull(properties.getProperty(key));
    }
    
    /**
	 * Gets the property value for the key, with a default value
	 * @param String        The key to look up
	 * @param String        The default value
	 * @return String       The property value associated with the key 
     */
    public String get(String key, String defaultValue) {
        String value = StringUtil.deNull(properties.getProperty(key));
        
        // An empty value falls back to defaultValue, the same as a key that is absent.
        if (value.equals("")) {
            return defaultValue;
        }
        return value;
    }
    
    public static void main(String[] args) {
        System.out.println("\n\n\n\n\nSMSConfig.main () -->" + getInstance().get(SEND_URL));
    }
}
