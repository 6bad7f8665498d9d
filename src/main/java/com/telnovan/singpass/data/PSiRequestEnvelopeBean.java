/*
 * Serializable container that groups a request header with a return URL, a payload string and a
 * signature footer, storing only what its setters are given. getPSiRequestPayload can be
 * overridden. SingPassRequestEnvelopeBean does this to return a fixed authentication request
 * whatever payload was set.
 */
package com.telnovan.singpass.data;

import java.io.Serializable;

/*
 * This object represents the metadata that is
 * within the envelope elements used for the Singpass Request Envelope
*/
public class PSiRequestEnvelopeBean implements Serializable {

    private PSiRequestHeaderBean requestHeader;
    private    String requestPayload;
    private PSiFooterBean requestFooter;

    public PSiRequestEnvelopeBean() { }

    public PSiRequestHeaderBean getPSiRequestHeader() {
        return requestHeader;
    }
    public void setPSiRequestHeader(PSiRequestHeaderBean requestHeader) {
        this.requestHeader=requestHeader;
    }
    public String getPSiRequestPayload() {
    	return requestPayload;
    }
    public void setPSiRequestPayload(String requestPayload) {
    	this.requestPayload = requestPayload;
    }
    public PSiFooterBean getPSiRequestFooter() {
        return requestFooter;
    }
    public void setPSiRequestFooter(PSiFooterBean requestFooter) {
        this.requestFooter=requestFooter;
    }
}
