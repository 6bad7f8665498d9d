/*
 * Looks up the P_TAG values for one NRIC through a caller-supplied Transaction, which must already
 * hold an open connection, and returns them as a list of strings.
 */
package com.telnovan.ptag.dao;

import com.telnovan.ptag.logger.PTagLogger;
import com.telnovan.ptag.transaction.Transaction;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class PTagDao {
	private static PTagDao ptagDao = null;
	public static PTagDao getInstance(){
		if(ptagDao == null){
			ptagDao = new PTagDao();
		}
		return ptagDao;
	}
	
	/**
	 * An NRIC with no rows gives an empty list; an SQLException is logged and rethrown, and the
	 * statement stays registered with the transaction, which closes it again on commit or
	 * rollback.
	 */
	public ArrayList getPTag(String nric, Transaction t)
	throws SQLException{
		final String sql = " SELECT P_TAG FROM IMIS2.VW_PORTAL_COMMON_PERS WHERE NRIC = ? "; 
		PreparedStatement pStatement = null;
		ResultSet resultSet = null; 
		ArrayList result = new ArrayList(0);
		try{
			pStatement = t.prepareStatement(sql);
			pStatement.setString(1, nric);
			resultSet = pStatement.executeQuery();
			while (resultSet.next()){
				result.add(resultSet.getString("P_TAG"));
			} 
			pStatement.close();
			resultSet.close();	
		}catch(SQLException e){
			PTagLogger.getLogger().error("Exception." + getClass().getName() + e.getMessage());
			throw e;
		} finally {
			try {
				if (pStatement!=null)
					pStatement.close();
				if (resultSet!=null)
					resultSet.close();
			} catch (Exception esql) {
			}
		}
		return result;
	}
}
