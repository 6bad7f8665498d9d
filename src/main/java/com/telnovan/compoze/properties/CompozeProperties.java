/*
 * Passes either a Properties object or a file path straight to NSPProperties, which does the
 * loading; loadPropertiesConfig has an empty body.
 */
package com.telnovan.compoze.properties;

import com.telnovan.util.NSPProperties;

import java.util.Properties;

public class CompozeProperties extends NSPProperties {
	public CompozeProperties() {
	}

	/**
	 * Constructor
	 * 
	 * @param properties
	 *            Properties object
	 */
	public CompozeProperties(Properties properties) {
		super(properties);
	}

	/**
	 * Constructor
	 * 
	 * @param filePath
	 */
	public CompozeProperties(String filePath) {
		super(filePath);
	}

	public void loadPropertiesConfig() {
	}
}
