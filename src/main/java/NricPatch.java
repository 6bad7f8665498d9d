/*
 * Reports shared singpass values, meaning a value that is held by more than one directory entry
 * under People. main opens the log and the LDAP pool and then runs check. check streams every
 * entry's singpass values on one pooled connection. For each value, duplicateNric borrows a second
 * connection and runs an escaped exact-match search, so the pool must allow at least two
 * connections at once. A value found on several entries is logged once for each entry that holds
 * it: a value shared by three entries appears three times.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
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

public class NricPatch {
	
	public static final SimpleDateFormat MAM_TIME_FORMAT = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm:ss:SS");

	private static ConnectionPool connectionPool;
	
	private static PrintWriter out = null;

	public static void main(String args[]) throws Exception {
		try {
			System.out.println(getCurrentTime() + " NRIC Patch Started");
			
			// Opened without append, so each run overwrites the previous list of shared values.
			out = new PrintWriter(new BufferedWriter(new FileWriter(
			"/app/bea/nsp/patch/duplicatenric.log")));
			
			initLdap();
			
			NricPatch patch = new NricPatch();
			patch.check();
			
			System.out.println(getCurrentTime() + " NRIC Patch End");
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
		}
	}

	/**
	 * A null or empty value returns false at once, with no search, so entries without a singpass
	 * are never reported.
	 */
	private boolean duplicateNric(String nric) throws Exception {
		if(deNull(nric).equals("")) {
			return false;
		}
		
		LDAPConnection ldapConnection = null;
		LDAPSearchResults searchResults = null;
		int count = 0;

		try {
			ldapConnection = connectionPool.getConnection();
			// Lifts the result limit on this connection so every entry sharing the value is
			// returned.
			ldapConnection.setOption(LDAPv3.SIZELIMIT, new Integer(1000000));
			String attr[] = { "uid" };
			// Escaping keeps the value literal: a(b becomes singpass=a\28b instead of breaking the
			// filter's parentheses.
			String filter = "singpass=" + escapeFilterValue(nric);

			searchResults = ldapConnection.search("ou=People,o=nsportal,dc=ns,dc=sg",
					LDAPConnection.SCOPE_SUB, filter, attr, false);

			// Both checks guard the loop; when the count is zero the value is treated as unshared.
			if(searchResults != null && searchResults.getCount() > 0) {
				while(searchResults.hasMoreElements()) {
					LDAPEntry myEntry = (LDAPEntry) searchResults.next();
					LDAPAttributeSet entryAttrs = myEntry.getAttributeSet();
					Enumeration attrsInSet = entryAttrs.getAttributes();
					
					while (attrsInSet.hasMoreElements()) {
						LDAPAttribute nextAttr = (LDAPAttribute) attrsInSet
								.nextElement();
						Enumeration valsInAttr = nextAttr.getStringValues();
						
						if(valsInAttr != null) {
							while (valsInAttr.hasMoreElements()) {
								valsInAttr.nextElement();
								// Counts uid values, not entries, so one entry with two uid values
								// also counts as 2, and an entry without uid adds nothing.
								count++;
							}
						}
					}
				}
			}
			
			// 0 or 1 means unshared; 2 or more means shared.
			if(count <= 1) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace(out);
			out.flush();

			throw e;
		} finally {
			// Returns the borrowed connection even when the search fails, so repeated lookups
			// don't drain the five-connection pool.
			connectionPool.close(ldapConnection);
			searchResults = null;
		}
	}
	
	private void check() throws Exception {
		LDAPConnection ldapConnection = null;
		LDAPSearchResults searchResults = null;
		int count = 0;
		
		try {
			ldapConnection = connectionPool.getConnection();
			String attr[] = { "singpass" };
			String filter = "(objectclass=*)";
			
			// Raises the result limit so the full People subtree is streamed.
			ldapConnection.setOption(LDAPv3.SIZELIMIT, new Integer(1000000));
			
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
						String singpass = (String) valsInAttr.nextElement();
						if(duplicateNric(singpass)) {
							out.println(singpass);
							out.flush();
						}
					}
				}
				
				// Counts entries processed, for the progress line every 5000 entries.
				count++;
				
				if((count%5000) == 0) {
					System.out.println(getCurrentTime() + " No of users check:" + count);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace(out);
			out.flush();

			throw e;
		} finally {
			connectionPool.close(ldapConnection);
			searchResults = null;
		}
	}

	private static void initLdap() throws Exception {
		// Pool of one to five connections; ldap.host and ldap.port system properties override the
		// defaults.
		connectionPool = new ConnectionPool(1, 5, System.getProperty("ldap.host", "172.16.1.39"), Integer.getInteger("ldap.port", 3889).intValue(),
				"cn=Directory Manager", "CHANGE_ME");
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
