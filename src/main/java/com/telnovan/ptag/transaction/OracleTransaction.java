package com.telnovan.ptag.transaction;

import com.telnovan.ptag.PTagConstant;
import com.telnovan.ptag.properties.PTagConfig;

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
	 * connection to a fixed host, port and SID, as the account DB_USER / DB_PASSWORD of the P-Tag
	 * settings.
	 */
	protected void createConnectionByDriverManager() throws Exception {
		Class.forName("oracle.jdbc.driver.OracleDriver");

		this.connection = DriverManager.getConnection(
				"jdbc:oracle:thin:@" + "172.17.2.17" + ":" + 1521 + ":" + "ISVCEPS",
				PTagConfig.getInstance().get(PTagConstant.DB_USER), PTagConfig.getInstance().get(PTagConstant.DB_PASSWORD) );
	}
}
