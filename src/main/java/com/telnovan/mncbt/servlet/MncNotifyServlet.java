/*
 * Reads the whole request body as text, passes it to MncBtBizMgr.notifyTrip, and writes the
 * returned string back as plain text. GET and POST follow the same path. Exceptions while reading
 * or processing are logged and answered with an empty body, and the requester address and response
 * are logged at error level.
 */
package com.telnovan.mncbt.servlet;

import com.telnovan.mncbt.bm.MncBtBizMgr;
import com.telnovan.mncbt.logger.MncBtLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import weblogic.logging.NonCatalogLogger;

/**
 * Servlet implementation class MncNotifyServlet
 */
public class MncNotifyServlet extends HttpServlet {

	private static NonCatalogLogger logger = new NonCatalogLogger(
			MncNotifyServlet.class.getName()); 

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException { 
		processRequest(request, response);
    }
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException  {
		processRequest (request, response);
	}

	private void processRequest (HttpServletRequest request, HttpServletResponse response) {
		String result = "";
		try {
			String remoteAddr = request.getRemoteAddr();
			MncBtLogger.getLogger().error("MncNotifyServlet Requester Ip: "+remoteAddr);
			
			ServletInputStream si = request.getInputStream();
			// An InputStreamReader given no charset decodes the body with the platform default
			// encoding.
			BufferedReader br = new BufferedReader(new InputStreamReader(si));
		    StringBuffer stbReq = new StringBuffer();
		    int i;
		    // Reads one char at a time until end of stream, so the full body is buffered before
		    // notifyTrip runs.
		    while((i=br.read()) != -1) {
		    	stbReq.append((char)i);
		    }
		    String requestXml = stbReq.toString();
		    
			
			//call business manager method
			MncBtBizMgr bizMgr = MncBtBizMgr.getInstance();
			// If notifyTrip or the read throws, result stays empty and the finally block sends
			// that.
			result = bizMgr.notifyTrip(requestXml);
	    }catch (Exception ex) {
			ex.printStackTrace();
			MncBtLogger.getLogger().error("MncNotifyServlet ProcessRequest Exception", ex);
		}
		finally {
			// Runs after success or failure, so a response is always attempted.
			try {
				response.setContentType("text/plain");
				response.getWriter().print(result);
				MncBtLogger.getLogger().error("MncNotifyServlet Response >>"+result);
			}catch (IOException e) {
				e.printStackTrace();
				MncBtLogger.getLogger().error("MncNotifyServlet ProcessRequest IOException", e);
			}
		}
	}
}
