/*
 * Client for a signing and verification server reached over a raw socket, using the host, port and
 * page paths named in SingPassConfig. signData and verifyData each build an HTTP/1.0 form POST by
 * hand and send it. Each then reads the whole reply until the server closes the connection and
 * keeps the part after a known marker. Both log any failure and return null. checkSignature then
 * compares a signer string from verifyData against a numbered list of accepted signatures in the
 * config.
 */
package com.telnovan.singpass.util;

import com.telnovan.singpass.SingPassConstant;
import com.telnovan.singpass.logger.SingPassLogger;
import com.telnovan.singpass.properties.SingPassConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;

public class NetrustUtil {
    /**
     * Header lines, including this one, end in a bare newline rather than CRLF.
     */
    private static String CONTENT_TYPE = "Content-Type: application/x-www-form-urlencoded\n";
    
    public NetrustUtil() {
    }
    
    /**
     * Returns the reply from the archive start marker to the end. It returns null if the reply
     * lacks the marker or any step fails.
     */
    public static String signData(String data) {
        Socket sock = null;      
        String signedData = null;
        BufferedReader buffread=null;
        BufferedWriter out=null;
        StringBuffer inputData = new StringBuffer();
        StringBuffer outputData = new StringBuffer();
        StringBuffer socketData = new StringBuffer();
        String temp;
        
        int timeout = SingPassConstant.NAM_TIMEOUT;
        try {
            // The form body is "data=" plus the URL-encoded text and a trailing "&". For example,
            // "a b" becomes "data=a+b&", which is nine characters.
            inputData.append("data=").append(URLEncoder.encode(data,SingPassConstant.ENCODING_TYPE)).append("&");            
            socketData.append("POST ").append(getSignService()).append(" HTTP/1.0\n");
            socketData.append(CONTENT_TYPE);          
            // URL encoding leaves only ASCII, so the character count of the body equals its byte
            // count. Trim removes nothing here, because the body starts with "d" and ends with
            // "&".
            socketData.append("Content-Length: ").append(String.valueOf(inputData.toString().trim().length())).append("\n");
            socketData.append("\n");
            socketData.append(inputData.toString().trim());
            
            SingPassLogger.debug("Socket Data :");
            SingPassLogger.debug(socketData.toString());
            
            SingPassLogger.debug("\nNamServer : "+getNAMServer());
            SingPassLogger.debug("\nNamPort : "+getNAMPort());
            sock = new Socket(getNAMServer(),getNAMPort());
            // Read timeout in milliseconds. A reply slower than this raises
            // SocketTimeoutException, a subclass of InterruptedIOException, which is caught below.
            sock.setSoTimeout(timeout);
            
                SingPassLogger.debug("socket.isConnected : "+sock.isConnected());
                SingPassLogger.debug("socket : "+sock.toString());
                out = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream()));
                buffread = new BufferedReader(new InputStreamReader(sock.getInputStream()));
            
            // Trimming the whole request only touches its ends, so the blank line between headers
            // and body stays.
            out.write(socketData.toString().trim());
            out.flush();
            
            SingPassLogger.debug("socketData : "+socketData.toString().trim());
            SingPassLogger.debug("bufferedreader : "+buffread.toString());
            // Under HTTP/1.0 the server closes the connection after replying, which ends this
            // loop. The collected text includes the status line and headers.
            while((temp = buffread.readLine())!=null) {
                outputData.append(temp).append("\n");
            }
            String response = outputData.toString();
            SingPassLogger.debug("reponse : "+response);
            SingPassLogger.debug("reponse.indexOf(SingPassConstant.ENTRUST_ARCHIVE_START) : "+response.indexOf(SingPassConstant.ENTRUST_ARCHIVE_START));
            SingPassLogger.debug("response.indexOf('(') : "+response.indexOf("("));

            if(response.indexOf(SingPassConstant.ENTRUST_ARCHIVE_START) !=  -1){
                SingPassLogger.debug("Data signed succesfully");
                temp = outputData.toString();
                // Keeps everything from the first marker on, including the trailing newline added
                // while reading.
                signedData = temp.substring(temp.indexOf(SingPassConstant.ENTRUST_ARCHIVE_START),temp.length());
                SingPassLogger.debug("Signature is:\n"+signedData);
            }else if(response.indexOf("(") !=  -1){
                // A "(" in the reply is taken to start an error description. That text is logged
                // and signedData stays null.
                SingPassLogger.getLogger().error("Error during signing"+ response.substring(response.indexOf("("),response.length()));
            }else {
                SingPassLogger.getLogger().error("Check windows server config..Following is the response from server..\n" + response); 
            }
        } catch (InterruptedIOException exio) {
            exio.printStackTrace();
            SingPassLogger.getLogger().error("Timeout when connecting to  "+getNAMServer()+" on port "+getNAMPort(), exio);
        } catch (Exception e) {
            SingPassLogger.getLogger().error("Exception", e);
        }
        finally {
            try {
                if(buffread!=null)
                    buffread.close();
                if(out!=null)
                    out.close();
                if(sock!=null)
                    sock.close();
            } catch(IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return signedData;
    }
    
    /**
     * Sends both the signature and the data. It returns the reply from the configured prefix
     * onward when the reply contains "cn=", and null otherwise.
     */
    public static String verifyData(String data, String signData) {
        Socket sock=null;        
        String signer=null;
        BufferedReader buffread=null;
        BufferedWriter out=null;
        StringBuffer inputData = new StringBuffer();
        StringBuffer outputData = new StringBuffer();
        StringBuffer socketData = new StringBuffer();
        String temp;
        
        int timeout = SingPassConstant.NAM_TIMEOUT;
        try {
            // The signature is always encoded as UTF-8, while the data uses the configured
            // ENCODING_TYPE.
            inputData.append("signature=").append(URLEncoder.encode(signData,"UTF-8")).append("&");
            inputData.append("data=").append(URLEncoder.encode(data,SingPassConstant.ENCODING_TYPE)).append("&");
            
            socketData.append("POST ").append(getVerifyService()).append(" HTTP/1.0\n");
            socketData.append(CONTENT_TYPE);            
            socketData.append("Content-Length: ").append(String.valueOf(inputData.toString().trim().length())).append("\n");
            socketData.append("\n");
            socketData.append(inputData.toString().trim());
            
            sock = new Socket(getNAMServer(),getNAMPort());
            sock.setSoTimeout(timeout);
            out = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream()));
            buffread = new BufferedReader(new InputStreamReader(sock.getInputStream()));
            
            //write the socket
            SingPassLogger.debug("Data written to socket : ");
            SingPassLogger.debug(socketData.toString());
            out.write(socketData.toString().trim());
            out.flush();
            
            //read from the socket
            while((temp = buffread.readLine())!=null) {
                outputData.append(temp).append("\n");
            }
            
            String response = outputData.toString();
            SingPassLogger.debug("\nNAM Response \n: "+response);
            String prefix = SingPassConfig.getInstance().get(SingPassConstant.NETRUST_SIGNATURE_PREFIX);
            // The presence of "cn=" is the success test, but the cut starts at the first
            // occurrence of the configured prefix.
            if(response.indexOf("cn=")!=-1) {//server returned signer information
                signer = response.substring(response.indexOf(prefix),response.length());
                SingPassLogger.debug("Signer is:\n"+signer);
            } else if(response.indexOf("(")!=-1) {
                SingPassLogger.getLogger().error("Error during verification " + response.substring(response.indexOf("("),response.length()));
            } else {
                SingPassLogger.getLogger().error("Check windows server config..Following is the response from server..\n" + response); 
            }
            
        } catch (InterruptedIOException exio) {
            exio.printStackTrace();
            SingPassLogger.getLogger().error("Timeout when connecting to  "+getNAMServer()+" on port "+getNAMPort(), exio);
        } catch (UnsupportedEncodingException ue) {
            ue.printStackTrace();
            SingPassLogger.getLogger().error("Exception encoding.", ue);
        }  catch (Exception e) {
            e.printStackTrace();
            SingPassLogger.getLogger().error("Exception", e);
        }
        finally {
            try {
                if(buffread!=null)
                    buffread.close();
                if(out!=null)
                    out.close();
                if(sock!=null)
                    sock.close();
            } catch(IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return signer;
    }
    
    /**
     * Tries config keys NETRUST_SIGNATURE + 1, + 2 and so on, stopping at the first value that is
     * empty. For example, with entries 1 and 2 set and 3 absent, the trimmed signer is compared
     * exactly to 1 and then 2, and false is returned at 3. A null signer throws
     * NullPointerException at trim.
     */
    public static boolean checkSignature(String signer) { 
        SingPassLogger.debug("Verified : ["+signer+"]");
        String verified = signer.trim();
        boolean found = false;
        boolean proceed = true;
        int index = 1;
        while(proceed == true && found != true) { 
            String signature = SingPassConfig.getInstance().get(SingPassConstant.NETRUST_SIGNATURE + index);
            SingPassLogger.debug("checkSignature ---> signature : " + signature);
            SingPassLogger.debug("checkSignature ---> verified : " + verified);
            if(signature.equals("")) { 
                proceed = false;
            } else if (signature.equals(verified)) { 
                SingPassLogger.debug("Verified Signature : " + signature);
                return true;
            }
            index++;
            
        }
        SingPassLogger.debug("Checked : " + found);
        return found;
    }
    
    public static String getNAMServer(){        
        return SingPassConfig.getInstance().get(SingPassConstant.NETRUST_HOST);        
    }
    
    public static int getNAMPort(){        
        // A missing or non-numeric port throws NumberFormatException. Inside signData and
        // verifyData this lands in the general catch, and null is returned.
        return Integer.parseInt(SingPassConfig.getInstance().get(SingPassConstant.NETRUST_PORT));        
    }

    public static String getSignService() {
        return SingPassConfig.getInstance().get(SingPassConstant.NETRUST_SIGN_PAGE);        
    }

    public static String getVerifyService() {
        return SingPassConfig.getInstance().get(SingPassConstant.NETRUST_VERIFY_PAGE);        
    }
    
}
