/*
 * Reads the UID, P_TAG, EMAIL, nric, SINGPASS and INRIC request headers and URL-decodes each as
 * UTF-8. It then forwards the request wrapped in a RequestWrapper that carries them under further
 * names such as uid, sm_user and NRIC. P_TAG entries are checked against the SPF and then the SCDF
 * admin group lists in LDAPConfig, and a match lets a uid accepted by NRICChecker serve as the
 * nric value. A failure before the chain is called still lets the original request through.
 */
package com.telnovan.filter;

import com.telnovan.ldap.LDAPConfig;
import com.telnovan.ptag.PTagConstant;
import com.telnovan.ptag.properties.PTagConfig;
import com.telnovan.util.NRICChecker;
import com.telnovan.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class SSOFilter implements Filter {
  private FilterConfig filterConfig;
  private String SSO_UID ="UID";
  private String SSO_SINGPASS ="SINGPASS";
  private String SSO_PTAG ="P_TAG";
  private String SSO_GROUP ="GROUP";
  private String SSO_EMAIL ="EMAIL";
  private String SSO_INRIC ="INRIC";
  
  private String ENCODE_TYPE="UTF-8";


  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
      throws IOException, ServletException {

	  
    // Set just before chain.doFilter so the catch-all below never calls the chain a second time
    // after a downstream failure.
    boolean handedOn = false;
    try {
      //Get user IP Address
      String remoteIp= req.getRemoteAddr();
      
      HttpServletRequest request = (HttpServletRequest) req;
      
      
      String uid = "";
      String employeeType = "";
      String group = "";
      String email = "";
      String singpass = "";
      String inric = "";
      
      
      // Each header is decoded only when present and non-empty; otherwise its field keeps the
      // initial empty string.
      if(StringUtil.deNull(request.getHeader(SSO_UID)).equals("")){
        
      }else{
          uid = decode(request.getHeader(SSO_UID));
      }
      
      
      
      if(StringUtil.deNull(request.getHeader(SSO_PTAG)).equals("")){
     }else{
     	
    	 // The value is upper-cased before decoding, then its first and last characters are
    	 // dropped when it has at least two: "(abc)" becomes "ABC", "ab" becomes "" and a
    	 // one-character value is kept whole.
    	 employeeType = decode(request.getHeader(SSO_PTAG).toUpperCase());
    	 if(employeeType.length()>1){
    		 
    		 // strip the enclosing first and last characters
    		 StringBuffer buffer = new StringBuffer(employeeType);
    		 buffer.deleteCharAt(employeeType.length()-1);
    		 buffer.deleteCharAt(0);
    		 employeeType = buffer.toString();
    	 }
    	 
     }
     
     if(StringUtil.deNull(request.getHeader(SSO_EMAIL)).equals("")){
       
     }else{
         email = decode(request.getHeader(SSO_EMAIL));
     }
     
     // SPF & SCDF
     boolean isSpfScdfAdmin = false;
     String[] pTag = StringUtil.split(employeeType, PTagConfig.getInstance().get(PTagConstant.DELIMITER));
 	
 	 // SPF
     String spfAdminGroupsName = LDAPConfig.getInstance().get(LDAPConfig.SPF_ADMIN_LDAP_GROUP); 
 	
     // The setting is a comma-separated list, and the user counts as an admin if any listed name
     // equals any P_TAG entry exactly. With "G1,G2" and entries G3 and G2, the match on G2 sets
     // the flag. The comparison is case-sensitive, and P_TAG was upper-cased.
     String[] spfAdminGroupsArray = StringUtil.split(spfAdminGroupsName, ",");
 	
     if(!isSpfScdfAdmin) {
 		//Validate P-Tag with Groups
       for (int i = 0; i < spfAdminGroupsArray.length; i++) {  
       for (int j = 0; j < pTag.length; j++) {
           if(spfAdminGroupsArray[i].equals(pTag[j])) {
           isSpfScdfAdmin = true;
           break;
           }
         }
       }
       spfAdminGroupsArray = null;
 	}
     
     // SCDF
     if(!isSpfScdfAdmin) {
 	    String scdfAdminGroupsName = LDAPConfig.getInstance().get(LDAPConfig.SCDF_ADMIN_LDAP_GROUP);  
 	    String[] scdfAdminGroupsArray = StringUtil.split(scdfAdminGroupsName, ",");
 		
 	    for (int i = 0; i < scdfAdminGroupsArray.length; i++) {  
 	    for (int j = 0; j < pTag.length; j++) {
 	        if(scdfAdminGroupsArray[i].equals(pTag[j])) {
 	        isSpfScdfAdmin = true;
 	        break;
 	        }
 	      }
 	    }
 	    scdfAdminGroupsArray = null;
     }
     
     // For an admin, a uid that NRICChecker accepts becomes the provisional nric value; an nric or
     // SINGPASS header below replaces it.
     if(isSpfScdfAdmin) {
    	
    	//check is this XXX1234/XXX1234A nric format 
    	 if(NRICChecker.validateNric(uid)){
       	 singpass = uid;  //get uid value  
         }else{
        	 singpass="";
         } 
     }
     
    
     //the nric header takes precedence over the SINGPASS header
     if(!StringUtil.deNull(request.getHeader("nric")).equals("")){
         singpass = decode(request.getHeader("nric"));
     }else{
         if(StringUtil.deNull(request.getHeader(SSO_SINGPASS)).equals("")){
             
         }else{
             singpass = decode(request.getHeader(SSO_SINGPASS));
         }
     }
     
     if(StringUtil.deNull(request.getHeader(SSO_INRIC)).equals("")){
         
     }else{
         inric = decode(request.getHeader(SSO_INRIC));
     }
     
      
      // Headers are added only when there is a uid; without one the wrapper adds nothing, though
      // its getHeader still URL-decodes every header it passes through.
      RequestWrapper reqWrapper = new RequestWrapper(request);
      if(!uid.equals("")){        
        reqWrapper.setHeader("email", email);
        reqWrapper.setHeader("uid", uid);
        reqWrapper.setHeader("sm_user", uid);
        reqWrapper.setHeader("sm-user", uid);
        reqWrapper.setHeader("admin_id", uid);
        // With no nric value the user is recorded as "public" and inric falls back to the INRIC
        // header; otherwise inric repeats the nric value.
        if(singpass.equals("")){
          singpass = "public";
          reqWrapper.setHeader("inric", inric);
        }else{
          reqWrapper.setHeader("inric", singpass);
        } 
        reqWrapper.setHeader("HTTP_NRIC", singpass);
        reqWrapper.setHeader("nric", singpass);
        reqWrapper.setHeader("NRIC", singpass);
        reqWrapper.setHeader("ipaddr", remoteIp);
        reqWrapper.setHeader("employeetype", employeeType);
        

      }


      
      handedOn = true;
      chain.doFilter(reqWrapper, res);
    }catch(IOException ioe){
      ioe.printStackTrace();
      throw ioe;
    }catch(ServletException se){
      se.printStackTrace();
      throw se;
    }catch(Exception e){
      e.printStackTrace();
      if(!handedOn){
        chain.doFilter(req, res);
      }
    }
  }
  
  public void init(FilterConfig filterConfig) {
    this.filterConfig = filterConfig;
  }
  public void destroy() {
    this.filterConfig = null;
  }

  /**
   * Replaces every double quote, then every < and >, with its entity: a<"b" becomes
   * a&lt;&quot;b&quot;.
   */
  private String toEscapedXML(String doc) throws Exception {
    StringBuffer buf = new StringBuffer(doc);
    int pos;
    while ((pos = buf.indexOf("\"")) != -1) {
      buf.replace(pos, pos+1, "&quot;");
    }
    while ((pos = buf.indexOf("<")) != -1) {
      buf.replace(pos, pos+1, "&lt;");
    }
    while ((pos = buf.indexOf(">")) != -1) {
      buf.replace(pos, pos+1, "&gt;");
    }
    return buf.toString();
  }

  /**
   * Returns "" if UTF-8 is reported unsupported; a malformed escape throws out of URLDecoder and
   * reaches the catch-all in doFilter.
   */
  private String decode(String value) {
    String decoded="";
    try{
      decoded = URLDecoder.decode(value, ENCODE_TYPE);
    }catch(UnsupportedEncodingException e){
      e.printStackTrace();
    }

    return decoded;
  }

}
