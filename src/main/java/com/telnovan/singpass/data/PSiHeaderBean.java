/*
 * Serializable header shared by the PSi request and response envelopes, holding request type,
 * service, agencyId, esvcId, a fixed uniqueId and a timestamp. Callers fill the fields through the
 * PSi_ accessors. They either stamp the current time with the no-argument timestamp setter or
 * supply their own string. They then call isValid to check that the required fields are present.
 */
package com.telnovan.singpass.data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PSiHeaderBean implements Serializable {

    private String service;
    private String agencyId;
    private String esvcId;
    /**
     * Has no setter, so every instance returns this value.
     */
    private String uniqueId="630113711243321";
    private String timestamp;
    private String requestType;

    public PSiHeaderBean() { }

    public String getPSi_REQ_TYPE() {
        return requestType;
    }
    public void setPSi_REQ_TYPE(String value) {
        this.requestType=value;
    }
    public String getPSi_SERVICE() {
        return service;
    }
    public void setPSi_SERVICE(String value) {
        this.service=value;
    }
    public String getPSi_AGENCY_ID() {
        return agencyId;
    }
    public void setPSi_AGENCY_ID(String value) {
        this.agencyId=value;
    }
    public String getPSi_ESVC_ID() {
        return esvcId;
    }
    public void setPSi_ESVC_ID(String value) {
        this.esvcId=value;
    }
    /**
     * Formats the current instant as 14 digits, yyyyMMddHHmmss, on the Asia/Singapore clock. The
     * zone must be set on the formatter because a Date carries no zone. For example, 3:05:09 pm on
     * that clock ends in 150509.
     */
    public void setPSi_TIMESTAMP() {    	
    	TimeZone tz = TimeZone.getTimeZone("Asia/Singapore");
    	Calendar cal = Calendar.getInstance(tz);
    	Date date = cal.getTime();
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    	formatter.setTimeZone(tz);
        this.timestamp=formatter.format(date);
    }

    public void setPSi_TIMESTAMP(String inStr) {
    	this.timestamp = inStr;
    }
    public String getPSi_TIMESTAMP() {
        return timestamp;
    }
    public String getPSi_UNIQUE_ID() {
        return uniqueId;
    }
    /**
     * True only when the five string fields other than timestamp are all non-null and non-empty,
     * so a header with no timestamp still passes.
     */
    public boolean isValid() {
        return !(this.requestType == null || this.requestType.length() == 0
                 || this.service == null || this.service.length() == 0
                 || this.agencyId == null || this.agencyId.length() == 0
                 || this.esvcId == null || this.esvcId.length() == 0
                 || this.uniqueId == null || this.uniqueId.length() == 0);
    }
    /**
     * Leaves out esvcId and timestamp.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("Request Type = ").append(this.requestType)
              .append("; Service = ").append(this.service)
              .append("; agencyId = ").append(this.agencyId)
              .append("; uniqueId = ").append(this.uniqueId);
        return result.toString();
    }
}
