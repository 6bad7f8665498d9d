package com.telnovan.singpass;

/**
 * Holds request and response field names and the keys looked up in config. The values are plain
 * public static fields, not final, so any code can reassign them.
 */
public class SingPassConstant {
	/** Constant for DEBUG Mode */
	public static String DEBUG = "DEBUG";
	/** Constant for ENCODING_TYPE */
	public static String ENCODING_TYPE = "UTF-8";
	/** Constant for PROC_TYPE */
	public static String PROC_TYPE = "Proc-Type";	
	/** Constant for ENTRUST_ARCHIVE_START */
	public static String ENTRUST_ARCHIVE_START = "[ENTRUST ARCHIVE START]";
	/** Constant for NAM_TIMEOUT */
	public static int  NAM_TIMEOUT = 60 * 1000;  // 60s
	/** Constant for PSI_RESPONSE */
	public static String PSI_RESPONSE = "PSiResponseEnvelope";
	/** Constant for PSI_REQUEST */
	public static String PSI_REQUEST = "PSiRequestEnvelope";
	/** Constant for SINGPASS_ERROR */
	public static String SINGPASS_ERROR = "ErrorMsg"; 
	/** Constant for SINGPASS_ID */
	public static String SINGPASS_ID = "NRIC";
	/** Constant for SINGPASS_RET_URL */
	public static String SINGPASS_RET_URL = "NSP_REFERER";	
	/** Constant for SINGPASS_RET_URL_FROM_LIFESTYLE */
	public static String SINGPASS_RET_URL_FROM_LIFESTYLE = "NSP_REFERER_LS";	
	/** Constant for PSI_REQUEST_DTD */
	public static String PSI_REQUEST_DTD = "psi.request.dtd";
	/** Constant for PSI_RESPONSE_DTD */
	public static String PSI_RESPONSE_DTD = "psi.response.dtd";
	/** Constant for PSI_SUBMIT_ACTION */
	public static String PSI_SUBMIT_ACTION = "psi.submit.action";
	/** Constant for PSI_REQUEST_TYPE */
	public static String PSI_REQUEST_TYPE = "psi.singpass.request.type";
	/** Constant for PSI_REQUEST_SERVICE */
	public static String PSI_REQUEST_SERVICE = "psi.singpass.request.service";
	/** Constant for PSI_REQUEST_AGENCY */
	public static String PSI_REQUEST_AGENCY = "psi.singpass.request.agency";
	/** Constant for PSI_ESVC_ID */
	public static String PSI_ESVC_ID = "psi.singpass.eservice.id";	
	/** Constant for NETRUST_HOST */
	public static String NETRUST_HOST = "netrust.host";
	/** Constant for NETRUST_PORT */
	public static String NETRUST_PORT = "netrust.port";
	/** Constant for NETRUST_SIGN_PAGE */
	public static String NETRUST_SIGN_PAGE = "netrust.sign.page";
	/** Constant for NETRUST_VERIFY_PAGE */
	public static String NETRUST_VERIFY_PAGE = "netrust.verify.page";
	/** Constant for NETRUST_SIGNATURE */
	public static String NETRUST_SIGNATURE = "netrust.signature.";
	/** Constant for NETRUST_SIGNATURE_PREFIX */
	public static String NETRUST_SIGNATURE_PREFIX = "netrust.signature.prefix";
	/** Constant for SINGPASS_RESPONSE_PAGE */
	public static String SINGPASS_RESPONSE_PAGE = "singpass.response.page";
	/** Constant for SINGPASS_REQUEST_PAGE */
	public static String SINGPASS_REQUEST_PAGE = "singpass.request.page";
	/** Constant for SINGPASS_ERROR_PAGE */
	public static String SINGPASS_ERROR_PAGE = "singpass.error.page";
	/** Constant for EVMEVIO_CONTROLLER_PAGE */
	public static String EVMEVIO_CONTROLLER_PAGE = "evmevio.controller.page";
}
