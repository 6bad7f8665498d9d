package com.telnovan.ptag;

/**
 * The values are configuration key names to look up, not the settings themselves. The fields are
 * not final, so any code can reassign them.
 */
public class PTagConstant {

	/* Data source name (With respect to the configuration file in the classpath) */
	public static String DATASOURCE = "DATASOURCE";
	
	/* Data delimiter (With respect to the configuration file in the classpath) */
	public static String DELIMITER = "DELIMITER";
	
	/* Cache public mode (With respect to the configuration file in the classpath) */
	public static String PUBLIC = "PUBLIC";
	
	/* Cache expire time (With respect to the configuration file in the classpath) */
	public static String EXPIRE = "EXPIRE";
	
	/* Object pool size (With respect to the configuration file in the classpath) */
	public static String OBJECT_POOL_SIZE = "OBJECT_POOL_SIZE";
	
	/* Account of the direct database connection (With respect to the configuration file in the classpath) */
	public static String DB_USER = "DB_USER";
	
	/* Password of that account (With respect to the configuration file in the classpath) */
	public static String DB_PASSWORD = "DB_PASSWORD";
	
	
}
