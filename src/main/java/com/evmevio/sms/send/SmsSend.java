/*
 * Sends one SMS by serializing an SmsSendObject to a configured URL and deserializing an
 * SmsSendResponse from the reply. The URL is looked up in SMSConfig on every call and falls back
 * to one fixed at class load. Any failure becomes a response with success set to false, not an
 * exception or null.
 */
package com.evmevio.sms.send;

import com.evmevio.sms.SMSConfig;
import com.evmevio.sms.SmsObjectInputStream;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;

public class SmsSend implements Serializable {
    /**
     * Used only when SEND_URL is missing or empty at the time sendSms runs.
     */
    public static String sendUrl = SMSConfig.getInstance().get(SMSConfig.SEND_URL, "http://172.17.1.17:8900/smsservlet/servlet/EserviceSMSSendController");
    private static SmsSend smsSend = null;

	public SmsSend() {
	}
	public static SmsSendResponse sendSms(String applnId, String hpNo, String smsMsg) {
		// Logs the number and the full message text to standard output on every call.
		System.out.println("SmsSendBo.sendSms -->" + "Sms Is sent for " + applnId + "." +"Hp No = " + hpNo + " Sms Message = " + smsMsg);
		SmsSendObject smsSendObject = new SmsSendObject(applnId, hpNo, smsMsg);
		URL url = null;
		URLConnection urlConn = null;
		OutputStream out = null;
		ObjectOutputStream oos = null;
		InputStream in = null;
		ObjectInputStream ois = null;
		SmsSendResponse smsSendResponse = null;
		try {
			url = new URL(SMSConfig.getInstance().get(SMSConfig.SEND_URL, sendUrl));

			// urlConnection object
			urlConn = url.openConnection();
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setDefaultUseCaches(false);
			urlConn.setRequestProperty("Content-Type", "application/octet-stream");

			// send the SMS request object
			out = urlConn.getOutputStream();
			oos = new ObjectOutputStream(out);
			oos.writeObject(smsSendObject);
			oos.flush();
			oos.close();

			in = urlConn.getInputStream();
			ois = new SmsObjectInputStream(in, new String[] { SmsSendResponse.class.getName() });
			smsSendResponse = (SmsSendResponse) ois.readObject();
		} catch (Exception e) {
			smsSendResponse = new SmsSendResponse();
			smsSendResponse.setSuccess(false);
			e.printStackTrace();
		} finally {
			try {
				if (oos != null)
					oos.close();
				if (out != null)
					out.close();
				if (ois != null)
					ois.close();
				if (in != null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return smsSendResponse;
	}
}
