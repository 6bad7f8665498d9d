/*
 * Reads and deletes SMS messages through a remote service by writing one serialized Java object to
 * a configured URL and reading one serialized reply back. Both methods look up the URL in
 * SMSConfig on every call and fall back to a URL fixed when the class loads, so a changed property
 * takes effect on the next request. readSms returns null if anything fails, while
 * deleteSmsResponse returns a response marked unsuccessful.
 */
package com.evmevio.sms.read;

import com.evmevio.sms.SMSConfig;
import com.evmevio.sms.SmsObjectInputStream;
import com.evmevio.sms.send.SmsSendResponse;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;

public class SmsRead implements Serializable {
	public SmsRead() {
	}

	/**
	 * Read once at class load, and used by the calls below only when DELETE_URL is missing or
	 * empty at that moment.
	 */
	public static String deleteUrl = SMSConfig.getInstance().get(SMSConfig.DELETE_URL, "http://172.17.1.17:8900/smsservlet/servlet/EserviceSMSDeleteController");
    public static String readUrl = SMSConfig.getInstance().get(SMSConfig.READ_URL, "http://172.17.1.17:8900/smsservlet/servlet/EserviceSMSReadController");
	
	public static SmsReadResponse readSms(String applnId){
		SmsReadResponse smsReadResponse = null;
    	URL url = null;
    	URLConnection urlConn = null;
	    OutputStream out = null;
	    ObjectOutputStream oos = null;
	    InputStream in = null;
	    ObjectInputStream ois = null;
        try{
        	url = new URL(SMSConfig.getInstance().get(SMSConfig.READ_URL, readUrl));
            urlConn = url.openConnection();
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            urlConn.setDefaultUseCaches(false);
            urlConn.setRequestProperty("Content-Type", "application/octet-stream");
            // The object must be written and flushed before getInputStream, which completes the
            // request and waits for the reply.
            out = urlConn.getOutputStream();
            oos = new ObjectOutputStream(out);
            oos.writeObject(applnId);
            oos.flush();

            in = urlConn.getInputStream();
            // The stream is built with the class names the reply may hold, here the response and
            // the Date in its recDt field.
            ois = new SmsObjectInputStream(in, new String[] { SmsReadResponse.class.getName(), "java.util.Date" });
            smsReadResponse =  (SmsReadResponse)ois.readObject();
        } catch (Exception e){
            // Any failure, including a failed cast, leaves smsReadResponse null, and the caller
            // gets that null.
            e.printStackTrace();
        } finally{
    		try{
    			if(oos != null) oos.close();
    			if(out != null) out.close();
    			if(ois != null) ois.close();
    			if(in != null) in.close();
    		} catch (Exception e){
    			e.printStackTrace();
	    	} 
	    }
		return smsReadResponse;	    
	}

	public static SmsDeleteResponse deleteSmsResponse(String applnId, String smsId) {

		SmsDeleteObject smsDeleteObject = new SmsDeleteObject(applnId, smsId);
		URL url = null;
		URLConnection urlConn = null;
		OutputStream out = null;
		ObjectOutputStream oos = null;
		InputStream in = null;
		ObjectInputStream ois = null;
		SmsDeleteResponse smsDeleteResponse = null;

		try {
			url = new URL(SMSConfig.getInstance().get(SMSConfig.DELETE_URL, deleteUrl));

			// urlConnection object
			urlConn = url.openConnection();
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setDefaultUseCaches(false);
			urlConn.setRequestProperty("Content-Type", "application/octet-stream");

			// send the delete request object
			out = urlConn.getOutputStream();
			oos = new ObjectOutputStream(out);
			oos.writeObject(smsDeleteObject);
			oos.flush();
			oos.close();

			in = urlConn.getInputStream();
			// SmsSendResponse is listed because it is the superclass of SmsDeleteResponse, so its
			// fields are part of the serialized reply.
			ois = new SmsObjectInputStream(in, new String[] { SmsDeleteResponse.class.getName(), SmsSendResponse.class.getName() });
			smsDeleteResponse = (SmsDeleteResponse) ois.readObject();
		} catch (Exception e) {
			// Unlike readSms, a failure still returns a non-null response, with success set to
			// false.
			smsDeleteResponse = new SmsDeleteResponse();
			smsDeleteResponse.setSuccess(false);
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
		return smsDeleteResponse;
	}	
}
