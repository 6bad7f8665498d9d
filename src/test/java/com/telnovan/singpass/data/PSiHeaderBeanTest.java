/*
 * Checks the PSi header beans. It tests which fields isValid needs on the plain header and on the
 * request header, which also requires a return URL. It checks that setPSi_TIMESTAMP stamps the
 * current Singapore time. It also checks that the request envelope's payload stays fixed whatever
 * is set.
 */
package com.telnovan.singpass.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class PSiHeaderBeanTest {

    /**
     * Sets the four base fields to non-empty values but leaves the return URL unset, so each step
     * of validityRules starts from a known state and changes one field.
     */
    private static PSiRequestHeaderBean header() {
        PSiRequestHeaderBean h = new PSiRequestHeaderBean();
        h.setPSi_REQ_TYPE("REQ");
        h.setPSi_SERVICE("SINGPASS");
        h.setPSi_AGENCY_ID("MINDEF");
        h.setPSi_ESVC_ID("NSPORTAL");
        return h;
    }

    @Test
    public void validityRules() {
        PSiRequestHeaderBean h = header();
        assertFalse(h.isValid());              // request header needs a return URL
        // An empty return URL is expected to fail just like an unset one.
        h.setPSi_RET_URL("");
        assertFalse(h.isValid());
        h.setPSi_RET_URL("https://www.ns.sg/singpass/return");
        assertTrue(h.isValid());               // the timestamp is not needed
        h.setPSi_AGENCY_ID("");
        assertFalse(h.isValid());              // base fields still count

        PSiHeaderBean plain = new PSiHeaderBean();
        plain.setPSi_REQ_TYPE("RES");
        plain.setPSi_SERVICE("SINGPASS");
        plain.setPSi_AGENCY_ID("MINDEF");
        // ESVC_ID is still unset here, so the plain header is invalid until the next line sets it.
        assertFalse(plain.isValid());
        plain.setPSi_ESVC_ID("NSPORTAL");
        assertTrue(plain.isValid());           // no return URL on the plain header
    }

    @Test
    public void timestampIsSingaporeTimeAndPayloadIsTheAuthenticationRequest() {
        // Formats only to the minute, matching the first 12 of the stamp's 14 characters. Reading
        // the clock before and after the call lets the test pass when the minute rolls over during
        // it.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Singapore"));
        String before = f.format(new Date());
        PSiHeaderBean h = new PSiHeaderBean();
        h.setPSi_TIMESTAMP();
        String after = f.format(new Date());
        String stamp = h.getPSi_TIMESTAMP();
        assertEquals(14, stamp.length());
        assertTrue(stamp.substring(0, 12).equals(before) || stamp.substring(0, 12).equals(after));

        SingPassRequestEnvelopeBean env = new SingPassRequestEnvelopeBean();
        // The value set here is expected to be ignored: the getter returns the fixed
        // authentication request.
        env.setPSiRequestPayload("<OTHER/>");
        assertEquals("<SINGPASS_REQUEST><SINGPASS_SERVICE>Authentication</SINGPASS_SERVICE></SINGPASS_REQUEST>", env.getPSiRequestPayload());
    }
}
