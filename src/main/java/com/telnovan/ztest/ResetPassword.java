/*
 * Command-line tool that sets the same userPassword on each directory entry named in a text file.
 * It binds once as the directory manager and reads the file line by line. For each non-blank line
 * it replaces the password of the entry whose DN getDN builds from that line. A failure on one
 * entry is printed and the loop goes on. A failure to connect or to open the file ends the run,
 * and finally closes the reader and disconnects.
 */
package com.telnovan.ztest;

import java.io.BufferedReader;
import java.io.FileReader;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPModification;

public class ResetPassword {

    protected static String getDN(String user_uid) {

        return "uid=" + user_uid + "," + "ou=People,o=directory,dc=example" ;
    }

    public static void main(String[] args) throws Exception {
        String fileName = null;
        String newPassword = null;
        BufferedReader bufferReader = null;
        LDAPConnection ld = new LDAPConnection();

        try{
            fileName = "c:\\reset.txt";
            newPassword = "NEW_PASSWORD_PLACEHOLDER";

            // The ldap.host and ldap.port system properties override the built-in host and port.
            ld.connect( 2, System.getProperty("ldap.host", "172.17.1.38"), Integer.getInteger("ldap.port", 3889).intValue(), "cn=Directory Manager", "LDAP_PASSWORD_PLACEHOLDER" );

            bufferReader = new BufferedReader(new FileReader(fileName));

            String line = "";
            LDAPAttribute attr = null;
            LDAPModification ldapModify = null;

            while((line = bufferReader.readLine())!=null){
                if(line.trim().equals("")){
                    continue;
                }
                 try{
                     attr = new LDAPAttribute("userPassword", newPassword);
                     // REPLACE removes every existing userPassword value and leaves only the new
                     // one.
                     ldapModify = new LDAPModification(LDAPModification.REPLACE, attr);
                     // The line is trimmed and upper-cased before it becomes the uid, so " ab1 "
                     // targets uid=AB1,ou=People,o=directory,dc=example.
                     ld.modify(getDN(line.trim().toUpperCase()), ldapModify);
                     System.out.println(line + " has change password. ");
                 }catch(Exception ee){
                     System.out.println("line= " + line + " have error. Error is " + ee.getMessage());
                 }
            }
        }catch(Exception e){
            e.printStackTrace();
            return;
        }finally{
            if(bufferReader!=null){
                bufferReader.close();
            }
            ld.disconnect();
        }
    }
}
