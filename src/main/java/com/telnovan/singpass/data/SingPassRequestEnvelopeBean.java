package com.telnovan.singpass.data;

/*
 * This object represents the metadata that is
 * within the envelope elements used for the Singpass Request Envelope
*/
public class SingPassRequestEnvelopeBean extends PSiRequestEnvelopeBean {

    /**
     * Always returns this fixed authentication request, whatever was passed to
     * setPSiRequestPayload.
     */
    public String getPSiRequestPayload() {
        return "<SINGPASS_REQUEST><SINGPASS_SERVICE>Authentication</SINGPASS_SERVICE></SINGPASS_REQUEST>";
    }
}
