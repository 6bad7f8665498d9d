/*
 * Adds a user to or removes a user from the MYGROUP LDAP group. Each call passes the id through
 * StringUtil.deNull, upper-cases it and returns quietly if it is empty. Otherwise it opens its own
 * connection from LDAPConnectionHelper, hands the work to LDAPHelper, and disconnects in finally.
 * Known LDAP exceptions are printed and rethrown unchanged, and any other exception is wrapped in
 * LDAPAdminException.
 */
package com.telnovan.ldap.mygroup;

import com.telnovan.ldap.LDAPConnectionHelper;
import com.telnovan.ldap.LDAPHelper;
import com.telnovan.ldap.exception.DuplicateUserException;
import com.telnovan.ldap.exception.LDAPAdminException;
import com.telnovan.ldap.exception.LDAPConnectionException;
import com.telnovan.util.StringUtil;

import netscape.ldap.LDAPConnection;

public class MyGroupLDAPHelper {
	/**
	 * Group name passed to LDAPHelper for both adding and removing members.
	 */
	private static String MYGROUP_LDAP_GROUP = "MYGROUP";

	/**
	 * createMyGroupMember
	 *
	 * @param userid String 
	 * @return void
	 * @throws LDAPConnectionException, DuplicateUserException, LDAPAdminException
	 */
	public static void createMyGroupMember(String userid) throws LDAPConnectionException, DuplicateUserException, LDAPAdminException {
		LDAPConnection ld = null;
		// Upper-cased so that "abc1" and "ABC1" reach LDAPHelper as the same id.
		userid = StringUtil.deNull(userid).toUpperCase();      

		// An empty id does nothing: no connection is opened and nothing is thrown.
		if (userid.equals(""))
			return ;

		try {                
		    ld = LDAPConnectionHelper.getConnection();
		    LDAPHelper.createUserToGroup(ld, userid, MYGROUP_LDAP_GROUP);
		} catch (LDAPConnectionException lce) {
		    lce.printStackTrace();
		    throw lce;
		} catch (DuplicateUserException due) {
		    due.printStackTrace();
		    throw due;
		} catch (LDAPAdminException lae) {
		    lae.printStackTrace();
		    throw lae;
		} catch (Exception e) {
		    e.printStackTrace();
		    throw new LDAPAdminException(e);
		} finally {
		    // Disconnect errors are swallowed so they cannot replace an exception already on its
		    // way out.
		    try {                    
				if (ld != null)
				    LDAPConnectionHelper.disconnectLDAP(ld);
		        } catch(Exception e){}		    
		}
	}

	/**
	 * removeMyGroupMember
	 *
	 * @param userid String
	 * @return void
	 * @throws LDAPConnectionException, LDAPAdminException
	 */
	public static void removeMyGroupMember(String userid) throws LDAPConnectionException, LDAPAdminException {
		LDAPConnection ld = null;		
		userid = StringUtil.deNull(userid).toUpperCase();      

		if (userid.equals(""))
			return;

		try {
			ld = LDAPConnectionHelper.getConnection();
			// Unlike create, no DuplicateUserException is declared here, so other failures are
			// reported as LDAPAdminException.
			LDAPHelper.deleteUserFromGroup(ld, userid, MYGROUP_LDAP_GROUP);			
		} catch (LDAPConnectionException lce) {
		    lce.printStackTrace();
		    throw lce;
		} catch (LDAPAdminException lae) {
			lae.printStackTrace();
			throw lae;
		} catch (Exception e) {
		    e.printStackTrace();
		    throw new LDAPAdminException(e);
		} finally {
		    try {                    
				if (ld != null)
				    LDAPConnectionHelper.disconnectLDAP(ld);
		    } catch(Exception e){}		    
		}
	}
}
