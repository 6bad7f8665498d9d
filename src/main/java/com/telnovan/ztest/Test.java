/*
 * Prints each attribute name and string value of the entries returned by one directory search.
 * With an empty base, base scope and the filter (objectclass=*), the search returns at most the
 * server's root entry. It binds as the directory manager, walks results, then attributes, then
 * values in three nested loops, and prints any LDAPException instead of letting it propagate.
 */
package com.telnovan.ztest;

import java.util.Enumeration;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

/**
 * Dump a directory.
 *
 */

public class Test {
    public static void main( String[] args ) throws Exception
    {

        LDAPConnection ld = new LDAPConnection();
        String ldapHost = "localhost";
        int ldapPort = LDAPConnection.DEFAULT_PORT;
        int searchScope = LDAPConnection.SCOPE_BASE;
        String searchBase = "";
        String searchFilter = "(objectclass=*)";
        boolean attrsOnly = false;
        // A null attribute list together with attrsOnly false asks for every attribute with its
        // values.
        String[] attrs = null;


        try {
                        // Host and port come from the ldap.host and ldap.port system properties,
                        // with fixed defaults when they are unset.
                        ld.connect(3, System.getProperty("ldap.host", "172.17.1.38"), Integer.getInteger("ldap.port", 3889).intValue(),"cn=Directory Manager", "LDAP_PASSWORD_PLACEHOLDER");


                        LDAPSearchResults res = ld.search(searchBase,
                                                searchScope, searchFilter, attrs, attrsOnly );

                        while ( res.hasMoreElements() ) {
                            LDAPEntry findEntry = (LDAPEntry)res.nextElement();

                            // Get the attributes of the entry
                            LDAPAttributeSet findAttrs = findEntry.getAttributeSet();
                            Enumeration enumAttrs = findAttrs.getAttributes();

                            while ( enumAttrs.hasMoreElements() ) {
                                LDAPAttribute anAttr =
                                    (LDAPAttribute)enumAttrs.nextElement();
                                String attrName = anAttr.getName();
                                System.out.println( attrName );
                                Enumeration enumVals = anAttr.getStringValues();

                                // if there are no string values it may be a binary object
                                if ( enumVals == null ) {
                                    System.out.println( "\tNo values found." );
                                    continue;
                                }

                                while ( enumVals.hasMoreElements() ) {
                                    // Each value goes on its own tab-indented line under its
                                    // attribute name.
                                    String aVal = (String) enumVals.nextElement();
                                    System.out.println( "\t" + aVal );
                                }
                            }
                        }

        } catch( LDAPException e ) {
            // Only LDAPException is caught; any other exception leaves main, which declares throws
            // Exception.
            System.out.println( "Error: " + e.toString() );
        }

    }
}
