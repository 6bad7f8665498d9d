/*
 * Header variant that adds a return URL. Its isValid passes only when the inherited checks pass
 * and the URL is non-null and non-empty. When the inherited check fails, the second branch simply
 * returns that false.
 */
package com.telnovan.singpass.data;

/*
 * Request header carrying the return url
*/
public class PSiRequestHeaderBean extends PSiHeaderBean {

    private String returnUrl;

    public PSiRequestHeaderBean() {
        super();
    }

    public String getPSi_RET_URL() {
        return returnUrl;
    }

    public void setPSi_RET_URL(String value) {
        this.returnUrl = value;
    }

    public boolean isValid() {
        return super.isValid()?(this.returnUrl != null && this.returnUrl.length() != 0):super.isValid();
    }
}
