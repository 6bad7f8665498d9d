/*
 * Both methods return a new OracleTransaction for the given data source name; the second does so
 * only when dbms is 1, otherwise null.
 */
package com.telnovan.ptag.transaction;

public class TransactionFactory {
	public static Transaction getTransaction( String datasource )  {
		return new com.telnovan.ptag.transaction.OracleTransaction( datasource );
	}
	
	public static Transaction getTransaction( int dbms, String datasource ) {
		switch( dbms ) {
			// 1 selects Oracle
			case 1: return new com.telnovan.ptag.transaction.OracleTransaction( datasource );	
			default: return null;
		}
	}
}
