/*
 * Checks the directory against the database: every uid value found under the People subtree is
 * looked up in the user-profile table. Ids with no matching row, or with more than one, are
 * logged. main sets up the log writer, LDAP pool and JDBC connection as static fields before check
 * runs, because check and checkUserExist both depend on them. check streams the directory entries
 * and passes each uid value to checkUserExist, which runs a case-insensitive COUNT query. check
 * closes the log writer in its finally block, so nothing is written to the log after it returns.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPv3;
import netscape.ldap.util.ConnectionPool;

public class LdapPatch {
	
	public static final SimpleDateFormat MAM_TIME_FORMAT = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm:ss:SS");

	private static ConnectionPool connectionPool;
	
	private static PrintWriter out = null;
	private static Connection connection = null;

	public static void main(String args[]) throws Exception {
		try {
			System.out.println(getCurrentTime() + " LDAP Patch Started");
			
			// Opened without append, so each run overwrites the previous log.
			out = new PrintWriter(new BufferedWriter(new FileWriter(
			"/app/bea/nsp/patch/ldappatch.log")));
			
			initLdap();
			
			connection = getConnection();
			
			LdapPatch patch = new LdapPatch();
			patch.check();
			
			System.out.println(getCurrentTime() + " LDAP Patch End");
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace(out);
			out.flush();
		} finally {
			if(out != null) {
				out.close();
			}
			
			if(connectionPool != null) {
				connectionPool.destroy();
			}
			
			if(connection != null) {
				connection.close();
			}
		}
	}

	private void execute() {
		
	}
	
	private void check() throws Exception {
		LDAPConnection ldapConnection = null;
		LDAPSearchResults searchResults = null;
		int count = 0;
		
		try {
			ldapConnection = connectionPool.getConnection();
			String attr[] = { "uid" };
			String filter = "(objectclass=*)";
			
			// Raises the connection's result limit to 10,000,000 entries, so a large People
			// subtree is not cut short at a lower cap.
			ldapConnection.setOption(LDAPv3.SIZELIMIT, new Integer(10000000));
			
			// Matches every entry below the base and asks only for uid, so the attribute loop
			// below sees uid values only.
			searchResults = ldapConnection.search("ou=People,o=nsportal,dc=ns,dc=sg",
					LDAPConnection.SCOPE_SUB, filter, attr, false);
			
			while(searchResults.hasMoreElements()) {
				LDAPEntry myEntry = (LDAPEntry) searchResults.next();
				LDAPAttributeSet entryAttrs = myEntry.getAttributeSet();
				Enumeration attrsInSet = entryAttrs.getAttributes();
				
				while (attrsInSet.hasMoreElements()) {
					LDAPAttribute nextAttr = (LDAPAttribute) attrsInSet
							.nextElement();
					Enumeration valsInAttr = nextAttr.getStringValues();
					
					while (valsInAttr.hasMoreElements()) {
						String uid = (String) valsInAttr.nextElement();
						// A uid attribute with several values gives one lookup per value.
						checkUserExist(uid);
					}
				}
				
				// Counts entries, not uid values, for the progress line every 5000 entries.
				count++;
				
				if((count%5000) == 0) {
					System.out.println(getCurrentTime() + " No of users check:" + count);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace(out);
			out.flush();

			// Rethrown after logging, so main's catch reports the same failure again.
			throw e;
		} finally {
			connectionPool.close(ldapConnection);
			searchResults = null;
			
			// The writer is closed here on both success and failure, before main reaches its own
			// close.
			if(out != null) {
				out.close();
			}
		}
	}
	
	private void checkUserExist(String userId) throws Exception {
		// Upper-casing and trimming the uid, with UPPER on the column, makes the match
		// case-insensitive: " abc" and "ABC" both look for ABC. Surrounding spaces stored in the
		// column itself are not trimmed.
		userId = deNull(userId).toUpperCase().trim();
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			String sql = " SELECT COUNT(*) AS COUNT FROM TB_USER_PROFILE WHERE UPPER(USER_ID) = ? ";
			
			// Prepared anew on every call and closed in finally, so no statement outlives one
			// lookup.
			ps = connection.prepareStatement(sql);
			
			ps.setString(1, userId);
			
			rs = ps.executeQuery();
			
			// COUNT(*) without GROUP BY always yields exactly one row, so this body runs once per
			// lookup.
			while(rs.next()) {
				if(rs.getLong("COUNT") == 0) {
					out.println(" Count is 0 For " + userId);
					out.flush();
				}
				
				// Two or more rows mean the same uid appears in the table under different letter
				// cases or duplicated outright.
				if(rs.getLong("COUNT") > 1) {
					out.println(" Count > 1 For " + userId);
					out.flush();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace(out);
			out.flush();

			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}

			if (ps != null) {
				ps.close();
			}
		}
	}

	private static void initLdap() throws Exception {
		connectionPool = new ConnectionPool(1, 5, System.getProperty("ldap.host", "172.16.1.39"), Integer.getInteger("ldap.port", 3889).intValue(),
				"cn=Directory Manager", "CHANGE_ME");
	}
	
	private static Connection getConnection() throws Exception {
		Class.forName("oracle.jdbc.OracleDriver");
		
		String dbServer = "172.16.2.30";
		String dbName = "ISVCEPS";
		String dbUser = "usrportal1";
		String dbPassword = "CHANGE_ME";
		int dbPort = 1521;
		
		String url = "jdbc:oracle:thin:@" +
				dbServer + ":" +
				dbPort + ":" +
				dbName;
		
		return DriverManager.getConnection(System.getProperty("db.url", url), dbUser, dbPassword);
	}

	public static String deNull(String value) {
		if (value == null) {
			return "";
		} else {
			return value;
		}
	}

	public static String getCurrentTime() {
		return MAM_TIME_FORMAT.format(Calendar.getInstance().getTime());
	}
}
