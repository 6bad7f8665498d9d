package com.telnovan.ptag.properties;

import com.telnovan.ptag.bm.PTagBizMgr;
import com.telnovan.util.NSPProperties;

import java.util.Properties;

/**
 * The <code>PTagProperties</code> class allows to get the properties from the configuration file.
 * 
 */
public class PTagProperties extends NSPProperties {

	public PTagProperties() {
		super();
	}
	
	public PTagProperties(Properties props) {
		super(props);
	}
	
	public PTagProperties(String path) {
		super(path);
	}
	
	/**
	 * Hands loading over to PTagBizMgr.loadConfig instead of reading anything here.
	 */
	public void loadPropertiesConfig() {
		PTagBizMgr.loadConfig();
	}
}
