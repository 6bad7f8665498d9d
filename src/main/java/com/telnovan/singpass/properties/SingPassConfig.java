/*
 * Process-wide settings read from a properties file. The file is loaded once, on the first
 * getInstance call, into a shared SingPassProperties. Lookups go through get, and isDebug reads
 * the DEBUG key from the same instance.
 */
package com.telnovan.singpass.properties;

import com.telnovan.ConfigPath;
import com.telnovan.singpass.SingPassConstant;
import com.telnovan.util.StringUtil;

import java.util.Properties;

public class SingPassConfig {
    private static SingPassConfig instance = null;
    private static Properties properties = null;

    public static synchronized SingPassConfig getInstance() {
        if (instance == null) {
            // Whichever getInstance call runs first picks the file. A later call that names
            // another file returns the existing instance and loads nothing.
            properties =  new SingPassProperties(ConfigPath.SINGPASS_CONFIG);
            instance = new SingPassConfig();
        }
        return instance;
    }
    
    public static synchronized SingPassConfig getInstance(String propFileName) {
        if (instance == null) {
            properties =  new SingPassProperties(propFileName);
            instance = new SingPassConfig();
        }
        return instance;
    }
    
    public String get(String key) {
        return StringUtil.deNull(properties.getProperty(key));
    }

    /**
     * Falls back to defaultValue when the value is empty as well as when it is missing.
     */
    public String get(String key, String defaultValue) {
        String value = StringUtil.deNull(properties.getProperty(key));
        if (value.equals("")) {
            value = defaultValue;
        }
        return value;
    }
    
    public boolean isDebug() {
        // Exact, case-sensitive match, so "yes" or "Yes" leaves debug off.
        return getInstance().get(SingPassConstant.DEBUG).equals("YES");
    }
}
