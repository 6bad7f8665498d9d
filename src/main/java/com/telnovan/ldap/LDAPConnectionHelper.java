/*
 * Keeps three netscape ConnectionPools in static fields: a primary and a secondary directory that
 * share one port and bind account, and an optional email directory with its own settings. The
 * static initializer builds them through loadConfig, which reads every setting from LDAPConfig at
 * call time. getConnection prefers pool one, falls back to pool two and caps search results on
 * whatever it hands out. disconnectLDAP returns a connection to the pool whose host it matches and
 * rebinds it as the pool account. The email pair works the same way against pool three, without
 * fallback or rebinding.
 */
package com.telnovan.ldap;

import com.telnovan.ldap.exception.LDAPConnectionException;

import java.util.Timer;
import java.util.TimerTask;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.util.ConnectionPool;

/**
 * 1) get all configuration from property file
 * 2) get open connection from pool
 */

public class LDAPConnectionHelper {
	/**
	 * Applied as the SIZELIMIT option to every connection returned by getConnection and
	 * getEmailLDAPConnection.
	 */
	private static int SEARCH_LIMIT = 100000;
	private static Timer timer;
	/**
	 * 1000 ms × 60 × 5 = 300000 ms.
	 */
	private static int RENEW_INTERVAL = 1000 * 60 * 5; // 5min
	/**
	 * Public and static, so every caller in the JVM shares these pools, and loadConfig replaces
	 * them for all of them.
	 */
	public static ConnectionPool connectionPool1, connectionPool2,connectionPool3;

	
	static { //run only once
		loadConfig();
	}


	private static void printPool() {
	}

	protected synchronized static void loadConfig() {
	
		// Existing pools are destroyed before new ones are built, so a reload does not leave the
		// old pools' connections open.
		if (connectionPool1 != null)
			connectionPool1.destroy();

		if (connectionPool2 != null)
			connectionPool2.destroy();
		
		if (connectionPool3 != null)
			connectionPool3.destroy();

		connectionPool1 = null;
		connectionPool2 = null;
		connectionPool3 = null;

		// If a pool constructor throws LDAPException, the error is logged and the pools after it
		// stay null. A non-numeric count or port throws NumberFormatException, which is not caught
		// here.
		try {
			connectionPool1 = new ConnectionPool(getMinConnection(),
					getMaxConnection(), getServer1(), getPort(), getUser(),
					getPassword());

			connectionPool2 = new ConnectionPool(getMinConnection(),
					getMaxConnection(), getServer2(), getPort(), getUser(),
					getPassword());
			
			// The email pool exists only when an email host is configured; otherwise
			// connectionPool3 stays null.
			if(!getEmailServer1().equals("")){
				connectionPool3 = new ConnectionPool(getEmailMinConnection(),
						getEmailMaxConnection(), getEmailServer1(), getEmailPort(), getEmailUser(),
						getEmailPassword());
			}

			connectionPool1.setDebug(true);
			connectionPool2.setDebug(true);
			
			if(connectionPool3!=null)
				connectionPool3.setDebug(true);

			printPool();

		} catch (LDAPException le) {
			le.printStackTrace();
			LDAPLogger.getLogger().error("Error In Load LDAP Connection Config",le);
		}
	}
	
	/**
	 * Returns the host of the first usable connection, pool one before pool two, or "" when
	 * neither is connected and authenticated or an error occurs. The finally block hands both
	 * connections back even after the early returns.
	 */
	public static String getActiveServer(){
		LDAPConnection ldapConnection1=null;
		LDAPConnection ldapConnection2=null;
		String activeHost="";
		try{
			ldapConnection1 = connectionPool1.getConnection();
			
			if (ldapConnection1 != null
					&& ldapConnection1.isConnected()
					&& ldapConnection1
							.isAuthenticated()) {
				activeHost=ldapConnection1.getHost();
				return activeHost;
			}

			ldapConnection2 = connectionPool2.getConnection();

			if (ldapConnection2 != null
					&& ldapConnection2.isConnected()
					&& ldapConnection2
							.isAuthenticated()) {
				activeHost=ldapConnection2.getHost();
				return activeHost;
			}
		}catch(Exception e){
			e.printStackTrace();
			LDAPLogger.getLogger().error("Error In Getting Active Server",e);
		}finally{
			connectionPool1.close(ldapConnection1);
			connectionPool2.close(ldapConnection2);
		}
		
		return "";
		
	}

	protected static int getMinConnection() {
		// Integer.parseInt throws NumberFormatException when the setting is not a plain integer.
		return Integer.parseInt(LDAPConfig.getInstance().get(
				LDAPConfig.LDAP_MINCONNECTION));
	}

	protected static int getMaxConnection() {
		return Integer.parseInt(LDAPConfig.getInstance().get(
				LDAPConfig.LDAP_MAXCONNECTION));
	}

	protected static String getServer1() {
		return LDAPConfig.getInstance().get(LDAPConfig.LDAP_HOST1);

	}

	protected static String getServer2() {
		return LDAPConfig.getInstance().get(LDAPConfig.LDAP_HOST2);
	}

	public static int getPort() {
		return Integer.parseInt(LDAPConfig.getInstance().get(
				LDAPConfig.LDAP_PORT));
	}

	protected static String getUser() {
		return LDAPConfig.getInstance().get(LDAPConfig.LDAP_USER);
	}

	protected static String getPassword() {
		return LDAPConfig.getInstance().get(LDAPConfig.LDAP_PASSWORD);
	}

	public synchronized static LDAPConnection getConnection()
			throws LDAPConnectionException {

		LDAPConnection ldapConnection = null;
		try {
			// no pools when the directory could not be reached at load: they are built now
			if (connectionPool1 == null)
				loadConfig();
			ldapConnection = connectionPool1.getConnection();

			if (ldapConnection == null
					|| !ldapConnection.isConnected()
					|| !ldapConnection
							.isAuthenticated()) {

				// the unusable connection goes back to its pool before the second pool is tried
				connectionPool1.close(ldapConnection);
				ldapConnection = connectionPool2
						.getConnection();
			}
			// Any failure here or above, including a null connection from pool two, reaches the
			// caller as an LDAPConnectionException wrapping the cause.
			ldapConnection.setOption(
					LDAPConnection.SIZELIMIT, new Integer(SEARCH_LIMIT)); // search size limit

			return ldapConnection;
		} catch (Exception e) {
			throw new LDAPConnectionException(e);
		}
	}

	public synchronized static void disconnectLDAP(
			LDAPConnection ldapConnection) throws LDAPConnectionException {

		try {
			if (ldapConnection != null) {
				// A connection goes back to the pool whose configured host equals its own, so this
				// relies on getHost returning the same string as the LDAP.HOST1 or LDAP.HOST2
				// setting.
				if (ldapConnection.getHost().equals(getServer1())) {
					connectionPool1.close(ldapConnection);
				}

				if (ldapConnection.getHost().equals(getServer2())) {
					connectionPool2.close(ldapConnection);
				}

				// A password check binds the connection as the user (or fails to): it is bound as
				// the pool's account again before it is handed out.
				if (!getUser().equals(ldapConnection.getAuthenticationDN())) {
					ldapConnection.authenticate(getUser(), getPassword());
				}

			} else {
				printPool();
			}

			printPool();
		} catch (Exception e) {
			throw new LDAPConnectionException(e);
		}
	}
	
	
	/* 
	 * EMail LDAP Pool Connection Get Methods
	 */
	
	protected static int getEmailMinConnection() {
		return Integer.parseInt(LDAPConfig.getInstance().get(
				LDAPConfig.EMAIL_LDAP_MINCONNECTION));
	}

	protected static int getEmailMaxConnection() {
		return Integer.parseInt(LDAPConfig.getInstance().get(
				LDAPConfig.EMAIL_LDAP_MAXCONNECTION));
	}

	protected static String getEmailServer1() {
		return LDAPConfig.getInstance().get(LDAPConfig.EMAIL_LDAP_HOST1);
	}

	public static int getEmailPort() {
		return Integer.parseInt(LDAPConfig.getInstance().get(
				LDAPConfig.EMAIL_LDAP_PORT));
	}

	protected static String getEmailUser() {
		return LDAPConfig.getInstance().get(LDAPConfig.EMAIL_LDAP_USER);
	}

	protected static String getEmailPassword() {
		return LDAPConfig.getInstance().get(LDAPConfig.EMAIL_LDAP_PASSWORD);
	}
	
	/*
	 * EMail Domain
	 */
	
	public static String getEmailDomain(){
		return LDAPConfig.getInstance().get(LDAPConfig.EMAIL_DOMAIN);
	}
	
	public synchronized static LDAPConnection getEmailLDAPConnection()
			throws LDAPConnectionException {

		LDAPConnection ldapConnection = null;
		try {
			// The email path reloads only when pool one is missing. If no email host was
			// configured, connectionPool3 is null and the call ends in LDAPConnectionException.
			if (connectionPool1 == null)
				loadConfig();
			ldapConnection = connectionPool3.getConnection();
			ldapConnection.setOption(
					LDAPConnection.SIZELIMIT, new Integer(SEARCH_LIMIT)); // search size limit

			return ldapConnection;
		} catch (Exception e) {
			throw new LDAPConnectionException(e);
		}
	}


	public synchronized static void disconnectEmailLDAP(
			LDAPConnection ldapConnection) throws LDAPConnectionException {

		try {
			if (ldapConnection != null) {
				// Only a connection whose host equals the email host is returned to the pool, and
				// unlike disconnectLDAP it is not rebound.
				if (ldapConnection.getHost().equals(
						getEmailServer1())) {
					connectionPool3.close(ldapConnection);
				}
				
			} else {
				printPool();
			}

			printPool();
		} catch (Exception e) {
			throw new LDAPConnectionException(e);
		}
	}
	
	/**
	 * Setup LDAP connection in fixed interval and its release soon after that
	 */
	protected static class ConnectionRenewTask extends TimerTask {
		/**
		 * Borrows and returns three connections from each pool in turn. Each pool has its own try,
		 * so a failure, including a null email pool, does not skip the others, and errors are
		 * discarded.
		 */
		public void run() {
			try {
				LDAPConnection cm = null;
				cm = connectionPool1.getConnection();
				connectionPool1.close(cm);

				cm = connectionPool1.getConnection();
				connectionPool1.close(cm);

				cm = connectionPool1.getConnection();
				connectionPool1.close(cm);
			} catch (Exception e) {/* ignore */
			}

			try {
				LDAPConnection cm = null;
				cm = connectionPool2.getConnection();
				connectionPool2.close(cm);

				cm = connectionPool2.getConnection();
				connectionPool2.close(cm);

				cm = connectionPool2.getConnection();
				connectionPool2.close(cm);

			} catch (Exception e) {/* ignore */
			}
			
			try {
				LDAPConnection cm = null;
				cm = connectionPool3.getConnection();
				connectionPool3.close(cm);

				cm = connectionPool3.getConnection();
				connectionPool3.close(cm);

				cm = connectionPool3.getConnection();
				connectionPool3.close(cm);

			} catch (Exception e) {/* ignore */
			}
		}
	}

	
}
