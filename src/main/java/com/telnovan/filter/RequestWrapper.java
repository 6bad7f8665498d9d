package com.telnovan.filter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Convenience Class
 */
public class RequestWrapper extends HttpServletRequestWrapper {
  /**
   * Headers set here override the wrapped request's headers of the same name, and are returned
   * exactly as stored, never decoded.
   */
  private HashMap headers = new HashMap();                    

  public RequestWrapper(HttpServletRequest req) {
    super(req);
  }

  public void setHeader(String name, String val) {
    headers.put(name, val);        
  }

  /**
   * Headers from the wrapped request are URL-decoded as UTF-8, so a '+' comes back as a space. Bad
   * escapes throw IllegalArgumentException to the caller; only UnsupportedEncodingException is
   * caught here.
   */
  public String getHeader(String name) {
    String ret = "";
    if (headers.containsKey(name))
      ret = (String)headers.get(name);
    else
      ret = super.getHeader(name);

    try {
      if (ret != null && !headers.containsKey(name))
        ret = decode(ret, "UTF-8");
    }catch(UnsupportedEncodingException e){
      e.printStackTrace();
    }

    return ret;
  }


  /**
   * Follows the URLDecoder rules: '+' becomes a space, and each run of %xy escapes is decoded as
   * one byte array, so multi-byte characters survive. In UTF-8, "a%C3%A9+b" gives "aé b".
   */
  public String decode(String s, String enc)
      throws UnsupportedEncodingException{

    boolean needToChange = false;
    StringBuffer sb = new StringBuffer();
    int numChars = s.length();
    int i = 0;

    if (enc.length() == 0) {
      throw new UnsupportedEncodingException ("URLDecoder: empty string enc parameter");
    }

    char c;
    byte[] bytes = null;
    while (i < numChars) {
      c = s.charAt(i);
      switch(c) {
        case '+':
          sb.append(' ');
          i++;
          needToChange = true;
          break;
        case '%':
          /*
                   * Starting with this instance of %, process all
                   * consecutive substrings of the form %xy. Each
                   * substring %xy will yield a byte. Convert all
                   * consecutive  bytes obtained this way to whatever
                   * character(s) they represent in the provided
                   * encoding.
                   */

          try {

            // (numChars-i)/3 is an upper bound for the number
            // of remaining bytes
            bytes = new byte[(numChars-i)/3];
            int pos = 0;

            while ( ((i+2) < numChars) &&
                (c=='%')) {
              bytes[pos++] =
                  (byte)Integer.parseInt(s.substring(i+1,i+3),16);
              i+= 3;
              if (i < numChars)
                c = s.charAt(i);
            }

            // A trailing, incomplete byte encoding such as
            // "%x" will cause an exception to be thrown

            if ((i < numChars) && (c=='%'))
              throw new IllegalArgumentException(
                  "URLDecoder: Incomplete trailing escape (%) pattern");

            sb.append(new String(bytes, 0, pos, enc));
          } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                "URLDecoder: Illegal hex characters in escape (%) pattern - "
                    + e.getMessage());
          }
          needToChange = true;
          break;
        default:
          sb.append(c);
          i++;
          break;

      }
    }

    // When no '+' or '%' was seen, the original string object is returned.
    return (needToChange? sb.toString() : s);
  }
}
