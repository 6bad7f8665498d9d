package com.telnovan.ldap;

import com.telnovan.ldap.exception.DuplicateUserException;
import com.telnovan.ldap.exception.LDAPAdminException;
import com.telnovan.ldap.exception.LDAPConnectionException;
import com.telnovan.ldap.exception.PasswordNotMatchException;
import com.telnovan.util.NRICChecker;
import com.telnovan.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.LDIFWriter;

/**
 * Static helpers over one directory tree. Each overload that takes no connection opens its own
 * through LDAPConnectionHelper and disconnects it in its finally block. User ids are upper-cased
 * before they are written or looked up, so every DN and uid value is stored in upper case.
 */
public class LDAPHelper {

	public static String OBJECTCLASS[] = { "top", "inetorgperson",
			"organizationalPerson", "person", "nsportalperson" };

	public static String ATTR_OBJECTCLASS = "objectclass";

	public static String ATTR_UID = "uid";

	public static String ATTR_PASSWORD = "userPassword";

	public static String ATTR_SINGPASS = "SingPass";

	public static String ATTR_MAIL = "mail";

	public static String ATTR_SN = "sn";

	public static String ATTR_CN = "cn";

	public static String ATTR_GIVENNAME = "givenName";

	public static String ATTR_INRIC = "inric";

	public static String ATTR_UNIQUEMEMBER = "uniquemember";

	public static String ATTR_PTAG = "ptag";

	public static String ATTR_TEMP_PASSWORD = "tempPassword";

	public static String BASE_DN = "ou=People,o=nsportal,dc=ns,dc=sg";

	public static String PEOPLE_DN = ",ou=People,o=nsportal,dc=ns,dc=sg";

	public static String GROUP_DN = ",ou=Groups,o=nsportal,dc=ns,dc=sg";

	public static String GROUP_BASE_DN = "ou=Groups,o=nsportal,dc=ns,dc=sg";

	public static String SCDF_ADMIN_BASE_DN = "cn=SCDF_ADMIN,ou=Groups,o=nsportal,dc=ns,dc=sg";

	public static String SPF_ADMIN_BASE_DN = "cn=SPF_ADMIN,ou=Groups,o=nsportal,dc=ns,dc=sg";

	public static String ATTR_OTP_PASSWORD = "OTPassword";

	/**
	 * Return DN for LDAP (Directory Name)
	 * 
	 * @return DN
	 * @param uid
	 *            USERID
	 * 
	 */
	public static String getDN(String uid) {
		// The uid is used as given: it is neither escaped nor upper-cased here, so callers
		// upper-case it first. Example: "ABC" gives "uid=ABC,ou=People,o=nsportal,dc=ns,dc=sg".
		return new StringBuffer().append(ATTR_UID).append("=").append(uid)
				.append(PEOPLE_DN).toString();
	}

	/**
	 * Escapes the characters that have a special meaning in an LDAP search
	 * filter value.
	 * 
	 * @param value
	 *            Raw value
	 * @return Escaped value
	 */
	private static String escapeFilterValue(String value) {
		// A null value is returned as null. When it is appended to a StringBuffer, the filter gets
		// the text "null".
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Filter metacharacters become their backslash-hex form. Example: "a*b(c" becomes
			// "a\2ab\28c". The backslash is escaped too, so a literal backslash in the input
			// cannot start an escape sequence of its own.
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Export User to LDIF
	 * 
	 * @param ldapConnection
	 *            LDAP Connection
	 * @param pw
	 *            Print Writer
	 * @param uid
	 *            USERID
	 * @exception LDAPException
	 * @exception IOException
	 * 
	 */
	public static void exportUserToLdif(LDAPConnection ldapConnection,
			PrintWriter pw, String uid) throws LDAPException, IOException {

		LDIFWriter wr = new LDIFWriter(pw);

		// The value is trimmed and upper-cased to match how uids are stored.
		uid = StringUtil.deNull(uid).toUpperCase().trim();

		LDAPEntry entry = null;

		try {

			String[] attrs = { ATTR_OBJECTCLASS, ATTR_UID, ATTR_PASSWORD,
					ATTR_SINGPASS, ATTR_MAIL, ATTR_CN, ATTR_SN,
					ATTR_GIVENNAME, ATTR_INRIC };

			String filter = new StringBuffer().append(ATTR_UID).append("=")
					.append(escapeFilterValue(uid)).toString();

			// The size limit is an option on the connection itself, so it also applies to later
			// searches on this connection until it is set again. searchAttr always sets its own
			// limit.
			ldapConnection.setOption(ldapConnection.SIZELIMIT,
					new Integer(1));
			// START LOG
			LDAPLogger
					.getLogger()
					.info(
							new StringBuffer()
									.append(
											"LDAP SRH : LDAPHelper.exportUserToLdif -> ldapConnection.search(base,scope,filter,attrs,typesOnly)  : ")
									.append(BASE_DN).append(" : ").append(
											ldapConnection.SCOPE_SUB).append(
											" : ").append(filter).append(" : ")
									.append("{").append(ATTR_OBJECTCLASS)
									.append(", ").append(ATTR_UID).append(", ")
									.append(ATTR_PASSWORD).append(", ").append(
											ATTR_SINGPASS).append(", ").append(
											ATTR_MAIL).append(", ").append(
											ATTR_CN).append(", ").append(ATTR_SN)
									.append(", ").append(ATTR_GIVENNAME)
									.append(", ").append(ATTR_INRIC).append(
											"}").append(" : ").append(false)
									.toString());
			// END LOG
			LDAPSearchResults res = ldapConnection.search(BASE_DN,
					ldapConnection.SCOPE_SUB, filter, attrs, false);
			// With a size limit of 1, at most one entry is printed. The writer is flushed after
			// each entry.
			while (res.hasMoreElements()) {

				entry = res.next();

				wr.printEntry(entry);

				pw.flush();
			}
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.exportUserToLdif", le);
			throw le;
		} catch (IOException ioe) {
			LDAPLogger.getLogger().error("LDAPHelper.exportUserToLdif", ioe);
			throw ioe;
		} finally {
			entry = null;
		}
	}

	/**
	 * Export User to LDIF
	 * 
	 * @param pw
	 *            Print Writer
	 * @param uid
	 *            USERID
	 * @exception LDAPAdminException
	 * 
	 */
	public static void exportUserToLdif(PrintWriter pw, String uid)
			throws LDAPAdminException {
		LDAPConnection ldapConnection = null;

		try {
			ldapConnection = LDAPConnectionHelper.getConnection();

			exportUserToLdif(ldapConnection, pw, uid);

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.exportUserToLdif", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.exportUserToLdif", le);
			throw new LDAPAdminException(le);
		} catch (IOException ioe) {
			LDAPLogger.getLogger().error("LDAPHelper.exportUserToLdif", ioe);
			throw new LDAPAdminException(ioe);
		} finally {

			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);
			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}
			
		}

	}

	/**
	 * Create User to LDIF
	 * 
	 * @param pw
	 *            Print Writer
	 * @param uid
	 *            USERID
	 * @param password
	 *            Password
	 * @param mail
	 *            Email Address
	 * @param SingPass
	 *            SingPass
	 * @param inric
	 *            NRIC
	 * 
	 */
	public static void createUserToLDIF(PrintWriter pw, String uid,
			String password, String mail, String SingPass, String inric) {

		LDIFWriter wr = new LDIFWriter(pw);
		LDAPEntry entry = null;

		// An empty password or uid writes nothing and returns silently.
		if (StringUtil.deNull(password).equals("")) {
			return;
		}
		if (StringUtil.deNull(uid).equals("")) {
			return;
		}
		// The uid is upper-cased so that the DN, uid, cn, sn and givenName values all carry the
		// stored form.
		uid = uid.toUpperCase();
		try {
			LDAPAttributeSet attrs = new LDAPAttributeSet();

			attrs.add(new LDAPAttribute(ATTR_OBJECTCLASS, OBJECTCLASS));
			attrs.add(new LDAPAttribute(ATTR_UID, uid));
			attrs.add(new LDAPAttribute(ATTR_PASSWORD, password));
			attrs.add(new LDAPAttribute(ATTR_SINGPASS, StringUtil
					.deNull(SingPass).toUpperCase()));
			attrs.add(new LDAPAttribute(ATTR_MAIL, StringUtil.deNull(mail)));
			// cn, sn and givenName all take the uid value.
			attrs.add(new LDAPAttribute(ATTR_CN, uid));
			attrs.add(new LDAPAttribute(ATTR_SN, uid));
			attrs.add(new LDAPAttribute(ATTR_GIVENNAME, uid));
			attrs.add(new LDAPAttribute(ATTR_INRIC, StringUtil.deNull(inric)
					.toUpperCase()));

			String userDN = getDN(uid);

			entry = new LDAPEntry(userDN, attrs);

			wr.printEntry(entry);

			pw.flush();
		} catch (IOException ioe) {

			// An IOException is logged and not rethrown, so the caller is not told the write
			// failed.
			LDAPLogger.getLogger().error("LDAPHelper.createUserToLDIF", ioe);
		} finally {
			wr = null;
			entry = null;
		}
	}

	/**
	 * Create User With Refresh
	 * 
	 * 
	 * @param ldapConnection
	 *            LDAP Connection
	 * @param uid
	 *            USERID
	 * @param password
	 *            Password
	 * @param mail
	 *            Email Address
	 * @param SingPass
	 *            SingPass
	 * @param inric
	 *            NRIC
	 * @return true
	 * @exception LDAPAdminException
	 * @exception DuplicateUserException
	 */
	public static boolean createUserWithRefresh(
			LDAPConnection ldapConnection, String uid, String password,
			String mail, String SingPass, String inric)
			throws LDAPAdminException, DuplicateUserException {

		// The cache is cleared only when an entry was actually added. For empty uid or password
		// the add is skipped, so uid.toUpperCase() is never reached with a null uid.
		if (createUserWithoutRefresh(ldapConnection, uid, password, mail,
				SingPass, inric)) {

			clearCache(uid.toUpperCase());

		}

		// The method returns true even when creation was skipped for empty input. Failures reach
		// the caller only as exceptions.
		return true;
	}

	/**
	 * Create User Without Refresh
	 * 
	 * @param ldapConnection
	 *            LDAP Connection
	 * @param uid
	 *            USERID
	 * @param password
	 *            Password
	 * @param mail
	 *            Email Address
	 * @param SingPass
	 *            SingPass
	 * @param inric
	 *            NRIC
	 * @return true
	 * @exception LDAPAdminException
	 * @exception DuplicateUserException
	 */
	public static boolean createUserWithoutRefresh(
			LDAPConnection ldapConnection, String uid, String password,
			String mail, String SingPass, String inric)
			throws LDAPAdminException, DuplicateUserException {

		LDAPEntry entry = null;

		if (StringUtil.deNull(password).equals("")) {
			return false;
		}

		if (StringUtil.deNull(uid).equals("")) {
			return false;
		}

		uid = uid.toUpperCase();

		try {
			LDAPAttributeSet attrs = new LDAPAttributeSet();

			attrs.add(new LDAPAttribute(ATTR_OBJECTCLASS, OBJECTCLASS));
			attrs.add(new LDAPAttribute(ATTR_UID, uid));
			attrs.add(new LDAPAttribute(ATTR_PASSWORD, password));
			attrs.add(new LDAPAttribute(ATTR_SINGPASS, StringUtil
					.deNull(SingPass).toUpperCase()));
			attrs.add(new LDAPAttribute(ATTR_MAIL, StringUtil.deNull(mail)));
			attrs.add(new LDAPAttribute(ATTR_CN, uid));
			attrs.add(new LDAPAttribute(ATTR_SN, uid));
			attrs.add(new LDAPAttribute(ATTR_GIVENNAME, uid));
			attrs.add(new LDAPAttribute(ATTR_INRIC, StringUtil.deNull(inric)
					.toUpperCase()));

			String userDN = getDN(uid);

			entry = new LDAPEntry(userDN, attrs);

			// START LOG
			LDAPLogger
					.getLogger()
					.info(
							new StringBuffer()
									.append(
											"LDAP ADD : LDAPHelper.createUserWithoutRefresh -> ldapConnection.add(entry) > ")
									.append(userDN).toString());
			// END LOG

			ldapConnection.add(entry);

		} catch (LDAPException le) {
			le.printStackTrace();
			LDAPLogger.getLogger().error("LDAPHelper.createUser", le);
			// Both constraint violation and an existing entry are reported as
			// DuplicateUserException. Every other result code becomes LDAPAdminException.
			int le_code = le.getLDAPResultCode();
			if (le_code == LDAPException.CONSTRAINT_VIOLATION
					|| le_code == LDAPException.ENTRY_ALREADY_EXISTS) {
				throw new DuplicateUserException(
						"Duplicate User / Duplicate Entries/ Constraint Violation");
			} else {
				throw new LDAPAdminException(le);
			}
		}
		return true;
	}

	/**
	 * Create User
	 * 
	 * @param uid
	 *            USERID
	 * @param password
	 *            Password
	 * @param mail
	 *            Email Address
	 * @param SingPass
	 *            SingPass
	 * @param inric
	 *            NRIC
	 * @return true
	 * @exception LDAPAdminException
	 * @exception DuplicateUserException
	 */
	public static boolean createUser(String uid, String password, String mail,
			String SingPass, String inric) throws LDAPAdminException,
			DuplicateUserException {
		boolean r = false;

		long startTime = System.currentTimeMillis();
		long endTime = 0;

		LDAPConnection ldapConnection = null;

		if (uid == null || StringUtil.deNull(uid).equals("")) {
			return r;
		}

		if (password == null || StringUtil.deNull(password).equals("")) {
			return r;
		}

		try {
			ldapConnection = LDAPConnectionHelper.getConnection();

			createUserWithRefresh(ldapConnection, uid, password, mail,
					SingPass, inric);

			r = true;

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.createUser", ce);
			throw new LDAPAdminException(ce);
		} catch (DuplicateUserException due) {
			LDAPLogger.getLogger().error("LDAPHelper.createUser", due);
			throw due;
		} catch (LDAPAdminException le) {
			LDAPLogger.getLogger().error("LDAPHelper.createUser", le);
			throw le;
		} finally {

			// If disconnecting fails, the LDAPAdminException thrown here replaces any exception
			// already leaving the try block.
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);
			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}
			endTime = System.currentTimeMillis();

			LDAPLogger.getLogger().error(
					new StringBuffer().append("LDAPHelper.createUser Total Time ms").append(
							(endTime - startTime)).toString());

		}
		return r;
	}

	/**
	 * Create User Without Refresh
	 * 
	 * @param uid
	 *            USERID
	 * @param password
	 *            Password
	 * @param mail
	 *            Email Address
	 * @param SingPass
	 *            SingPass
	 * @param inric
	 *            NRIC
	 * @return true
	 * @exception LDAPAdminException
	 * @exception DuplicateUserException
	 */
	public static boolean createUserWithoutRefresh(String uid, String password,
			String mail, String SingPass, String inric)
			throws LDAPAdminException, DuplicateUserException {

		boolean r = false;

		LDAPConnection ldapConnection = null;

		if (uid == null || StringUtil.deNull(uid).equals("")) {
			return r;
		}

		if (password == null || StringUtil.deNull(password).equals("")) {
			return r;
		}
		try {

			ldapConnection = LDAPConnectionHelper.getConnection();

			createUserWithoutRefresh(ldapConnection, uid, password, mail,
					SingPass, inric);

			r = true;

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger()
					.error("LDAPHelper.createUserWithoutRefresh", ce);
			throw new LDAPAdminException(ce);
		} catch (DuplicateUserException due) {
			LDAPLogger.getLogger()
					.error("LDAPHelper.createUserWithoutRefresh", due);
			throw due;
		} catch (LDAPAdminException le) {
			LDAPLogger.getLogger()
					.error("LDAPHelper.createUserWithoutRefresh", le);
			throw le;
		} finally {
		try {
			LDAPConnectionHelper.disconnectLDAP(ldapConnection);
			}catch(LDAPConnectionException lce){
			throw new LDAPAdminException(lce);
			}
		}

		return r;
	}

	/**
	 * Delete User From Group
	 * 
	 * @param ldapConnection
	 *            LDAP Connection
	 * @param uid
	 *            USERID
	 * @param groupName
	 *            GroupName
	 * @return
	 * @exception LDAPAdminException
	 */
	public static boolean deleteUserFromGroup(LDAPConnection ldapConnection,
			String uid, String groupName) throws LDAPAdminException {

		boolean r = false;
		LDAPModification ldapModification = null;
		LDAPAttribute ldapAttribute = null;

		try {

			// The member value must match, character for character, the value createUserToGroup
			// adds: uid=UPPERCASED_UID followed by PEOPLE_DN.
			ldapAttribute = new LDAPAttribute(ATTR_UNIQUEMEMBER,
					new StringBuffer().append(ATTR_UID).append("=").append(
							uid.toUpperCase()).append(PEOPLE_DN).toString());

			// A DELETE that carries a value removes only that member value, not the whole
			// uniquemember attribute.
			ldapModification = new LDAPModification(
					LDAPModification.DELETE, ldapAttribute);

			// START LOG
			LDAPLogger
					.getLogger()
					.info(
							new StringBuffer()
									.append(
											"LDAP MOD : LDAPHelper.deleteUserFromGroup -> ldapConnection.modify(dn,ldapModification) > cn=")
									.append(groupName).append(GROUP_DN).append(
											"  : ").append(
											ldapModification.toString())
									.toString());
			// END LOG

			ldapConnection.modify(new StringBuffer().append("cn=").append(
					groupName).append(GROUP_DN).toString(), ldapModification);

			r = true;

		} catch (LDAPException le) {
			int ldapErrorCode = le.getLDAPResultCode();
			LDAPLogger.getLogger().error(
					new StringBuffer().append("LDAPHelper.deleteUserFromGroup error code= ")
							.append(ldapErrorCode).toString(), le);

			throw new LDAPAdminException(le);

		} finally {

		}

		return r;

	}

	/**
	 * Delete User
	 * 
	 * @param uid
	 *            USERID
	 * @return
	 * @exception LDAPAdminException
	 */
	public static boolean deleteUser(String uid) throws LDAPAdminException {

		boolean r = false;
		LDAPConnection ldapConnection = null;

		if (uid == null || StringUtil.deNull(uid).equals("")) {
			return r;
		}

		try {

			ldapConnection = LDAPConnectionHelper.getConnection();

			r = deleteUser(ldapConnection, uid);

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.deleteUser", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPAdminException le) {
			LDAPLogger.getLogger().error("LDAPHelper.deleteUser", le);
			throw le;
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}

		}

		return r;

	}

	/**
	 * Delete User
	 * 
	 * @param ldapConnection
	 *            LDAP Connection
	 * @param uid
	 *            USERID
	 * @return
	 * @exception LDAPAdminException
	 */
	public static boolean deleteUser(LDAPConnection ldapConnection, String uid)
			throws LDAPAdminException {
		boolean r = false;

		try {

			String userDN = getDN(uid);

			// START LOG
			LDAPLogger
					.getLogger()
					.info(
							new StringBuffer()
									.append(
											"LDAP DEL : LDAPHelper.deleteUser -> ldapConnection.delete(dn) > ")
									.append(userDN).toString());
			// END LOG

			ldapConnection.delete(userDN);

			r = true;

		} catch (LDAPException le) {

			int ldapErrorCode = le.getLDAPResultCode();
			LDAPLogger.getLogger().error(
					new StringBuffer().append("LDAPHelper.deleteUser error code= ")
							.append(ldapErrorCode).toString(), le);
			// an entry that is already gone counts as deleted
			if (ldapErrorCode == LDAPException.NO_SUCH_OBJECT) {
				r = true;
			} else {
				throw new LDAPAdminException(le);
			}

		} finally {

		}
		return r;

	}

	/**
	 * Delete User From Group
	 * 
	 * @param uid
	 *            USERID
	 * @param groupName
	 *            GroupName
	 * @return
	 * @exception LDAPAdminException
	 */
	public static boolean deleteUserFromGroup(String uid, String groupName)
			throws LDAPAdminException {
		boolean r = false;
		LDAPConnection ldapConnection = null;

		if (uid == null || StringUtil.deNull(uid).equals("")) {
			return r;
		}

		if (groupName == null || StringUtil.deNull(groupName).equals("")) {
			return r;
		}

		try {

			ldapConnection = LDAPConnectionHelper.getConnection();

			r = deleteUserFromGroup(ldapConnection, uid, groupName);

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger()
					.error("LDAPHelper.deleteUserFromGroup", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPAdminException se) {
			LDAPLogger.getLogger()
					.error("LDAPHelper.deleteUserFromGroup", se);
			throw se;
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}

		}
		return r;
	}

	/**
	 * Create User To Group
	 * 
	 * @param ldapConnection
	 *            LDAP Connection
	 * @param uid
	 *            USERID
	 * @param groupname
	 *            GroupName
	 * @return
	 * @exception LDAPAdminException
	 * @exception DuplicateUserException
	 */
	public static boolean createUserToGroup(LDAPConnection ldapConnection,
			String uid, String groupname) throws LDAPAdminException,
			DuplicateUserException {

		boolean r = false;
		LDAPModification ldapModification = null;
		LDAPAttribute ldapAttribute = null;

		try {

			ldapAttribute = new LDAPAttribute(ATTR_UNIQUEMEMBER,
					new StringBuffer().append(ATTR_UID).append("=").append(
							uid.toUpperCase()).append(PEOPLE_DN).toString());

			ldapModification = new LDAPModification(
					LDAPModification.ADD, ldapAttribute);

			// START LOG
			LDAPLogger
					.getLogger()
					.info(
							new StringBuffer()
									.append(
											"LDAP MOD : LDAPHelper.createUserToGroup -> ldapConnection.modify(dn,ldapModification) > cn=")
									.append(groupname).append(GROUP_DN)
									.append(" : ").append(
											ldapModification.toString())
									.toString());
			// END LOG

			ldapConnection.modify(new StringBuffer().append("cn=").append(
					groupname).append(GROUP_DN).toString(), ldapModification);

			r = true;

		} catch (LDAPException le) {

			LDAPLogger.getLogger().error("LDAPHelper.createUserToGroup", le);
			int le_code = le.getLDAPResultCode();

			// Only a constraint violation is reported as a duplicate. Other codes, including a
			// member value that already exists, become LDAPAdminException.
			if (le_code == LDAPException.CONSTRAINT_VIOLATION) {

				throw new DuplicateUserException(
						"Duplicate User / Duplicate Entries/ Constraint Violation");

			} else {
				throw new LDAPAdminException(le);
			}
		} finally {
			ldapModification = null;
			ldapAttribute = null;
		}

		return r;

	}

	/**
	 * Create User To Group
	 * 
	 * @param uid
	 *            USERID
	 * @param password
	 *            Password
	 * @param mail
	 *            Email
	 * @param SingPass
	 *            SingPass
	 * @param inric
	 *            NRIC
	 * @param groupname
	 *            GroupName
	 * @return
	 * @exception LDAPAdminException
	 * @exception DuplicateUserException
	 */
	public static boolean createUserToGroup(String uid, String password,
			String mail, String SingPass, String inric, String groupname)
			throws LDAPAdminException, DuplicateUserException {

		boolean r = false;
		LDAPConnection ldapConnection = null;

		if (uid == null || StringUtil.deNull(uid).equals("")) {
			return r;
		}

		if (password == null || StringUtil.deNull(password).equals("")) {
			return r;
		}

		try {

			ldapConnection = LDAPConnectionHelper.getConnection();

			// The user entry is added first. If the group step then fails, the new user entry
			// stays in the directory.
			createUserWithoutRefresh(ldapConnection, uid, password, mail,
					SingPass, inric);

			// An empty or null group name creates the user without any group membership.
			if (!(groupname == null || StringUtil.deNull(groupname).equals(""))) {
				createUserToGroup(ldapConnection, uid, groupname);
			}

			r = true;

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.createUserToGroup", ce);
			throw new LDAPAdminException(ce);
		} catch (DuplicateUserException due) {
			LDAPLogger.getLogger().error("LDAPHelper.createUserToGroup", due);
			throw due;
		} catch (LDAPAdminException le) {
			LDAPLogger.getLogger().error("LDAPHelper.createUserToGroup", le);
			throw le;
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}

		}
		return r;
	}

	/**
	 * Create User To Group Without Refresh
	 * 
	 * @param uid
	 *            USERID
	 * @param password
	 *            Password
	 * @param mail
	 *            Email Address
	 * @param SingPass
	 *            SingPass
	 * @param inric
	 *            NRIC
	 * @param groupname
	 *            GroupsName
	 * @return
	 * @exception LDAPAdminException
	 * @exception DuplicateUserException
	 */
	public static boolean createUserToGroupWithoutRefresh(String uid,
			String password, String mail, String SingPass, String inric, String groupname)
			throws LDAPAdminException, DuplicateUserException {

		boolean r = false;
		LDAPConnection ldapConnection = null;

		if (uid == null || StringUtil.deNull(uid).equals("")) {
			return r;
		}

		if (password == null || StringUtil.deNull(password).equals("")) {
			return r;
		}

		try {

			ldapConnection = LDAPConnectionHelper.getConnection();

			createUserWithoutRefresh(ldapConnection, uid, password, mail,
					SingPass, inric);

			if (!(groupname == null || StringUtil.deNull(groupname).equals(""))) {
				createUserToGroup(ldapConnection, uid, groupname);
			}

			r = true;

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error(
					"LDAPHelper.createUserToGroupWithoutRefresh", ce);
			throw new LDAPAdminException(ce);
		} catch (DuplicateUserException due) {
			LDAPLogger.getLogger().error(
					"LDAPHelper.createUserToGroupWithoutRefresh", due);
			throw due;
		} catch (LDAPAdminException le) {
			LDAPLogger.getLogger().error(
					"LDAPHelper.createUserToGroupWithoutRefresh", le);
			throw le;
		} finally {

			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}

		}
		return r;
	}

	/**
	 * Validate User Password
	 * 
	 * @param uid
	 *            USERID
	 * @param password
	 *            Password
	 * @return
	 * @exception PasswordNotMatchException
	 * @exception LDAPAdminException
	 */
	public static boolean validateUserPassword(String uid, String password)
			throws PasswordNotMatchException, LDAPAdminException {

		boolean r = false;
		LDAPConnection ldapConnection = null;

		if (StringUtil.deNull(uid).equals("")) {
			return r;
		}

		if (StringUtil.deNull(password).equals("")) {
			return r;
		}

		// The uid is upper-cased before the bind DN is built from it.
		uid = uid.toUpperCase();

		try {

			ldapConnection = LDAPConnectionHelper.getConnection();

			r = validateUserPassword(ldapConnection, uid, password);

		} catch (PasswordNotMatchException pe) {
			LDAPLogger.getLogger().error("LDAPHelper.validateUserPassword", pe);
			throw pe;
		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.validateUserPassword", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.validateUserPassword", le);
			throw new LDAPAdminException(le);
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}

		}

		return r;
	}

	/**
	 * Check Email Existence
	 * 
	 * @param mail
	 *            Email Address
	 * @return
	 * @exception LDAPAdminException
	 */
	public static boolean isMailExist(String mail) throws LDAPAdminException {
		System.out.println("isMailExist Start -->" + new Date());
		long startTime = System.currentTimeMillis();
		long endTime = 0;

		LDAPConnection ldapConnection = null;

		if (mail == null || StringUtil.deNull(mail).equals("")) {
			return false;
		}

		try {

			int findEmailSts = 0;
			int findUidSts = 0;

			ldapConnection = LDAPConnectionHelper.getConnection();

			String attr = ATTR_MAIL;

			String filter = new StringBuffer().append(ATTR_MAIL).append("=")
					.append(escapeFilterValue(StringUtil.deNull(mail)))
					.toString(); // mail=<address>
			// The limit of 100000 matches effectively collects every entry.
			ArrayList mailPage = searchAttr(ldapConnection, BASE_DN, attr,
					filter, 100000);

			if (mailPage.size() > 0) {

				findEmailSts = 1;
			}

			String uidStr[] = StringUtil.split(mail, "@");
			String uid = uidStr[0];
			// uid check

			if (uid == null || StringUtil.deNull(uid).equals("")) {

				return false;
			} else {

				String fUid = new StringBuffer().append(ATTR_UID).append("=")
						.append(escapeFilterValue(StringUtil.deNull(uid)))
						.toString(); // uid=<local part of the address>
				ArrayList uidPage = searchAttr(ldapConnection, BASE_DN,
						ATTR_UID, fUid, 100000);

				endTime = System.currentTimeMillis();

				if (uidPage.size() > 0) {
					findUidSts = 1;
				}

			}

			if (findEmailSts == 0 && findUidSts == 0) {

				return false;
			} else {

				return true;
			}

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.isMailExist", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.isMailExist", le);
			throw new LDAPAdminException(le);
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}
			LDAPLogger
					.getLogger()
					.error(
							new StringBuffer()
									.append(
											"LDAPHelper.isMailExist(String mail) time ms : ")
									.append((endTime - startTime)).toString());
			System.out.println("isMailExist End -->" + new Date());
		}

	}

	/**
	 * Check whether the local part of an email address is already used by a
	 * different user
	 * 
	 * @param mail
	 *            Email Address
	 * @param uid
	 *            USERID
	 * @return
	 * @exception LDAPAdminException
	 */
	public static boolean isMailExist(String mail, String uid)
			throws LDAPAdminException {

		long startTime = System.currentTimeMillis();
		long endTime = 0;
		LDAPConnection ldapConnection = null;

		if (mail == null || StringUtil.deNull(mail).equals("")) {
			return false;
		}

		if (uid == null || StringUtil.deNull(uid).equals("")) {
			return false;
		}

		try {

			String uidStr[] = StringUtil.split(mail, "@");
			String mailUID = uidStr[0];

			if (mailUID == null || StringUtil.deNull(mailUID).equals("")) {
				return false;
			}

			ldapConnection = LDAPConnectionHelper.getConnection();

			String mailFilter = new StringBuffer().append(ATTR_MAIL).append(
					"=").append(escapeFilterValue(StringUtil.deNull(mailUID)))
					.append("@*").toString(); // mail=<local part>@*

			// The search returns the uid values of the matching entries, and only the first one is
			// compared with the given uid.
			ArrayList mailPage = searchAttr(ldapConnection, BASE_DN, ATTR_UID,
					mailFilter, 100000);

			String uidFilter = new StringBuffer().append(ATTR_UID).append("=")
					.append(escapeFilterValue(StringUtil.deNull(mailUID)))
					.toString(); // uid=<local part>

			ArrayList uidPage = searchAttr(ldapConnection, BASE_DN, ATTR_UID,
					uidFilter, 100000);

			boolean uidExist = false;
			boolean mailExist = false;

			if (mailPage.size() > 0) {

				String mailOwnerUid = (String) mailPage.get(0);

				// A match that belongs to the same uid, compared case-insensitively, does not
				// count as taken.
				if (!StringUtil.deNull(uid).toUpperCase().equals(
						StringUtil.deNull(mailOwnerUid).toUpperCase())) {

					mailExist = true;
				}
			}

			if (uidPage.size() > 0) {

				String uidInLDAP = (String) uidPage.get(0);

				if (!StringUtil.deNull(uid).toUpperCase().equals(
						StringUtil.deNull(uidInLDAP).toUpperCase())) {

					uidExist = true;

				}
			}

			if (mailExist || uidExist) {

				return true;
			}

			return false;

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.isMailExist", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.isMailExist", le);
			throw new LDAPAdminException(le);
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}
			endTime = System.currentTimeMillis();
			LDAPLogger
					.getLogger()
					.error(
							new StringBuffer()
									.append(
											"LDAPHelper.isMailExist(String mail, String uid) time ms : ")
									.append((endTime - startTime)).toString());
		}

	}

	/**
	 * Check If User is MIW Migrated NsMen
	 * 
	 * @param uid
	 *            USERID
	 * @return
	 * @exception LDAPAdminException
	 */
	public static boolean isMIWMigratedNsMen(String uid)
			throws LDAPAdminException {

		if (StringUtil.deNull(uid).equals("")) {
			return false;
		}

		uid = uid.toUpperCase();

		try {
			String nric = getNric(uid);
			// The check reads the SingPass attribute through getNric. Any non-empty value counts
			// as migrated.
			if (StringUtil.deNull(nric).equals("")) {
				return false;
			}
			return true;
		} catch (LDAPAdminException le) {
			LDAPLogger.getLogger().error("LDAPHelper.isMIWMigratedNsMen", le);
			throw le;
		} finally {
		}
	}

	/**
	 * Get Group which User is Belong to
	 * 
	 * @param uid
	 *            USERID
	 * @return
	 * @exception LDAPAdminException
	 */
	public static ArrayList getGroup(String uid) throws LDAPAdminException {

		long startTime = System.currentTimeMillis();
		long endTime = 0;

		LDAPConnection ldapConnection = null;

		if (StringUtil.deNull(uid).equals("")) {
			// Empty input gives null, not an empty list.
			return null;
		}

		try {

			ldapConnection = LDAPConnectionHelper.getConnection();

			String attr = ATTR_CN;

			// The whole DN is escaped for use as the filter value. The uid is not upper-cased
			// here, so a lower-case uid gives a DN that does not match the stored member value.
			String filter = new StringBuffer().append(ATTR_UNIQUEMEMBER).append(
					"=").append(escapeFilterValue(getDN(uid))).toString();

			return searchAttr(ldapConnection, GROUP_BASE_DN, attr, filter,
					100000);

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.getGroup", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.getGroup", le);
			throw new LDAPAdminException(le);
		} finally {
			try {
				// A failure to disconnect is ignored here.
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			} catch (LDAPConnectionException lce) {

			}

			endTime = System.currentTimeMillis();
			LDAPLogger
					.getLogger()
					.error(
							new StringBuffer().append("LDAPHelper.getGroup Total Time ms")
									.append((endTime - startTime)).toString());

		}

	}

	/**
	 * Amend LDAP User Attribute,
	 * 
	 * @param <br>
	 *            uid NSF USER ID
	 * @param <br>
	 *            attrId Attribute To Be Amended
	 * @param <br>
	 *            value New Value
	 * @param <br>
	 *            boolean replace <UL>
	 *            <li>If set to true, replace existing value.<br>
	 *            <li>If set to false, delete the given value.<br>
	 *            </UL>
	 * @throws LDAPAdminException
	 *             Customised Exception
	 */
	public static void amendAttr(String uid, String attrId, String value,
			boolean replace) throws LDAPAdminException {
		LDAPConnection ldapConnection = null;
		LDAPModification ldapModification = null;
		LDAPAttribute ldapAttribute = null;

		try {
			uid = StringUtil.deNull(uid).trim().toUpperCase();

			ldapConnection = LDAPConnectionHelper.getConnection();

			// With replace, the inner method already falls back to ADD for the attribute-missing
			// codes. Errors it rethrows land in the catch below.
			amendAttr(ldapConnection, uid, attrId, value, replace);

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.amendAttr", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			int ldapErrorCode = le.getLDAPResultCode();

			LDAPLogger.getLogger().error(
					new StringBuffer().append("LDAPHelper.amendAttr. Error Code =")
							.append(ldapErrorCode).toString());

			// retry as a plain replace of the existing value
			if (replace) {
				// The fallback is a second REPLACE, and only for these two codes. Any other error,
				// and any error when replace is false, is raised as LDAPAdminException.
				if (ldapErrorCode == LDAPException.ATTRIBUTE_OR_VALUE_EXISTS
						|| ldapErrorCode == LDAPException.NO_SUCH_OBJECT) {
					try {
						// START LOG
						ldapAttribute = new LDAPAttribute(attrId, value);

						ldapModification = new LDAPModification(
								LDAPModification.REPLACE, ldapAttribute);

						LDAPLogger
								.getLogger()
								.info(
										new StringBuffer()
												.append(
														"LDAP MOD (LDAPException) : LDAPHelper.amendAttr -> ldapModification.modify(uid,ldapModification) > ")
												.append(getDN(uid))
												.append(" : ")
												.append(attrId)
												.toString());
						// END LOG

						ldapConnection.modify(getDN(uid), ldapModification);

					} catch (LDAPException leh) {
						LDAPLogger.getLogger().error(
								"LDAPHelper.amendAttr", leh);
						throw new LDAPAdminException(leh);
					}
				} else {
					throw new LDAPAdminException(le);
				}
			} else {
				throw new LDAPAdminException(le);
			}
		} finally {

			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				
			}
			
			ldapModification = null;
			ldapAttribute = null;

		}
	}

	/**
	 * Amend LDAP User Attribute,
	 * 
	 * @param <br>
	 *            ldapConnection LDAP CONNECTION
	 * @param <br>
	 *            uid NSF USER ID
	 * @param <br>
	 *            attrId Attribute To Be Amended
	 * @param <br>
	 *            value New Value
	 * @param <br>
	 *            boolean replace <UL>
	 *            <li>If set to true, replace existing value; if the
	 *            attribute or entry is missing, the value is added instead.<br>
	 *            <li>If set to false, delete the given value.<br>
	 *            </UL>
	 * @throws LDAPException
	 *             LDAP Exception
	 */
	public static void amendAttr(LDAPConnection ldapConnection, String uid,
			String attrId, String value, boolean replace) throws LDAPException {

		LDAPModification ldapModification = null;
		LDAPAttribute ldapAttribute = null;

		try {

			// REPLACE sets the attribute to exactly this value, dropping any other values it held.
			if (replace) {

				// START LOG
				ldapAttribute = new LDAPAttribute(attrId, value);

				ldapModification = new LDAPModification(
						LDAPModification.REPLACE, ldapAttribute);

				LDAPLogger
						.getLogger()
						.info(
								new StringBuffer()
										.append(
												"LDAP MOD : LDAPHelper.amendAttr -> ldapConnection.modify(uid,ldapModification) > ")
										.append(getDN(uid)).append(" : ")
										.append(attrId)
										.toString());
				// END LOG

				ldapConnection.modify(getDN(uid), ldapModification);

			} else {

				// START LOG
				ldapAttribute = new LDAPAttribute(attrId, value);

				ldapModification = new LDAPModification(
						LDAPModification.DELETE, ldapAttribute);

				LDAPLogger
						.getLogger()
						.info(
								new StringBuffer()
										.append(
												"LDAP MOD : LDAPHelper.amendAttr ->Calling ldapConnection.modify(uid,ldapModification) > ")
										.append(getDN(uid)).append(" : ")
										.append(attrId)
										.toString());
				// END LOG
				ldapConnection.modify(getDN(uid), ldapModification);
			}

		} catch (LDAPException le) {
			int ldapErrorCode = le.getLDAPResultCode();
			LDAPLogger.getLogger().error(
					new StringBuffer().append("LDAPHelper.amendAttr. Error Code =")
							.append(ldapErrorCode).toString());

			// Delete errors always propagate to the caller.
			if (!replace) {
				throw le;
			} else {
				// attribute missing: add the value instead
				if (ldapErrorCode == LDAPException.NO_SUCH_ATTRIBUTE
						|| ldapErrorCode == LDAPException.UNDEFINED_ATTRIBUTE_TYPE
						|| ldapErrorCode == LDAPException.NO_SUCH_OBJECT) {
					try {
						ldapAttribute = new LDAPAttribute(attrId, value);

						ldapModification = new LDAPModification(
								LDAPModification.ADD, ldapAttribute);

						LDAPLogger
								.getLogger()
								.info(
										new StringBuffer()
												.append(
														"LDAP MOD (LDAPException) : LDAPHelper.amendAttr -> ldapConnection.modify(ldapModification) > ")
												.append(getDN(uid))
												.append(" : ")
												.append(attrId)
												.toString());
						// END LOG

						ldapConnection.modify(getDN(uid), ldapModification);
					} catch (LDAPException leh) {
						LDAPLogger.getLogger().error("LDAPHelper.amendAttr",
								leh);
						// The original REPLACE error is rethrown, not the error from the ADD
						// attempt.
						throw le;
					}
				} else {
					throw le;
				}
			}
		} finally {
			ldapAttribute = null;
			ldapModification = null;

		}
	}

	/**
	 * Get Uid For Given Nric
	 * 
	 * @param ldapConnection
	 * @param nric
	 *            NRIC
	 * @return UserID corresponding to the NRIC
	 * @throws LDAPAdminException
	 *             Customised Exception
	 */
	public static String getUid(LDAPConnection ldapConnection,
			String nric) throws LDAPAdminException {
		
		try {
			String attr = ATTR_UID;
			// The lookup matches the SingPass attribute, although the parameter is named nric.
			String filter = new StringBuffer().append(ATTR_SINGPASS).append(
					"=").append(escapeFilterValue(StringUtil.deNull(nric)))
					.toString();
			ArrayList page = searchAttr(ldapConnection, BASE_DN, attr, filter,
					1);
			
			// Returns null when no entry matches.
			if (page != null && page.size() > 0) {
				return (String) page.get(0);
			} else {
				return null;
			}
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.getUid", le);
			throw new LDAPAdminException(le);
		} finally {
		}
	}

	/**
	 * Get Uid For Given Nric
	 * 
	 * @param nric
	 *            NRIC
	 * @return UserID corresponding to the NRIC
	 * @throws LDAPAdminException
	 *             Customised Exception
	 */
	public static String getUid(String nric) throws LDAPAdminException {
		LDAPConnection ldapConnection = null;

		if (StringUtil.deNull(nric).equals("")) {

			return null;
		}
		nric = nric.toUpperCase();
		try {
			ldapConnection = LDAPConnectionHelper.getConnection();
			return getUid(ldapConnection, nric);

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.getUid", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPAdminException le) {
			LDAPLogger.getLogger().error("LDAPHelper.getUid", le);
			throw le;
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				
			}
		}
	}

	/**
	 * Get nsportalmail For Given uid
	 * 
	 * @param uid
	 *            user ID
	 * @return String corresponding to the user ID
	 * @throws LDAPAdminException
	 *             Customised Exception
	 */
	public static String getMail(String uid) throws LDAPAdminException {
		LDAPConnection ldapConnection = null;

		try {
			ldapConnection = LDAPConnectionHelper.getConnection();
			return getMail(ldapConnection, uid);

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.getMail", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.getMail", le);
			throw new LDAPAdminException(le);
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				
			}
		}
	}

	/**
	 * Get nsportalmail For Given uid
	 * 
	 * @param connection
	 * @return nsportalemail
	 * @param uid
	 *            user ID
	 * @exception LDAPException
	 */
	public static String getMail(LDAPConnection connection, String uid)
			throws LDAPException {

		return readAttr(connection, uid, ATTR_MAIL);
	}

	/**
	 * Get NRIC For Given Uid
	 * 
	 * @param uid
	 *            user ID
	 * @return NRIC corresponding to the user ID
	 * @throws LDAPAdminException
	 *             Customised Exception
	 */
	public static String getNric(String uid) throws LDAPAdminException {
		LDAPConnection ldapConnection = null;

		if (StringUtil.deNull(uid).equals("")) {

			return null;
		}
		uid = uid.toUpperCase();
		try {
			ldapConnection = LDAPConnectionHelper.getConnection();
			return readAttr(ldapConnection, uid, ATTR_SINGPASS);

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.getNric", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.getNric", le);
			throw new LDAPAdminException(le);
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				
			}
		}
	}

	/**
	 * Update User
	 * 
	 * @param uid
	 *            USERID
	 * @param mail
	 *            Email Address
	 * @param SingPass
	 *            Sing Pass
	 * @param inric
	 *            NRIC
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return true
	 */
	public static boolean updateUser(String uid, String mail, String SingPass,
			String inric) throws LDAPAdminException {
		LDAPConnection ldapConnection = null;

		boolean r = false;
		if (StringUtil.deNull(uid).equals("")) {
			return r;
		}
		try {
			ldapConnection = LDAPConnectionHelper.getConnection();

			amendAttr(ldapConnection, uid, ATTR_INRIC, StringUtil
					.deNull(inric).toUpperCase(), true);

			amendAttr(ldapConnection, uid, ATTR_MAIL, mail, true);

			amendAttr(ldapConnection, uid, ATTR_SINGPASS, StringUtil.deNull(
					SingPass).toUpperCase(), true);

			r = true;

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.updateUser", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.updateUser", le);
			throw new LDAPAdminException(le);
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){

			}
		}
		return r;
	}

	/**
	 * Update User
	 * 
	 * @param oldUserId
	 *            Old USERID
	 * @param newUserId
	 *            New USERID
	 * @param password
	 *            Password
	 * @param mail
	 *            Email Address
	 * @param SingPass
	 *            SingPass
	 * @param inric
	 *            NRIC
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return true
	 */
	public static boolean updateUser(String oldUserId, String newUserId,
			String password, String mail, String SingPass, String inric)
			throws LDAPAdminException {
		LDAPConnection ldapConnection = null;

		boolean r = false;
		if (StringUtil.deNull(oldUserId).equals("")) {
			return r;
		}
		if (StringUtil.deNull(newUserId).equals("")) {
			return r;
		}
		if (StringUtil.deNull(password).equals("")) {
			return r;
		}
		// Change the name of the entry
		String oldDN = null;
		String newuser = newUserId.toUpperCase();

		String olduser = oldUserId.toUpperCase();
		String newRDN = null;

		try {

			oldDN = getDN(olduser);

			// The new RDN is uid=NEWUSER. The rename keeps the entry under the same parent, and
			// passing true removes the old uid value.
			newRDN = "uid=" + newuser;

			boolean userExist = false;
			// isUserExist opens and closes a connection of its own.
			if (isUserExist(newuser)) {
				userExist = true;
			}

			ldapConnection = LDAPConnectionHelper.getConnection();

			// When the new id already exists, the rename is skipped and logged. If that id is
			// another user's, nothing is written and false is returned; if it is the user's own,
			// the attribute writes below go to that entry.
			if (!userExist) {

				// START LOG
				LDAPLogger
						.getLogger()
						.info(
								new StringBuffer()
										.append(
												"LDAP MOD : LDAPHelper.updateUser -> ldapConnection.rename(oldDn,newRdn,deleteOldRdn) > ")
										.append(oldDN).append(" : ").append(
												newRDN).append(" : true ")
										.toString());
				// END LOG

				ldapConnection.rename(oldDN, newRDN, true);

			} else {
				LDAPLogger.getLogger().error(
						new StringBuffer().append("LDAPHelper.updateUser=>User ").append(
								newuser).append("Existing either in mail or uid.")
								.toString());
				if (!newuser.equals(olduser)) {
					return r;
				}
			}

			// All writes target the new uid, so they rely on the rename above, or on the user's own
			// entry when the id is unchanged.
			amendAttr(ldapConnection, newuser, ATTR_PASSWORD, password, true);

			amendAttr(ldapConnection, newuser, ATTR_INRIC, StringUtil
					.deNull(inric).toUpperCase(), true);

			amendAttr(ldapConnection, newuser, ATTR_MAIL, mail, true);

			amendAttr(ldapConnection, newuser, ATTR_SINGPASS, StringUtil
					.deNull(SingPass).toUpperCase(), true);

			r = true;

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.updateUser", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.updateUser", le);
			throw new LDAPAdminException(le);
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				
			}
		}
		return r;
	}

	/**
	 * Rename User ID
	 * 
	 * @param oldUserId
	 * @param newUserId
	 *            New UserID
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @throws DuplicateUserException
	 * @return true
	 */
	public static boolean renameUserIdWithoutRefresh(String oldUserId,
			String newUserId) throws DuplicateUserException, LDAPAdminException {
		LDAPConnection ldapConnection = null;

		boolean r = false;
		if (StringUtil.deNull(oldUserId).equals("")) {
			return r;
		}

		if (StringUtil.deNull(newUserId).equals("")) {
			return r;
		}

		// Change the name of the entry
		String oldDN = null;

		String newuser = newUserId.toUpperCase();
		String olduser = oldUserId.toUpperCase();
		String newRDN = null;

		try {

			// getting user DN
			oldDN = getDN(olduser);

			newRDN = "uid=" + newuser;

			// The duplicate check runs before a connection is opened, so a DuplicateUserException
			// leaves nothing to close.
			if (isUserExist(newuser)) {
				throw new DuplicateUserException(
						"Duplicate User / Duplicate Entries/ Constraint Violation");
			}

			ldapConnection = LDAPConnectionHelper.getConnection();

			// START LOG
			LDAPLogger
					.getLogger()
					.info(
							new StringBuffer()
									.append(
											"LDAP SRH : LDAPHelper.renameUserIdWithoutRefresh -> ldapConnection.rename(oldDn,newRdn,deleteOldRdn) > ")
									.append(oldDN).append(" : ").append(newRDN)
									.append(" : ").append(true).toString());
			// END LOG
			ldapConnection.rename(oldDN, newRDN, true);

			r = true;

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.renameUserIdWithoutRefresh", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.renameUserIdWithoutRefresh", le);
			throw new LDAPAdminException(le);
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				
			}
		}
		return r;
	}

	/**
	 * Rename User ID
	 * 
	 * @param oldUserId
	 * @param newUserId
	 *            New UserID
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @throws DuplicateUserException
	 * @return true
	 */
	public static boolean renameUserId(String oldUserId, String newUserId)
			throws DuplicateUserException, LDAPAdminException {
		boolean r = false;
		if (oldUserId == null || StringUtil.deNull(oldUserId).equals("")) {
			return r;
		}

		if (newUserId == null || StringUtil.deNull(newUserId).equals("")) {
			return r;
		}

		// Change the name of the entry
		String newuser = newUserId.toUpperCase();
		String olduser = oldUserId.toUpperCase();

		try {

			// The cache is cleared for the new and the old uid; clearUserCache builds each DN.
			if (renameUserIdWithoutRefresh(oldUserId, newUserId)) {
				SARefreshCache clearCache = SARefreshCache.openInstance();
				clearCache.clearUserCache(newuser);
				clearCache.clearUserCache(olduser);
				SARefreshCache.closeInstance(clearCache);

			}
			r = true;

		} catch (DuplicateUserException due) {
			LDAPLogger.getLogger().error("LDAPHelper.renameUserId", due);
			throw due;
		} catch (LDAPAdminException le) {
			LDAPLogger.getLogger().error("LDAPHelper.renameUserId", le);
			throw le;
		}
		return r;
	}

	/**
	 * User Existence Check
	 * 
	 * @param uid
	 *            USERID
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return true if the uid or a mail with the uid as local part exists
	 */
	public static boolean isUserExist(String uid) throws LDAPAdminException {
		LDAPConnection ldapConnection = null;

		if (StringUtil.deNull(uid).equals("")) {
			return false;
		}
		uid = uid.toUpperCase();
		try {
			ldapConnection = LDAPConnectionHelper.getConnection();

			String attr = ATTR_UID;
			String filter = new StringBuffer().append(ATTR_UID).append("=")
					.append(escapeFilterValue(StringUtil.deNull(uid)))
					.toString();
			ArrayList page = searchAttr(ldapConnection, BASE_DN, attr, filter,
					1);

			String attrs = ATTR_UID;
			// A mail address whose local part equals the uid also counts as the user existing.
			// Example: uid JO matches mail=JO@*.
			String filters = new StringBuffer().append(ATTR_MAIL).append("=")
					.append(escapeFilterValue(StringUtil.deNull(uid)))
					.append("@*").toString();
			ArrayList pages = searchAttr(ldapConnection, BASE_DN, attrs,
					filters, 1);

			if (page.size() > 0 || pages.size() > 0) {
				return true;
			} else {
				return false;
			}

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.isUserExist", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.isUserExist", le);
			throw new LDAPAdminException(le);
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			} catch (LDAPConnectionException lce) {
				
			}
		}
	}

	/**
	 * User Existence Check
	 * 
	 * @param ldapConnection
	 *            LDAP Connection
	 * @param uid
	 *            user ID
	 * @return true/false
	 */
	public static boolean isUserExistInEmailLDAP(
			LDAPConnection ldapConnection, String uid) {

		if (StringUtil.deNull(uid).equals("")) {
			return false;
		}
		uid = uid.toUpperCase();
		try {
			String attr = ATTR_UID;
			String filter = new StringBuffer().append(ATTR_UID).append("=")
					.append(escapeFilterValue(StringUtil.deNull(uid)))
					.toString();

			ArrayList page = searchAttr(ldapConnection, BASE_DN, attr, filter,
					1);
			if (page.size() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (LDAPException le) {
			// Any search error is reported as "does not exist".
			return false;
		} finally {
		}
	}

	/**
	 * Get User Encrypted Password From Password Field
	 * 
	 * @param ldapConnection
	 *            LDAP Connection
	 * @param nric
	 *            NRIC
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return Password
	 */
	public static String getOrgEncryptedPasswordFromPasswordField(
			LDAPConnection ldapConnection, String nric)
			throws LDAPAdminException {

		String retval = "";
		if (StringUtil.deNull(nric).equals("")) {
			return retval;
		}
		nric = nric.toUpperCase().trim();
		try {
			String attrname = ATTR_PASSWORD;
			String filter = new StringBuffer().append(ATTR_SINGPASS).append(
					"=").append(escapeFilterValue(nric)).toString();
			ArrayList page = searchAttr(ldapConnection, BASE_DN, attrname,
					filter, 1);
			if (page != null && page.size() > 0) {
				return (String) page.get(0);
			}
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.getEncrptedPassword", le);
			throw new LDAPAdminException(le);
		} finally {
		}
		// START LOG
		LDAPLogger.getLogger().error(
				new StringBuffer().append("LDAPHelper.getEncrptedPassword =>").append(
						retval).toString());
		// END LOG
		return retval;
	}

	/**
	 * Get User Encrypted Password From Password Field
	 * 
	 * @param nric
	 *            NRIC
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return Password
	 */
	public static String getOrgEncryptedPasswordFromPasswordField(String nric)
			throws LDAPAdminException {
		LDAPConnection ldapConnection = null;
		try {
			ldapConnection = LDAPConnectionHelper.getConnection();
			return getOrgEncryptedPasswordFromPasswordField(ldapConnection,
					nric);
		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.getEncrptedPassword", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPAdminException le) {
			LDAPLogger.getLogger().error("LDAPHelper.getEncrptedPassword", le);
			throw le;
		} finally {
			try {

				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				
			}
		}
	}

	/**
	 * Get User Encrypted Password From Temp Password Field
	 * 
	 * @param ldapConnection
	 *            LDAP Connection
	 * @param uid
	 *            userID
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return Encrypted Password
	 */
	public static String getShiftedEncryptedPasswordFromTempPasswordField(
			LDAPConnection ldapConnection, String uid)
			throws LDAPAdminException {

		String retval = "";
		if (StringUtil.deNull(uid).equals("")) {
			return retval;
		}
		uid = uid.toUpperCase().trim();
		try {
			return readAttr(ldapConnection, uid, ATTR_TEMP_PASSWORD);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error(
					"LDAPHelper.getShiftedEncryptedPasswordFromTempPasswordField",
					le);
			throw new LDAPAdminException(le);
		} finally {
		}
	}

	/**
	 * Get User Encrypted Password From Temp Password Field
	 * 
	 * @param uid
	 *            USERID
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return Encrypted Password
	 */
	public static String getShiftedEncryptedPasswordFromTempPasswordField(
			String uid) throws LDAPAdminException {
		LDAPConnection ldapConnection = null;
		if (uid == null || StringUtil.deNull(uid).equals("")) {
			return null;
		}
		try {
			ldapConnection = LDAPConnectionHelper.getConnection();
			return getShiftedEncryptedPasswordFromTempPasswordField(
					ldapConnection, uid);
		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.getEncrptedPassword", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPAdminException le) {
			LDAPLogger.getLogger().error("LDAPHelper.getEncrptedPassword", le);
			throw le;
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				
			}
		}
	}

	/**
	 * Get User Existing ID from NRIC
	 * 
	 * @param nric
	 *            NRIC
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return USERID
	 */
	public static String getExistingIdByNric(String nric)
			throws LDAPAdminException {

		long startTime = System.currentTimeMillis();
		long endTime = 0;

		LDAPConnection ldapConnection = null;
		// A match is returned straight from the try block. Without a match the method logs and
		// returns null.
		String retval = null;
		if (StringUtil.deNull(nric).equals("")) {
			return null;
		}
		nric = nric.toUpperCase();
		try {
			ldapConnection = LDAPConnectionHelper.getConnection();

			String attrname = ATTR_UID;

			String filter = new StringBuffer().append(ATTR_SINGPASS).append("=")
					.append(escapeFilterValue(nric)).toString();

			ArrayList page = searchAttr(ldapConnection, BASE_DN, attrname,
					filter, 1);

			if (page != null && page.size() > 0) {
				return (String) page.get(0);
			}

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.getExistingIdByNric", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.getExistingIdByNric", le);
			throw new LDAPAdminException(le);
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				
				
			}

			endTime = System.currentTimeMillis();
			LDAPLogger
					.getLogger()
					.error(
							new StringBuffer()
									.append(
											"LDAPHelper.getExistingIdByNric Total Time ms")
									.append((endTime - startTime)).toString());

		}

		// START LOG
		LDAPLogger.getLogger().error(
				new StringBuffer().append("LDAPHelper.getExistingIdByNric =>")
						.append(retval).toString());
		// END LOG
		return retval;
	}

	/**
	 * Get PTAG By UID
	 * 
	 * @param uid
	 *            USERID
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return PTAG
	 */
	public static String getPTagByUID(String uid) throws LDAPAdminException {

		long startTime = System.currentTimeMillis();
		long endTime = 0;

		LDAPConnection ldapConnection = null;
		if (StringUtil.deNull(uid).equals("")) {
			return null;
		}
		uid = uid.toUpperCase();
		try {
			ldapConnection = LDAPConnectionHelper.getConnection();
			return readAttr(ldapConnection, uid, ATTR_PTAG);
		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.getPTAGByUID", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.getPTAGByUID", le);
			throw new LDAPAdminException(le);
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				
			}
			endTime = System.currentTimeMillis();
			LDAPLogger
					.getLogger()
					.error(
							new StringBuffer()
									.append("LDAPHelper.getPTAGByUID Total Time ms")
									.append((endTime - startTime)).toString());

		}
	}

	/**
	 * Get Password By UID
	 * 
	 * @param uid
	 *            USERID
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return Password
	 */
	public static String getPasswordByUID(String uid) throws LDAPAdminException {

		LDAPConnection ldapConnection = null;

		if (StringUtil.deNull(uid).equals("")) {
			return null;
		}
		uid = uid.toUpperCase();
		try {

			ldapConnection = LDAPConnectionHelper.getConnection();
			return readAttr(ldapConnection, uid, ATTR_PASSWORD);
		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.getPasswordByUID", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.getPasswordByUID", le);
			throw new LDAPAdminException(le);
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				
			}
		}
	}

	/**
	 * Validate User Password by binding as the user
	 * 
	 * @param uid
	 *            USERID
	 * @param password
	 *            Password
	 * @param ldapConnection
	 *            LDAP Connection
	 * @throws PasswordNotMatchException
	 *             Password Not Match Exception
	 * @throws LDAPException
	 *             LDAP Exception
	 * @return true
	 */
	public static boolean validateUserPassword(LDAPConnection ldapConnection,
			String uid, String password) throws PasswordNotMatchException,
			LDAPException {

		boolean r = false;

		if (uid == null || StringUtil.deNull(uid).equals("")) {
			return r;
		}

		// An empty password would make an unauthenticated bind, which succeeds without checking it.
		if (StringUtil.deNull(password).equals("")) {
			return r;
		}

		try {

			// This re-binds the passed connection as the user. Any later operation on it runs with
			// that user's identity.
			ldapConnection.connect(LDAPConnectionHelper.getActiveServer(), LDAPConnectionHelper
					.getPort(), getDN(uid.toUpperCase()), password);

			r = true;

		} catch (LDAPException le) {

			// Wrong credentials become PasswordNotMatchException. Every other bind error
			// propagates unchanged.
			if (le.getLDAPResultCode() == LDAPException.INVALID_CREDENTIALS) {

				throw new PasswordNotMatchException("LDAP INVALID CREDENTIALS");
			} else {
				throw le;
			}
		}

		return r;
	}

	/**
	 * Change Password
	 * 
	 * @param uid
	 *            USERID
	 * @param newPassword
	 *            New Password
	 * @param oldPassword
	 *            Old Password
	 * @throws PasswordNotMatchException
	 *             PasswordNotMatchException
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return true
	 */
	public static boolean changePassword(String uid, String newPassword,
			String oldPassword) throws LDAPAdminException,
			PasswordNotMatchException {

		boolean r = false;
		LDAPConnection ldapConnection = null;
		if (StringUtil.deNull(uid).equals("")) {
			return r;
		}
		uid = uid.toUpperCase();
		try {
			ldapConnection = LDAPConnectionHelper.getConnection();

			// The password modify that follows runs on the connection that is now bound as the
			// user.
			if (validateUserPassword(ldapConnection, uid.toUpperCase(),
					oldPassword)) {

				amendAttr(ldapConnection, uid, ATTR_PASSWORD, newPassword, true);

				r = true;
			}

		} catch (PasswordNotMatchException pe) {
			LDAPLogger.getLogger().error("LDAPHelper.changePassword", pe);
			throw pe;
		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.changePassword", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.changePassword", le);
			throw new LDAPAdminException(le);
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}
		}
		return r;
	}

	/**
	 * Reset Password
	 * 
	 * @param uid
	 * @param password
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return true
	 */
	public static boolean resetPassword(String uid, String password)
			throws LDAPAdminException {

		if (uid == null || StringUtil.deNull(uid).equals("")) {
			return false;
		}

		// The result is not used, and the method returns true once no exception was thrown.
		resetPasswordWithoutRefresh(uid, password);

		return true;
	}

	/**
	 * Reset Password Without Refresh
	 * 
	 * @param uid
	 * @param password
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return true
	 */
	public static boolean resetPasswordWithoutRefresh(String uid,
			String password) throws LDAPAdminException {

		LDAPConnection ldapConnection = null;
		if (StringUtil.deNull(uid).equals("")) {
			return false;
		}
		uid = uid.toUpperCase();
		try {
			ldapConnection = LDAPConnectionHelper.getConnection();

			amendAttr(ldapConnection, uid, ATTR_PASSWORD, password, true);

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error(
					"LDAPHelper.resetPasswordWithoutRefresh", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error(
					"LDAPHelper.resetPasswordWithoutRefresh", le);
			le.printStackTrace();
			throw new LDAPAdminException(le);
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}
		}
		return true;
	}

	/**
	 * Change Mail
	 * 
	 * @param uid
	 * @param mail
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return true
	 */
	public static boolean changeMail(String uid, String mail) throws LDAPAdminException {

		long startTime = System.currentTimeMillis();
		long endTime = 0;

		LDAPConnection ldapConnection = null;
		if (StringUtil.deNull(uid).equals("")) {
			return false;
		}

		if (mail == null || StringUtil.deNull(mail).equals("")) {
			return false;
		}

		uid = uid.toUpperCase();

		try {
			ldapConnection = LDAPConnectionHelper.getConnection();

			amendAttr(ldapConnection, uid, ATTR_MAIL, mail, true);
		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.changeMail", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.changeMail", le);
			throw new LDAPAdminException(le);
		} finally {
			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}
			endTime = System.currentTimeMillis();
			LDAPLogger
					.getLogger()
					.error(
							new StringBuffer()
									.append("LDAPHelper.changeMail Total Time ms")
									.append((endTime - startTime)).toString());

		}

		return true;
	}

	/**
	 * Change INRIC
	 * 
	 * @param uid
	 * @param inric
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return true
	 */
	public static boolean changeINric(String uid, String inric) throws LDAPAdminException {

		long startTime = System.currentTimeMillis();
		long endTime = 0;

		LDAPConnection ldapConnection = null;

		if (StringUtil.deNull(uid).equals("")) {
			return false;
		}

		String nric = StringUtil.deNull(inric);

		if (nric == null || StringUtil.deNull(nric).equals("")) {
			return false;
		}

		// Both the NRIC and the uid are trimmed and upper-cased before the attribute is written.
		nric = nric.toUpperCase().trim();
		uid = uid.toUpperCase().trim();
		try {

			ldapConnection = LDAPConnectionHelper.getConnection();

			amendAttr(ldapConnection, uid, ATTR_INRIC, nric, true);
		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.changeINric", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.changeINric", le);
			throw new LDAPAdminException(le);
		} finally {

			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}
			
			
			endTime = System.currentTimeMillis();
			LDAPLogger
					.getLogger()
					.error(
							new StringBuffer().append(
									"LDAPHelper.changeINric Total Time ms").append(
									(endTime - startTime)).toString());

		}

		return true;
	}

	/**
	 * Clear Cache
	 * 
	 * @param uid
	 *            USERID
	 */
	public static void clearCache(String uid) {

		SARefreshCache cache = SARefreshCache.openInstance();

		// A null uid throws NullPointerException here.
		cache.clearUserCache(uid.toUpperCase());

		SARefreshCache.closeInstance(cache);
	}

	/**
	 * Update user attribute
	 * 
	 * @param uid
	 *            user ID
	 * @param attrName
	 *            Attribute Name
	 * @param attrValue
	 *            Attribute Value
	 * @throws LDAPAdminException
	 *             Customised Exception
	 */
	public static void updateAttributeByUid(String uid, String attrName,
			String attrValue) throws LDAPAdminException {

		LDAPConnection ldapConnection = null;
		try {
			ldapConnection = LDAPConnectionHelper.getConnection();
			amendAttr(ldapConnection, StringUtil.deNull(uid).trim()
					.toUpperCase(), attrName, attrValue, true);

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.updateAttributeByUid", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.updateAttributeByUid", le);
			throw new LDAPAdminException(le);
		} finally {

			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}
		}
	}

	/**
	 * Convert Nric to UID and update attributes
	 * 
	 * @param nric
	 *            NRIC
	 * @param attrName
	 *            Attribute Name
	 * @param attrValue
	 *            Attribute Value
	 * @throws LDAPAdminException
	 *             Customised Exception
	 */
	public static void updateAttributeByNric(String nric, String attrName,
			String attrValue) throws LDAPAdminException {

		LDAPConnection ldapConnection = null;
		try {
			ldapConnection = LDAPConnectionHelper.getConnection();
			String uid = LDAPHelper.getUid(ldapConnection,
					StringUtil.deNull(nric).trim().toUpperCase());

			amendAttr(ldapConnection, uid, attrName, attrValue, true);

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.updateAttributeByNric", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPAdminException se) {
			LDAPLogger.getLogger().error("LDAPHelper.updateAttributeByNric", se);
			throw new LDAPAdminException(se);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.updateAttributeByNric", le);
			throw new LDAPAdminException(le);
		} finally {

			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}

		}

	}

	/**
	 * Reads an attribute of user.
	 * 
	 * @param uid
	 *            User ID
	 * @param attrName
	 *            Attribute ID
	 * @return Requested value
	 * @throws LDAPAdminException
	 *             Customised Exception
	 */
	public static String readAttr(String uid, String attrName)
			throws LDAPAdminException {
		LDAPConnection ldapConnection = null;

		try {
			ldapConnection = LDAPConnectionHelper.getConnection();

			return readAttr(ldapConnection, uid, attrName);

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.readAttr", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.readAttr", le);
			throw new LDAPAdminException(le);
		} finally {

			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}
		}
	}

	/**
	 * Reads an attribute of user.
	 * 
	 * @param connection
	 *            LDAP Connection
	 * @param uid
	 *            User ID
	 * @param attrName
	 *            Attribute ID
	 * @return Requested value, or an empty string if it is not set
	 * @exception LDAPException
	 */
	public static String readAttr(LDAPConnection connection, String uid,
			String attrName) throws LDAPException {

		// Builds the same DN as getDN, from the uid as passed.
		String dn = new StringBuffer().append(ATTR_UID).append("=").append(uid)
				.append(PEOPLE_DN).toString();

		// START LOG
		LDAPLogger.getLogger().info(
				new StringBuffer().append("LDAP RD : LDAPHelper.readAttr -> ldapConnection.read(dn) > ")
						.append(dn).toString());
		// END LOG

		LDAPEntry data = connection.read(dn);

		// A missing entry or attribute gives an empty string. Only the first value of a
		// multi-valued attribute is returned.
		if (data != null) {
			LDAPAttribute attr = data.getAttribute(attrName);

			if (attr != null) {

				Enumeration enu = attr.getStringValues();
				if (enu.hasMoreElements()) {
					return enu.nextElement().toString();
				} else {
					return "";
				}
			}
		}
		return "";
	}

	/**
	 * Search and store group of attribute in arraylist
	 * 
	 * @param base
	 *            Base
	 * @param attrName
	 *            Attribute ID
	 * @param filter
	 *            Search filter
	 * @param sizeLimit
	 *            Number of retrieved data
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return ArrayList of values.
	 */
	public static ArrayList searchAttr(String base, String attrName,
			String filter, int sizeLimit) throws LDAPAdminException {

		LDAPConnection ldapConnection = null;
		ArrayList al = null;
		try {

			ldapConnection = LDAPConnectionHelper.getConnection();
			al = searchAttr(ldapConnection, base, attrName, filter, sizeLimit);

		} catch (LDAPConnectionException ce) {
			LDAPLogger.getLogger().error("LDAPHelper.searchAttr", ce);
			throw new LDAPAdminException(ce);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.searchAttr", le);
			throw new LDAPAdminException(le);
		} finally {

			try {
				LDAPConnectionHelper.disconnectLDAP(ldapConnection);

			}catch(LDAPConnectionException lce){
				throw new LDAPAdminException(lce);
			}
		}
		return al;
	}

	/**
	 * Search and store group of attribute in arraylist
	 * 
	 * @param connection
	 *            LDAP Connection
	 * @param base
	 *            Base
	 * @param attrName
	 *            Attribute ID
	 * @param filter
	 *            Search filter
	 * @param sizeLimit
	 *            Number of retrieved data
	 * @exception LDAPException
	 * @return ArrayList of values.
	 */
	public static ArrayList searchAttr(LDAPConnection connection, String base,
			String attrName, String filter, int sizeLimit) throws LDAPException {

		LDAPSearchResults res = null;
		LDAPEntry entry = null;
		LDAPAttribute attr = null;
		LDAPAttributeSet aSet = null;
		Enumeration attrs = null;
		Enumeration strVals = null;

		ArrayList list = new ArrayList();

		int scope = connection.SCOPE_SUB;
		String[] attrIDs = { attrName };
		boolean typesOnly = false;

		// The size limit stays on the connection for later calls that use it.
		connection.setOption(connection.SIZELIMIT, new Integer(
				sizeLimit));

		// START LOG
		LDAPLogger
				.getLogger()
				.info(
						new StringBuffer()
								.append(
										"LDAP SRH : LDAPHelper.searchAttr -> ldapConnection.search(base,scope,filter,attrs,typesOnly) > ")
								.append(base).append(" : ").append(scope)
								.append(" : ").append(filter).append(" : ")
								.append(attrName).append(" : ").append(false)
								.toString());
		// END LOG

		res = connection.search(base, scope, filter, attrIDs, typesOnly);

		try {
			// The values of the named attribute from every matching entry are collected into one
			// flat list, in the order the server returns them.
			while (res.hasMoreElements()) {
				entry = res.next();
				aSet = entry.getAttributeSet();
				attrs = aSet.getAttributes();
				while (attrs.hasMoreElements()) {
					attr = (LDAPAttribute) attrs.nextElement();
					strVals = attr.getStringValues();
					while (strVals.hasMoreElements()) {
						list.add(strVals.nextElement());
					}
				}
			}
		} finally {
			attr = null;
			res = null;
			attrs = null;
			aSet = null;
			entry = null;
		}
		return list;
	}

	/**
	 * Check if use is SPF Admin or not with NRIC
	 * 
	 * @param nric
	 *            NRIC
	 * @return true is user is SPF Admin.
	 */
	public static boolean isSPFAdminWithNric(String nric)
			throws LDAPAdminException {

		if (nric == null || StringUtil.deNull(nric).equals("")) {
			return false;
		}

		if (!NRICChecker.validateNric(nric)) {

			return false;
		}

		ArrayList al = new ArrayList(0);

		String SPFadminGroups = LDAPConfig.getInstance().get(
				LDAPConfig.SPF_ADMIN_LDAP_GROUP);

		String[] groupList = StringUtil.split(SPFadminGroups, ",");

		String base = null;

		String group = null;
		String attr = ATTR_CN;
		String filter = null;
		String userDN = null;

		// The NRIC is used as the uid when the DN is built. The DN goes into the filter unescaped.
		userDN = getDN(nric);

		filter = new StringBuffer()
				.append(ATTR_UNIQUEMEMBER).append("=").append(userDN)
				.toString(); // uniquemember=<user DN>
		for (int z = 0; z < groupList.length; z++) {
			group = groupList[z];

			// Each configured group entry is itself the search base, with a size limit of 1. The
			// first group that lists the DN returns true.
			base = new StringBuffer().append("cn=").append(group).append(
					GROUP_DN).toString();
			al = searchAttr(base, attr, filter,
					1);

			if (al.size() > 0) {

				return true;

			}
		}

		return false;
	}

	/**
	 * Check if use is SCDF Admin or not with NRIC
	 * 
	 * @param nric
	 *            NRIC
	 * @return true is user is SCDF Admin.
	 */
	public static boolean isSCDFAdminWithNric(String nric) throws LDAPAdminException {
		long startTime = System.currentTimeMillis();
		long endTime = 0;

		if (nric == null || StringUtil.deNull(nric).equals("")) {
			return false;
		}

		if (!NRICChecker.validateNric(nric)) {

			return false;
		}

		try {
			ArrayList al = new ArrayList(0);

			String scdfAdminGroups = LDAPConfig.getInstance().get(
					LDAPConfig.SCDF_ADMIN_LDAP_GROUP);
			String[] groupList = StringUtil.split(scdfAdminGroups, ",");
			String base = null;
			String group = null;
			String attr = ATTR_CN;
			String filter = null;
			String userDN = null;
			userDN = getDN(nric);

			filter = new StringBuffer().append(ATTR_UNIQUEMEMBER).append("=")
					.append(userDN).toString();
			for (int z = 0; z < groupList.length; z++) {
				group = groupList[z];

				base = new StringBuffer().append("cn=").append(group).append(
						GROUP_DN).toString();
				al = searchAttr(base, attr, filter, 1);
				if (al.size() > 0) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			LDAPLogger.getLogger().error("LDAPHelper.isSCDFAdminWithNric(String uid)", e);
			throw new LDAPAdminException(e);
		} finally {
			endTime = System.currentTimeMillis();
			LDAPLogger
					.getLogger()
					.error(
							new StringBuffer()
									.append("LDAPHelper.isSCDFAdminWithNric(String uid) time ms : ")
									.append((endTime - startTime)).toString());
		}
	}

	/**
	 * Get User One-Time Password
	 * 
	 * @param ldapConnection
	 *            LDAP Connection
	 * @param uid
	 *            USERID
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return OTP password, or an empty string if none
	 */
	public static String getOTPassword(
			LDAPConnection ldapConnection, String uid)
			throws LDAPAdminException {

		String retval = "";
		if (StringUtil.deNull(uid).equals("")) {
			return retval;
		}
		uid = uid.toUpperCase().trim();
		try {
			String filter = new StringBuffer().append(ATTR_UID).append("=")
					.append(escapeFilterValue(uid)).toString();
			ArrayList page = searchAttr(ldapConnection, BASE_DN,
					ATTR_OTP_PASSWORD, filter, 1);
			if (page != null && page.size() > 0) {
				return (String) page.get(0);
			}

		} catch (LDAPException le) {
			LDAPLogger.getLogger().error("LDAPHelper.getOTPassword", le);
			throw new LDAPAdminException(le);
		} finally {
		}

		return retval;
	}

	/**
	 * Create User To Email LDAP
	 * 
	 * @param ldapConnection
	 *            LDAP Connection
	 * @param uid
	 *            USERID
	 * @return true
	 * @exception LDAPAdminException
	 * @exception DuplicateUserException
	 */
	public static boolean createUserInEmailLDAP(
			LDAPConnection ldapConnection, String uid)
			throws LDAPAdminException, DuplicateUserException {

		boolean r = false;
		LDAPEntry entry = null;

		if (StringUtil.deNull(uid).equals("")) {
			return r;
		}

		uid = uid.toUpperCase();

		try {

			LDAPAttributeSet attrs = new LDAPAttributeSet();

			attrs.add(new LDAPAttribute(ATTR_OBJECTCLASS, OBJECTCLASS));

			attrs.add(new LDAPAttribute(ATTR_UID, uid));
			attrs.add(new LDAPAttribute(ATTR_SN, uid));
			attrs.add(new LDAPAttribute(ATTR_CN, uid));
			String domainName = LDAPConfig.getInstance().get(
					LDAPConfig.EMAIL_DOMAIN);
			LDAPLogger.getLogger().info(
					">>>> Email Domain = " + domainName);
			attrs.add(new LDAPAttribute(ATTR_MAIL, new StringBuffer().append(
					uid).append("@").append(domainName).toString()));

			String userDN = getDN(uid);

			entry = new LDAPEntry(userDN, attrs);

			// START LOG
			LDAPLogger
					.getLogger()
					.info(
							new StringBuffer()
									.append(
											"LDAP SRH : LDAPHelper.createUserInEmailLDAP -> ldapConnection.add(entry) > ")
									.append(entry.toString()).toString());
			// END LOG
			ldapConnection.add(entry);

			r = true;

		} catch (LDAPException le) {
			le.printStackTrace();
			LDAPLogger.getLogger().error("LDAPHelper.createUserInEmailLDAP", le);

			int le_code = le.getLDAPResultCode();

			// Both codes become DuplicateUserException, with a different message for each.
			if (le_code == LDAPException.CONSTRAINT_VIOLATION) {
				throw new DuplicateUserException("Constraint Violation");
			} else if (le_code == LDAPException.ENTRY_ALREADY_EXISTS) {
				throw new DuplicateUserException(
						"Duplicate User / Duplicate Entries");
			} else {
				throw new LDAPAdminException(le);
			}
		} finally {
			entry = null;
		}
		return r;
	}

	/**
	 * Get User Encrypted Password From Password Field
	 * 
	 * @param ldapConnection
	 *            LDAP Connection
	 * @param uid
	 *            User ID
	 * @throws LDAPAdminException
	 *             Customised Exception
	 * @return Encrypted Password
	 */
	public static String getEncryptedPasswordFromPasswordField(
			LDAPConnection ldapConnection, String uid)
			throws LDAPAdminException {

		String retval = "";
		if (StringUtil.deNull(uid).equals("")) {
			return retval;
		}
		uid = uid.toUpperCase().trim();
		try {
			return readAttr(ldapConnection, uid, ATTR_PASSWORD);
		} catch (LDAPException le) {
			LDAPLogger.getLogger().error(
					"LDAPHelper.getEncryptedPasswordFromPasswordField", le);
			throw new LDAPAdminException(le);
		} finally {
		}
	}

	/**
	 * Main Function
	 */
	public static void main(String[] args) throws Exception {
	}
}
