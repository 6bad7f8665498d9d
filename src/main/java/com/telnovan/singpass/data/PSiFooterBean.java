/*
 * Serializable holder for a single signature string, read and written through the PSi_DS accessors
 * and used as an envelope footer.
 */
package com.telnovan.singpass.data;

import java.io.Serializable;

public class PSiFooterBean implements Serializable {

    private String digitalSignature;
    public PSiFooterBean() { }
    public String getPSi_DS() {
        return digitalSignature;
    }
    public void setPSi_DS(String value) {
        this.digitalSignature=value;
    }
}
