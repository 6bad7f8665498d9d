package com.telnovan.xss.properties;

import com.telnovan.ConfigPath;
import com.telnovan.util.StringUtil;
import com.telnovan.xss.XssConstant;

import java.util.Properties;

/**
 * Singleton Configuration Controller
 *
 */
public class XssConfig {

    /**
     * If XssProperties throws, neither field is set, so the next getInstance call tries to load
     * again.
     */
    private static XssConfig instance = null;
    private static Properties properties = null;

    /**
     * Default Constructor
     */
    public XssConfig() {

    }

    /**
     * get Instance of XssConfig
     *
     * @return instance
     */
    public static XssConfig getInstance() {

        if (instance == null) {
            properties = new XssProperties(ConfigPath.XSS_CONFIG);
            instance = new XssConfig();
        }
        return instance;
    }

    /**
     * get Instance of XssConfig loaded from the given properties file
     *
     * @param String property (path of the properties file)
     * @return instance
     */
    public static XssConfig getInstance(String property) {

        // The path counts only on the first call; later calls return the existing instance.
        if (instance == null) {
            properties = new XssProperties(property);
            instance = new XssConfig();
        }
        return instance;
    }


    /**
     * get value according to key
     *
     * @param String key (property key)
     * @return String
     */
    public String get(String key) {
    	return StringUtil.deNull(properties.getProperty(key));
    }

    /**
     * get value according to key, or the default value if the value is empty
     *
     * @param String key (property key)
     * @param String defaultVal (default value if empty)
     * @return String
     */
    public String get(String key,String defaultVal) {
        String value = StringUtil.deNull(properties.getProperty(key));
        // An empty value is treated like an absent one and yields defaultVal.
        if (value.equals("")) {
            return defaultVal;
        } else {
            return value;
        }
    }


	/**
	 * return true if system is in debug mode
	 * @return
	 */
	public boolean isDebug()
	{
		// Only the exact text "YES" turns debug on; "yes" or "true" leave it off.
		return getInstance().get(XssConstant.DEBUG).equals("YES");
	}

}
