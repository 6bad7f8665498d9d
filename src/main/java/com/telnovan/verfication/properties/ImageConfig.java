package com.telnovan.verfication.properties;

import com.telnovan.ConfigPath;
import com.telnovan.util.StringUtil;

import java.util.Properties;

/**
 * Singleton Configuration Controller
 *
 */
public class ImageConfig {

    /**
     * Both fields are set on the first getInstance call and reused afterwards.
     */
    private static ImageConfig instance = null;
    private static Properties properties = null;

    /**
     * Keys read by ImageVerification; HEIGHT, WIDTH and LENGTH_OF_CODE must hold integers.
     */
    public static String HEIGHT="HEIGHT";
    public static String WIDTH="WIDTH";
    public static String LENGTH_OF_CODE="LENGTH_OF_CODE";
    public static String SESSION_CODE_NAME="SESSION_CODE_NAME";

    /**
     * Default Constructor
     */
    public ImageConfig() {

    }

    /**
     * get Instance of ImageConfig
     *
     * @return instance
     */
    public static ImageConfig getInstance() {

        if (instance == null) {
            properties = new ImageProperties(ConfigPath.IMAGEVERIFICATION_CONFIG);
            instance = new ImageConfig();
        }
        return instance;
    }

    /**
     * get Instance of ImageConfig loaded from the given properties file
     *
     * @param String property (path of the properties file)
     * @return instance
     */
    public static ImageConfig getInstance(String property) {

        // The path counts only on the first call; once an instance exists, any other path is
        // ignored.
        if (instance == null) {
            properties = new ImageProperties(property);
            instance = new ImageConfig();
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
}
