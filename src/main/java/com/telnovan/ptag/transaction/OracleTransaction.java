package com.telnovan.ptag.transaction;

import java.sql.DriverManager;

/**
 * Provides transaction capability wrapper to the Oracle database.
 */
public class OracleTransaction extends Transaction {

	public OracleTransaction(String datasource) {
		super(datasource);
	}

	/**
	 * Used when no DataSource is found or JNDI has no initial context; it opens a direct thin JDBC
	 * connection to a fixed host, port and SID.
	 */
	protected void createConnectionByDriverManager() throws Exception {
		Class.forName("oracle.jdbc.driver.OracleDriver");

		this.connection = DriverManager.getConnection(
				"jdbc:oracle:thin:@" + "172.17.2.17" + ":" + 1521 + ":" + "ISVCEPS", "usrsso1", "<DB_PASSWORD>" );
	}
}
