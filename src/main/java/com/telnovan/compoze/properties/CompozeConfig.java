/*
 * Loads CompozeProperties once into a static Properties and answers string lookups from it.
 * Whichever getInstance overload runs first fixes the file, and later calls return that same
 * instance whatever path they pass.
 */
package com.telnovan.compoze.properties;

import com.telnovan.ConfigPath;
import com.telnovan.util.StringUtil;

import java.util.Properties;

public class CompozeConfig {
	private static CompozeConfig instance = null;
	private static Properties properties = null;
	public static String COMPOZE_SLEEP = "COMPOZE_SLEEP";

	public static CompozeConfig getInstance() {
		if (instance == null) {
			properties = new CompozeProperties(ConfigPath.COMPOZE_CONFIG);
			instance = new CompozeConfig();
		}
		return instance;
	}
	
	protected static CompozeConfig getInstance(String configPath) {
		if (instance == null) {
			properties = new CompozeProperties(configPath);
			instance = new CompozeConfig();
		}
		return instance;
	}
	
	public String get(String key) {
		return StringUtil.deNull(properties.getProperty(key));
	}

	/**
	 * A value that is empty after deNull returns defaultValue instead, whether the key is absent
	 * or set to a blank value.
	 */
	public String get(String key, String defaultValue) {
		String value = StringUtil.deNull(properties.getProperty(key));
		if (value.equals(""))
			return defaultValue;
		return value;
	}

}
