/*
 * Lists every USER_ID in the user-profile table that has no uid entry under the People subtree of
 * the directory, writing each missing id on its own line to a log file. main fills the static log
 * writer, LDAP pool and JDBC connection, and only then calls check, because check and isUserExist
 * read those fields. check streams the table rows and asks isUserExist about each id. isUserExist
 * borrows a pooled connection for one escaped uid search. Errors go to both console and log, and
 * main's finally releases all three resources.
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

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.ConnectionPool;

public class DatabasePatch {
	
	/**
	 * SS is milliseconds padded to at least two digits, so 7 ms prints as 07 and 123 ms as 123;
	 * getCurrentTime shares this instance.
	 */
	public static final SimpleDateFormat MAM_TIME_FORMAT = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm:ss:SS");

	/**
	 * Created once in initLdap; isUserExist borrows from it for each id and returns the connection
	 * afterwards.
	 */
	private static ConnectionPool connectionPool;
	
	private static PrintWriter out = null;
	private static Connection connection = null;

	public static void main(String args[]) throws Exception {
		try {
			System.out.println(getCurrentTime() + " Database Patch Started");
			
			// FileWriter without an append flag truncates the file, so each run replaces the
			// previous list.
			out = new PrintWriter(new BufferedWriter(new FileWriter(
			"/app/bea/nsp/patch/datapatch.log")));
			
			initLdap();
			
			connection = getConnection();
			
			DatabasePatch patch = new DatabasePatch();
			patch.check();
			
			System.out.println(getCurrentTime() + " Database Patch End");
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace(out);
			out.flush();
		} finally {
			// Each resource is null-checked because setup can fail before it is created.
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
	
	private boolean isUserExist(String uid) throws Exception {
		LDAPConnection ldapConnection = null;
		LDAPSearchResults searchResults = null;

		try {
			ldapConnection = connectionPool.getConnection();
			String attr[] = { "uid" };
			// deNull turns a null id into an empty value, and escaping keeps filter syntax
			// literal: the id a*b becomes uid=a\2ab, matching the asterisk itself instead of
			// acting as a wildcard.
			String filter = "uid=" + escapeFilterValue(deNull(uid));

			searchResults = ldapConnection.search("ou=People,o=nsportal,dc=ns,dc=sg",
					LDAPConnection.SCOPE_SUB, filter, attr, false);

			if (searchResults.getCount() <= 0) {
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace(out);
			out.flush();

			throw e;
		} finally {
			// Runs on success and failure alike, so a failed search still gives its connection
			// back to the pool.
			connectionPool.close(ldapConnection);
			searchResults = null;
		}
	}
	
	private void check() throws Exception {
		PreparedStatement ps = null;
		ResultSet rs = null;
		int count = 0;
		
		try {
			String sql = " select USER_ID from tb_user_profile ";
			
			ps = connection.prepareStatement(sql);
			
			rs = ps.executeQuery();
			
			while(rs.next()) {
				String userId = rs.getString("USER_ID");
				
				if(!isUserExist(userId)) {
					out.println(userId);
					out.flush();
				}
				
				// Counts every row checked, not just missing ones, so progress prints after 5000,
				// 10000 and so on.
				count++;
				
				if((count%5000) == 0) {
					System.out.println(getCurrentTime() + " No of users check:" + count);
				}
			}
		} catch (Exception e) {
			// Errors are logged but not rethrown, so main still prints its end message after a
			// failed scan.
			e.printStackTrace();
			e.printStackTrace(out);
			out.flush();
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
		// Pool of one to five connections; the ldap.host and ldap.port system properties override
		// the built-in host and port.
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
		
		// A db.url system property replaces the assembled host:port:sid URL, while user and
		// password stay fixed.
		return DriverManager.getConnection(System.getProperty("db.url", url), dbUser, dbPassword);
	}

	// Escapes characters that have special meaning in an LDAP search filter
	private static String escapeFilterValue(String value) {
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				escaped.append("\\5c");
				break;
			case '*':
				escaped.append("\\2a");
				break;
			case '(':
				escaped.append("\\28");
				break;
			case ')':
				escaped.append("\\29");
				break;
			case '\0':
				escaped.append("\\00");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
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
