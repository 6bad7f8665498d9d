package com.telnovan.mncbt.mapper.notify.bo;

/**
 * Result of a notify call: a status, an acknowledgement code, an error message and the trip it
 * concerns. Every field stays null until its setter is called.
 */
public class NotifyResult {

	private String status;
	private String ackCode;
	private String errorMsg;
	private NotifyNewTripBo notifyNewTripBo;
	
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the ackCode
	 */
	public String getAckCode() {
		return ackCode;
	}
	/**
	 * @param ackCode the ackCode to set
	 */
	public void setAckCode(String ackCode) {
		this.ackCode = ackCode;
	}
	/**
	 * @return the errorMsg
	 */
	public String getErrorMsg() {
		return errorMsg;
	}
	/**
	 * @param errorMsg the errorMsg to set
	 */
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	/**
	 * @return the notifyNewTripBo
	 */
	public NotifyNewTripBo getNotifyNewTripBo() {
		return notifyNewTripBo;
	}
	/**
	 * @param notifyNewTripBo the notifyNewTripBo to set
	 */
	public void setNotifyNewTripBo(NotifyNewTripBo notifyNewTripBo) {
		this.notifyNewTripBo = notifyNewTripBo;
	}

}
