/*
 * Serializable container for a response, made of a plain header without a return URL, a payload
 * string and a signature footer, all filled through setters.
 */
package com.telnovan.singpass.data;

import java.io.Serializable;

/*
 * This object represents the metadata that is
 * within the envelope elements used for the Singpass Response Envelope
*/
public class PSiResponseEnvelopeBean implements Serializable {

	private PSiHeaderBean responseHeader;
	private    String responsePayLoad;
	private PSiFooterBean responseFooter;

	public PSiResponseEnvelopeBean() { 
		//default 
	}

	public PSiHeaderBean getPSiResponseHeader() {
		return responseHeader;
	}
	public void setPSiResponseHeader(PSiHeaderBean value) {
		this.responseHeader= value;
	}
	public String getPSiResponsePayLoad() {
		return responsePayLoad;
	}
	public void setPSiResponsePayLoad(String value) {
		this.responsePayLoad = value;
	}
	public PSiFooterBean getPSiResponseFooter() {
		return responseFooter;
	}
	public void setPSiResponseFooter(PSiFooterBean value) {
		this.responseFooter = value;
	}
	/**
	 * Joins the non-null parts in header, payload, footer order with no separators. The header
	 * contributes its own toString. The footer class defines no toString, so Object's
	 * class-name-and-hash form appears for it.
	 */
	public String toString(){

		StringBuffer buff = new StringBuffer();


		if(responseHeader != null ){
			buff.append(responseHeader.toString());
		}
		if(responsePayLoad != null ){
			buff.append(responsePayLoad);
		}
		if(responseFooter != null ){
			buff.append(responseFooter.toString());
		}

		return buff.toString();

	}
}
