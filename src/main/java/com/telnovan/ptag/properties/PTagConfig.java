package com.telnovan.ptag.properties;

import com.telnovan.ConfigPath;
import com.telnovan.util.StringUtil;

import java.util.Properties;

/**
 * The <code>PTagConfig</code> class allows to get the value for the specified
 * property key from the <code>PTagProperties</code> class.
 * 
 */
public class PTagConfig {
	/**
	 * Both fields are set once on the first getInstance call; later calls keep that first file
	 * whatever filename they pass.
	 */
	private static PTagConfig instance = null;
	private static Properties properties = null;

	/**
	 * Returns the single instance of <code>PTagConfig</code>.
	 * 
	 */
	public static PTagConfig getInstance() {

		if (instance == null) {
			properties = new PTagProperties(ConfigPath.PTAG_CONFIG);

			instance = new PTagConfig();
		}
		return instance;
	}

	/**
	 * Returns the single instance of <code>PTagConfig</code>.
	 * 
	 */
	protected static PTagConfig getInstance(String filename) {

		if (instance == null) {
			properties = new PTagProperties(filename);

			instance = new PTagConfig();
		}
		return instance;
	}

	/**
	 * Gets property value for the specified key.
	 * 
	 */
	public String get(String key) {
		// A missing key is passed through StringUtil.deNull rather than returned as a raw null.
		return StringUtil.deNull( properties.getProperty(key));
	}

	/**
	 * Gets property value for the specified key. If no value is found for the
	 * specified key, then the default value is returned.
	 * 
	 */
	public String get(String key, String defaultValue) {
		// An empty value is treated the same as a missing key, so both yield defaultValue.
		String value = StringUtil.deNull( properties.getProperty(key));
		if (value.equals("")) {
			value = defaultValue;
		}
		return value;
	}
}
