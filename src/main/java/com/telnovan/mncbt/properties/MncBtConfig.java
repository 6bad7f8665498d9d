/*
 * Keeps one shared configuration object backed by a self-reloading MncBtProperties file. Whichever
 * getInstance call runs first picks the file, and every get reads from it.
 */
package com.telnovan.mncbt.properties;

import com.telnovan.ConfigPath;
import com.telnovan.util.StringUtil;

import java.util.Properties;

public class MncBtConfig {

	private static MncBtConfig instance = null;
	private static Properties properties = null;

	public static MncBtConfig getInstance() {
		if (instance == null) {
			properties = new MncBtProperties(ConfigPath.MNC_CONFIG);
			instance = new MncBtConfig();
		}
		return instance;
	}
	/**
	 * The path counts only on the first call; once an instance exists, later paths are ignored.
	 */
	public static MncBtConfig getInstance(String path) {
		if (instance == null) {
			properties = new MncBtProperties(path);
			instance = new MncBtConfig();
		}
		return instance;
	}
	
	public String get(String key) {
		return StringUtil.deNull(properties.getProperty(key));
	}
	public String get(String key, String defaultValue) {
		String result = StringUtil.deNull(properties.getProperty(key));
		// An empty value counts as unset, so a key set to blank still yields defaultValue.
		if (result.equals("")) {
			return defaultValue;
		}
		return result;
	}

}
