/*
 * Wraps one JDBC connection for a unit of work. startTransaction opens it from the JNDI DataSource
 * when one is found, or else through the subclass's createConnectionByDriverManager, and turns off
 * auto-commit. prepareStatement and prepareCall hand out statements and remember them, so commit
 * or rollback can close them and then the connection. Calls must keep that order: asking for a
 * statement before the connection is open throws SQLException, and after commit or rollback the
 * connection is closed, so each unit of work needs a new Transaction.
 */
package com.telnovan.ptag.transaction;

import com.telnovan.ptag.logger.PTagLogger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.naming.InitialContext;
import javax.naming.NoInitialContextException;
import javax.sql.DataSource;

/**
 * The abstract class <code>Transaction</code> provides open Connection,
 * commit, rollback and close the connected journal and dependent resources.
 * It has created only by subclass for each type of supported database.
 */
public abstract class Transaction {
    
	protected Connection connection = null;
		
	/**
	 * Each statement from prepareStatement is kept here until closeAll closes it.
	 */
	protected ArrayList preparedStatements = new ArrayList();
		
	protected ArrayList callableStatements = new ArrayList();
	
	protected ArrayList statements = new ArrayList();
	
	public static String DATASOURCE;
	
	public Transaction( String datasource ){
		this.DATASOURCE = datasource;
	}
		
	/**
	 * When JNDI has no initial context, the failure is logged and the driver-manager connection is
	 * used instead; any other exception, including a failed lookup of the name, is logged and
	 * rethrown.
	 */
	protected void createTransaction() throws Exception{
		try {
			InitialContext context = new InitialContext();
			DataSource ds = (DataSource)
			context.lookup( this.DATASOURCE );
			if( ds != null ) {
				this.connection = ds.getConnection();
			}else {
				createConnectionByDriverManager();
			}
			
			// Auto-commit is switched off so that nothing is written until commit is called, and
			// rollback can undo the work.
			if( this.connection != null ) {
				this.connection.setAutoCommit(false);
			}
		}catch( NoInitialContextException nice ) {
			nice.printStackTrace();
			PTagLogger.getLogger().error("Exception." + getClass().getName() + nice.getMessage());
			createConnectionByDriverManager();
			
			if( this.connection != null ) {
				this.connection.setAutoCommit(false);
			}
		}catch( Exception e ){
			e.printStackTrace();
			PTagLogger.getLogger().error("Exception." + getClass().getName() + e.getMessage());
			throw e;
		}
	}
	
	protected abstract void createConnectionByDriverManager() throws Exception;

	public void startTransaction() throws Exception{
		this.createTransaction();
	}
	
	public PreparedStatement prepareStatement(String sql) 
	throws SQLException{
      if ( this.connection != null ) {
			PreparedStatement preparedStatement = 
			this.connection.prepareStatement(sql);
			this.preparedStatements.add(preparedStatement);
			return preparedStatement;
		}else {
			throw new SQLException("Exception." + getClass().getName() + " Connection not found");	
		}
	}
	
	public CallableStatement prepareCall(String sql) 
	throws SQLException{
		if ( this.connection != null ) {
			CallableStatement callableStatement = this.connection.prepareCall(sql);
			this.callableStatements.add(callableStatement);
			return callableStatement;
		}else {
			throw new SQLException("Exception." + getClass().getName() + "Connection not found");	
		}
	}
	
	/**
	 * The finally block closes every statement and the connection even when commit throws, so the
	 * Transaction cannot be reused afterwards.
	 */
	public void commit() throws Exception{
		try {
			if ( this.connection != null ) {
				this.connection.commit();
			}
		} finally {
			this.closeAll();
		}
	}
	
	public void rollback() throws Exception{
		try {
			if ( this.connection != null ) {
				this.connection.rollback();
			}
		} finally {
			this.closeAll();
		}
	}
	
	/**
	 * Plain statements are not closed here; only prepared and callable statements are. The
	 * connection is closed even when closing a statement fails.
	 */
	private void closeAll() throws Exception{
		try {
			for ( int i=0; i<this.preparedStatements.size(); i++) {
				((PreparedStatement)this.preparedStatements.get(i)).close();
			}
			for ( int i=0; i<this.callableStatements.size(); i++) {
				((CallableStatement)this.callableStatements.get(i)).close();
			}
		} finally {
			if ( this.connection != null ) {
				this.connection.close();
			}
		}
	}	
}
