/*
 * Builds a user's tag set from database rows, LDAP group memberships and four profile checks. It
 * either returns the set as a list or writes it to the user's LDAP entry as one delimited string.
 * Instances are handed out through a static pool of two Hashtables, locked and unlocked, each
 * keyed by instance with a millisecond timestamp; getInstance checks one out, returnInstance hands
 * it back, and loadConfig rebuilds both maps from configuration. setPTag and getPTag each open
 * their own LDAP connection and transaction, read both sources, and close both in finally, while
 * the private getGroup and getAttrInLdap reuse the caller's connection.
 */
package com.telnovan.ptag.bm;

import com.telnovan.cso.bm.UserProfileBizMgr;
import com.telnovan.ldap.LDAPConnectionHelper;
import com.telnovan.ldap.LDAPHelper;
import com.telnovan.ldap.exception.LDAPAdminException;
import com.telnovan.ldap.exception.LDAPConnectionException;
import com.telnovan.ptag.PTagConstant;
import com.telnovan.ptag.PTagException;
import com.telnovan.ptag.dao.PTagDao;
import com.telnovan.ptag.logger.PTagLogger;
import com.telnovan.ptag.properties.PTagConfig;
import com.telnovan.ptag.transaction.Transaction;
import com.telnovan.ptag.transaction.TransactionFactory;
import com.telnovan.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPSearchResults;

public class  PTagBizMgr
{

    /**
     * Idle lifetime of a pooled instance in milliseconds, or -1 when the configured expiry is zero
     * or negative; recomputed from configuration on every create call, so a changed setting takes
     * effect with the next instance made.
     */
    protected static long  expirationTime;
    /**
     * Instances currently checked out, mapped to the time they were handed out; loadConfig also
     * places its freshly made instances here.
     */
    private static Hashtable  locked = null;
    /**
     * Instances returned through checkIn, mapped to their return time; checkOut reuses one only if
     * it has been idle no longer than expirationTime.
     */
    private static Hashtable  unlocked = null;
    /**
     * Milliseconds per minute, so the configured expiry is read as minutes: an expiry of 5 gives
     * 300000.
     */
    private static final long MILLSECONDS = 60000;

    static  {
        // Runs once when the class loads; a missing or non-numeric pool size makes
        // Integer.parseInt throw, which surfaces as an ExceptionInInitializerError and leaves the
        // class unusable.
        loadConfig();
    }

    /**
     * Synchronized on the class, the same lock as checkOut and checkIn, so a reload cannot
     * interleave with a checkout or a return.
     */
    public static synchronized void loadConfig()
    {
        // Fresh maps replace the old ones, so instances handed out before a reload are no longer
        // tracked; returning one later simply adds it to the new unlocked map.
        locked = null;
        unlocked = null;
        locked = new Hashtable();
        unlocked = new Hashtable();

        int poolSize = Integer.parseInt(PTagConfig.getInstance().get(PTagConstant.OBJECT_POOL_SIZE));
        long accessTime = System.currentTimeMillis();

        // Creates one more than the configured size: a pool size of 5 yields 6 instances, all
        // stamped with the same access time.
        for (int i = 0; i < (poolSize + 1); i++) {

            Object  o = create();
            locked.put(o, new Long(accessTime));

            o = null;
        }
    }

    /**
     * Manual check that looks up the groups of a fixed id through a pooled instance and prints
     * them; the instance is not returned to the pool.
     */
    public static void main(String[] args)
    {
        try {
            System.out.println("\n\n\n\n\nPTagBizMgr.main () -->" + getInstance().getGroup("S0000000A").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private  static Object create()
    {
        // The expiry is parsed on every call, so a non-numeric value throws NumberFormatException
        // out of create and thus out of checkOut or loadConfig.
        long expireTime = Long.parseLong(PTagConfig.getInstance().get(PTagConstant.EXPIRE));
        if (expireTime > 0 ) {
            expirationTime = expireTime * MILLSECONDS ;
        } else {
            expirationTime = -1;
        }
        return  new PTagBizMgr();
    }

    /**
     * Callers should hand the instance back through returnInstance; otherwise it stays in the
     * locked map.
     */
    public static PTagBizMgr  getInstance()
    {
        return (PTagBizMgr)checkOut();
    }

    public static void  returnInstance(Object ptagbizmgr)
    {
        checkIn(ptagbizmgr);
    }

    private static void  expire(Object obj)
    {
        obj = null;
    }

    private static  boolean validation(Object o)
    {
        return (o != null ? true : false);
    }

    /**
     * Escapes the special characters of an LDAP search filter value.
     */
    private static String escapeFilterValue(String value)
    {
        if (value == null) {
            return value;
        }
        StringBuffer escaped = new StringBuffer();
        // Each backslash, asterisk, parenthesis and NUL becomes a backslash and two hex digits, so
        // a(b*) becomes a\28b\2a\29 and is matched literally instead of being read as filter
        // syntax; null passes through unchanged.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': escaped.append("\\5c"); break;
                case '*':  escaped.append("\\2a"); break;
                case '(':  escaped.append("\\28"); break;
                case ')':  escaped.append("\\29"); break;
                case '\0': escaped.append("\\00"); break;
                default:   escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Recomputes the user's tags and writes them to the user's LDAP tag attribute when they
     * changed; any failure is logged and rethrown as a PTagException that names only the exception
     * kind.
     */
    public   void setPTag(HttpServletRequest req, String id) throws PTagException
    {
        Transaction transaction = null;
        LDAPConnection ldapConnection = null;
        ArrayList imisPTag = null;
        ArrayList ldapGroup = null;
        String ldapPTag = null;
        StringBuffer pTagBuffer = new StringBuffer("");
        // The value starts with a delimiter and every tag appended is followed by one, so with
        // delimiter | and tags A and B the result is |A|B|.
        pTagBuffer.append(PTagConfig.getInstance().get(PTagConstant.DELIMITER));
        try  {
            ldapConnection = LDAPConnectionHelper.getConnection();
            // The id is upper-cased and trimmed so database, group and profile lookups all use the
            // same form; a null id becomes empty, for which getGroup returns an empty list without
            // searching.
            String   uid =  StringUtil.deNull(id).toUpperCase().trim();
            String datasource = PTagConfig.getInstance().get(PTagConstant.DATASOURCE);
            transaction = TransactionFactory.getTransaction(datasource);
            transaction.startTransaction();
            imisPTag    = PTagDao.getInstance().getPTag(uid, transaction);
            ldapGroup   = getGroup(ldapConnection, uid);
            // Only non-null String entries count, each upper-cased and trimmed, so a row value of
            // " admin" adds ADMIN; database tags always precede group names in the result.
            for (int i = 0; i < imisPTag.size(); i++) {
                if ((imisPTag.get(i) != null) && (imisPTag.get(i).getClass() == String.class)) {
                    pTagBuffer.append(imisPTag.get(i).toString().toUpperCase().trim() + PTagConfig.getInstance().get(PTagConstant.DELIMITER));
                }
            }
            for (int i = 0; i < ldapGroup.size(); i++) {
                if ((ldapGroup.get(i) != null) && (ldapGroup.get(i).getClass() == String.class)) {
                    pTagBuffer.append(ldapGroup.get(i).toString().toUpperCase().trim() + PTagConfig.getInstance().get(PTagConstant.DELIMITER));
                }
            }

            // The four profile checks are independent, so a user can gain any combination of these
            // fixed tags, appended in this order.
            if ( UserProfileBizMgr.getInstance().isSpfNSFUser(uid)) {
                pTagBuffer.append("SPF_NSF" + PTagConfig.getInstance().get(PTagConstant.DELIMITER));
            }

            if ( UserProfileBizMgr.getInstance().isSpfUser(uid)) {
                pTagBuffer.append("SPF_NSMEN" + PTagConfig.getInstance().get(PTagConstant.DELIMITER));
            }

            if ( UserProfileBizMgr.getInstance().isScdfNSFUser(uid)) {
                pTagBuffer.append("SCDF_NSF" + PTagConfig.getInstance().get(PTagConstant.DELIMITER));
            }

            if ( UserProfileBizMgr.getInstance().isScdfUser(uid)) {
                pTagBuffer.append("SCDF_NSMEN" + PTagConfig.getInstance().get(PTagConstant.DELIMITER));
            }
            // The stored value is read after the new one is built so the two can be compared;
            // getAttrInLdap returns an empty string rather than null when there is no entry or
            // value.
            ldapPTag = getAttrInLdap(ldapConnection, uid, LDAPHelper.ATTR_PTAG);
            PTagLogger.getLogger().info("PTagBizMgr.setPTag --- pTagBuffer.toString = " + pTagBuffer.toString());
            PTagLogger.getLogger().info("PTagBizMgr.setPTag --- pTagBuffer.length = " + pTagBuffer.length());

            // The buffer always starts with one delimiter, so a length above 1 means at least one
            // tag was added when the delimiter is one character. LDAP is written only when the new
            // value differs from the stored one, which skips redundant modifies. With no tag left,
            // a stored value is deleted, as for a user who never had one.
            if( pTagBuffer.length() > 1 && !(pTagBuffer.length() == 1) && !pTagBuffer.toString().equals(ldapPTag) ) {
                amendAttr( ldapConnection, uid, LDAPHelper.ATTR_PTAG, pTagBuffer.toString());
            } else if( pTagBuffer.length() == 1 && !ldapPTag.equals("") ) {
                LDAPHelper.amendAttr( ldapConnection, uid, LDAPHelper.ATTR_PTAG, ldapPTag, false);
            }
            PTagLogger.getLogger().info("===ZWJ====>New pTag:\t" + pTagBuffer.toString() + "\t Existing pTag:\t" + ldapPTag + "IS EQUAL:" + pTagBuffer.toString().equals(ldapPTag));

        } catch (LDAPConnectionException     ldapce) {
            PTagLogger.getLogger().error("Exception." + this.getClass().getName() +     ldapce.getMessage());
            PTagLogger.getLogger().error("Exception." + this.getClass().getName(),      ldapce);
            throw new PTagException("LDAPConnectionException");

        } catch (SQLException sqle) {
            PTagLogger.getLogger().error("Exception." + this.getClass().getName() +     sqle.getMessage());
            PTagLogger.getLogger().error("Exception." + this.getClass().getName(),      sqle);
            throw new PTagException("SQLException");

        } catch (LDAPAdminException ldapae) {
            PTagLogger.getLogger().error("Exception." + this.getClass().getName() +     ldapae.getMessage());
            PTagLogger.getLogger().error("Exception." + this.getClass().getName(),      ldapae);
            throw new PTagException("LDAPAdminException");

        } catch (Exception     most) {
            PTagLogger.getLogger().error("Exception." + this.getClass().getName() +     most.getMessage());
            PTagLogger.getLogger().error("Exception." + this.getClass().getName(),      most);
            throw new PTagException("Exception");

        } finally {
            
            // Commit runs even after a failure; its own exceptions are printed and swallowed so
            // they cannot replace the PTagException thrown above, and the LDAP connection is still
            // closed afterwards.
            try
            {
        		transaction.commit();
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
            try {
                LDAPConnectionHelper.disconnectLDAP(ldapConnection);
            } catch (LDAPConnectionException ldapce) {
            	ldapce.printStackTrace();
            }
        }
    }

    /**
     * Walks the idle instances, dropping each one whose idle time exceeds expirationTime and
     * returning the first that is still fresh and non-null after moving it to locked. With
     * expirationTime -1, any elapsed time of zero or more exceeds it, so no idle instance is
     * reused. When none qualifies, a new instance is created and locked, so the pool grows instead
     * of blocking.
     */
    private static synchronized Object checkOut()
    {
        long time = System.currentTimeMillis();
        Object obj = null;
        if (unlocked.size() > 0) {
            Enumeration e = unlocked.keys();
            while (e.hasMoreElements()) {
                obj = e.nextElement();
                if (time - ((Long)unlocked.get(obj)).longValue() > expirationTime) {
                    unlocked.remove(obj);
                    expire(obj);
                    obj = null;
                } else {
                    if (validation(obj)) {
                        unlocked.remove(obj);
                        locked.put(obj, new Long(time));
                        return obj;
                    } else {
                        unlocked.remove(obj);
                        expire(obj);
                        obj = null;
                    }

                }// if
            }// while
        }

        obj = create();
        locked.put(obj, new Long(time));
        PTagLogger.getLogger().info("Returning Object..");
        return obj;
    }

    /**
     * Moves the instance to unlocked and restarts its clock, so expiry measures time since return,
     * not since creation; an instance that was never checked out is added just the same.
     */
    private static synchronized void checkIn(Object o)
    {
        locked.remove(o);
        unlocked.put(o, new Long(System.currentTimeMillis()));
    }

    /**
     * Searches the whole subtree under BASE_DN for the entry whose uid equals the escaped id and
     * returns the first string value of LDAPHelper.ATTR_PTAG from the first entry found. A blank
     * id, no match or a missing attribute all give an empty string; search failures are wrapped in
     * LDAPAdminException.
     */
    private String getAttrInLdap(LDAPConnection ldapConnection, String uid, String attrName) throws LDAPAdminException
    {
        String  attrValue = "";
        if (StringUtil.deNull(uid).equals("")) {
            return "";
        }

        try {
            String[] entryAttrList = new String[1];
            entryAttrList[0] = attrName;
            String filter = LDAPHelper.ATTR_UID + "=" + escapeFilterValue(uid);
            boolean typesOnly = false;
            PTagLogger.getLogger().info("LDAP SRH : PTagBizMgr.getAttrInLdap -> ldapConnection.search(base,scope,filter,attrs,typesOnly) > "
                                        + LDAPHelper.BASE_DN + " : " + LDAPConnection.SCOPE_SUB + " : "
                                        + filter + " : " + attrName + " : " + typesOnly);
            LDAPSearchResults sr = ldapConnection.search(LDAPHelper.BASE_DN, LDAPConnection.SCOPE_SUB, filter, entryAttrList, typesOnly);

            if (sr.getCount() > 0 ) {
                LDAPEntry  entry   = sr.next();
                LDAPAttribute attr = entry.getAttribute(LDAPHelper.ATTR_PTAG);
                if (attr!=null) {
                    for (Enumeration emu = attr.getStringValues();emu.hasMoreElements() == true; ) {
                        attrValue = (String)emu.nextElement();
                        break;
                    }
                }
            }

        } catch (LDAPException le) {
            le.printStackTrace();
            throw new LDAPAdminException(le);

        }

        return attrValue;
    }

    /**
     * First tries to add the value, and if the server rejects that for any reason, retries as a
     * replace, which leaves the given value as the attribute's only value on that DN. Only a
     * failure of the replace reaches the caller, as LDAPAdminException.
     */
    private void amendAttr(LDAPConnection ldapConnection, String uid, String attrName, String attrValue) throws LDAPAdminException
    {
        try {
            LDAPAttribute ldapAttr = new LDAPAttribute(attrName, attrValue);
            LDAPModification  ldapModification = new LDAPModification(LDAPModification.ADD, ldapAttr);
            PTagLogger.getLogger().info("LDAP MOD : PTagBizMgr.amendAttr -> ldapConnection.modify(uid,ldapModification) > " + LDAPHelper.getDN(uid) + " : " + ldapModification.toString());
            ldapConnection.modify(LDAPHelper.getDN(uid), ldapModification);

        } catch (LDAPException le) {
            try {
                LDAPAttribute ldapAttr = new LDAPAttribute(attrName, attrValue);
                LDAPModification  ldapModification = new LDAPModification(LDAPModification.REPLACE, ldapAttr);
                PTagLogger.getLogger().info("LDAP MOD : PTagBizMgr.amendAttr -> ldapConnection.modify(ldapModification) > " + LDAPHelper.getDN(uid) + " : " + ldapModification.toString());
                ldapConnection.modify(LDAPHelper.getDN(uid), ldapModification);
            } catch (LDAPException lde) {
                throw new LDAPAdminException(lde);
            }

        }
    }

    /**
     * Uses the caller's connection and does not close it. It finds every group under GROUP_BASE_DN
     * whose uniqueMember holds the user's DN and collects the first cn value of each, so a group
     * with two cn values contributes one name; a blank id returns an empty list without searching.
     */
    private  ArrayList getGroup(LDAPConnection ldapConnection, String uid) throws LDAPAdminException
    {

        ArrayList    ldapGroup = new ArrayList(0);
        if (StringUtil.deNull(uid).equals("")) {
           return ldapGroup;
        }

        try {
            String[]                  groupSearchList  = new String[1];
            LDAPSearchResults         sr;
            Enumeration               enAttr;
            groupSearchList[0]  = LDAPHelper.ATTR_CN;
            String filter = LDAPHelper.ATTR_UNIQUEMEMBER + "=" + escapeFilterValue(LDAPHelper.getDN(uid));
            boolean typesOnly = false;
            // Raises the result cap on this connection to 100000 entries; the option remains set
            // on the connection after this call returns.
            ldapConnection.setOption(LDAPConnection.SIZELIMIT, new Integer(100000)) ;
            PTagLogger.getLogger().info("LDAP SRH : PTagBizMgr.getGroup -> ldapConnection.search(base,scope,filter,attrs,typesOnly) > " + LDAPHelper.GROUP_BASE_DN + " : " + LDAPConnection.SCOPE_SUB + " : " + filter + " : " + LDAPHelper.ATTR_CN + " : " + typesOnly);
            sr = ldapConnection.search(LDAPHelper.GROUP_BASE_DN,
                                        LDAPConnection.SCOPE_SUB,
                                        filter,
                                        groupSearchList,
                                        false);

            while (sr.hasMoreElements()) {
                LDAPEntry  le = sr.next();
                LDAPAttribute attr = le.getAttribute(LDAPHelper.ATTR_CN);
                if (attr != null) {
                    enAttr = attr.getStringValues();
                    if (enAttr.hasMoreElements()) {

                        ldapGroup.add(enAttr.nextElement());
                    }
                }
            }


        } catch (LDAPException le) {
            le.printStackTrace();
            throw new LDAPAdminException(le);

        }

        return ldapGroup;
    }


    /**
     * Collects the same tags as setPTag, in the same order, but returns them as a list and writes
     * nothing to LDAP. Duplicates are kept, so a tag found both in the database and as a group
     * name appears twice. Every failure becomes a PTagException with one shared message.
     */
    public ArrayList getPTag(String id) throws PTagException
    {
        Transaction transaction = null;
        LDAPConnection ldapConnection = null;
        ArrayList  pTagList  = new ArrayList();
        ArrayList imisPTag = null;
        ArrayList ldapGroup = null;

        try  {
            ldapConnection = LDAPConnectionHelper.getConnection();
            String   uid =  StringUtil.deNull(id).toUpperCase().trim();
            String datasource = PTagConfig.getInstance().get(PTagConstant.DATASOURCE);
            transaction = TransactionFactory.getTransaction(datasource);
            transaction.startTransaction();
            imisPTag    = PTagDao.getInstance().getPTag(uid, transaction);
            ldapGroup   = getGroup(ldapConnection, uid);

            for (int i = 0; i < imisPTag.size(); i++) {
                if ((imisPTag.get(i) != null) && (imisPTag.get(i).getClass() == String.class)) {
                    pTagList.add(imisPTag.get(i).toString().toUpperCase().trim());
                }
            }

            for (int i = 0; i < ldapGroup.size(); i++) {
                if ((ldapGroup.get(i) != null) && (ldapGroup.get(i).getClass() == String.class)) {
                    pTagList.add(ldapGroup.get(i).toString().toUpperCase().trim());
                }
            }

            if ( UserProfileBizMgr.getInstance().isSpfNSFUser(uid)) {
                pTagList.add("SPF_NSF");
            }
            if ( UserProfileBizMgr.getInstance().isSpfUser(uid)) {
                pTagList.add("SPF_NSMEN");
            }
            if ( UserProfileBizMgr.getInstance().isScdfNSFUser(uid)) {
                pTagList.add("SCDF_NSF");
            }
            if ( UserProfileBizMgr.getInstance().isScdfUser(uid)) {
                pTagList.add("SCDF_NSMEN");
            }
        } catch (LDAPConnectionException     ldapce) {
            PTagLogger.getLogger().error("Exception." + this.getClass().getName() +     ldapce.getMessage());
            PTagLogger.getLogger().error("Exception." + this.getClass().getName(),      ldapce);
            throw new PTagException("Error Retrieve PTAG From IMIS");

        } catch (SQLException sqle) {
            PTagLogger.getLogger().error("Exception." + this.getClass().getName() +     sqle.getMessage());
            PTagLogger.getLogger().error("Exception." + this.getClass().getName(),      sqle);
            throw new PTagException("Error Retrieve PTAG From IMIS");

        } catch (LDAPAdminException ldapae) {
            PTagLogger.getLogger().error("Exception." + this.getClass().getName() +     ldapae.getMessage());
            PTagLogger.getLogger().error("Exception." + this.getClass().getName(),      ldapae);
            throw new PTagException("Error Retrieve PTAG From IMIS");

        } catch (Exception     most) {
            PTagLogger.getLogger().error("Exception." + this.getClass().getName() +     most.getMessage());
            PTagLogger.getLogger().error("Exception." + this.getClass().getName(),      most);
            throw new PTagException("Error Retrieve PTAG From IMIS");

        } finally {
           // Commit and disconnect errors are ignored so they neither replace an exception already
           // thrown nor stop the list from being returned.
           try {
               transaction.commit();
            } catch (Exception e) {
            }
            try {
                LDAPConnectionHelper.disconnectLDAP(ldapConnection);
            } catch (LDAPConnectionException ldapce) {
            }
        }

        return pTagList;
    }

    /**
     * Performs the same group lookup as the private overload but opens its own connection and
     * closes it in finally; a connection failure is wrapped in LDAPAdminException just like a
     * search failure.
     */
    public ArrayList getGroup(String uid) throws LDAPAdminException
    {
        ArrayList    ldapGroup = new ArrayList();
        LDAPConnection ldapConnection = null;

        if (StringUtil.deNull(uid).equals("")) {
           return ldapGroup;
        }

        try {
            ldapConnection = LDAPConnectionHelper.getConnection();
            String[]                  groupSearchList  = new String[1];
            LDAPSearchResults         sr;
            Enumeration               enAttr;

            groupSearchList[0] = LDAPHelper.ATTR_CN;
            String filter = LDAPHelper.ATTR_UNIQUEMEMBER + "=" + escapeFilterValue(LDAPHelper.getDN(uid));
            boolean typesOnly = false;
            ldapConnection.setOption(LDAPConnection.SIZELIMIT, new Integer(100000)) ;
            PTagLogger.getLogger().info("LDAP SRH : PTagBizMgr.getGroup -> ldapConnection.search(base,scope,filter,attrs,typesOnly) > " + LDAPHelper.GROUP_BASE_DN + " : " + LDAPConnection.SCOPE_SUB + " : " + filter + " : " + LDAPHelper.ATTR_CN + " : " + typesOnly);
            sr = ldapConnection.search(LDAPHelper.GROUP_BASE_DN,
                                        LDAPConnection.SCOPE_SUB,
                                        filter,
                                        groupSearchList,
                                        false);
            while (sr.hasMoreElements()) {
                LDAPEntry  le = sr.next();
                LDAPAttribute attr = le.getAttribute(LDAPHelper.ATTR_CN);
                if (attr != null) {
                    enAttr = attr.getStringValues();
                    if (enAttr.hasMoreElements()) {
                        ldapGroup.add(enAttr.nextElement());
                    }
                }
            }

        } catch (LDAPConnectionException ldapce) {
            ldapce.printStackTrace();
            throw new LDAPAdminException(ldapce);

        } catch (LDAPException le) {
            le.printStackTrace();
            throw new LDAPAdminException(le);

        } finally {
            try {
                LDAPConnectionHelper.disconnectLDAP(ldapConnection);
            } catch (LDAPConnectionException ldapce) {
            }
        }

        return ldapGroup;
    }

}
