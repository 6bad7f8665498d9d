/*
 * Holds the reply that SmsRead deserializes: smsId, recDt, frmHp, smsMsg and count, each set and
 * read through plain accessors.
 */
package com.evmevio.sms.read;

import java.io.Serializable;
import java.util.Date;

public class SmsReadResponse implements Serializable{
	private String smsId;
	private Date recDt;
	private String frmHp;
	private String smsMsg;
	/**
	 * A primitive long, so a new response holds 0 rather than null.
	 */
	private long count;

	public String getSmsId() {
		return smsId;
	}

	public void setSmsId(String smsId) {
		this.smsId = smsId;
	}

	public Date getRecDt() {
		return recDt;
	}

	public void setRecDt(Date recDt) {
		this.recDt = recDt;
	}

	public String getFrmHp() {
		return frmHp;
	}

	public void setFrmHp(String frmHp) {
		this.frmHp = frmHp;
	}

	public String getSmsMsg() {
		return smsMsg;
	}

	public void setSmsMsg(String smsMsg) {
		this.smsMsg = smsMsg;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

}
