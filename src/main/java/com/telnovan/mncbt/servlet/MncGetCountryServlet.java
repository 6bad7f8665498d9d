/*
 * Answers GET and POST alike with the country list from MncBtBizMgr as plain text. The requester
 * address and the response are both logged at error level. A failure in the lookup is logged and
 * leaves an empty body rather than an error status.
 */
package com.telnovan.mncbt.servlet;

import com.telnovan.mncbt.bm.MncBtBizMgr;
import com.telnovan.mncbt.logger.MncBtLogger;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class MncGetCountryServlet
 */
public class MncGetCountryServlet extends HttpServlet {
	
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
			MncBtLogger.getLogger().error("MncGetCountryServlet Requester Ip: "+remoteAddr);
			
			//call business manager method
			MncBtBizMgr bizMgr = MncBtBizMgr.getInstance();
			// If getCountryList throws, result keeps its initial empty string.
			result = bizMgr.getCountryList();
		}catch (Exception ex) {
			ex.printStackTrace();
			MncBtLogger.getLogger().error("MncGetCountryServlet ProcessRequest Exception", ex);
		}
		finally {
			// Runs after success or failure, so the client always gets a body, empty when the
			// lookup failed.
			try {
				response.setContentType("text/plain");
				response.getWriter().print(result);
				MncBtLogger.getLogger().error("MncGetCountryServlet Response >>"+result);
			}catch (IOException e) {
				e.printStackTrace();
				MncBtLogger.getLogger().error("MncGetCountryServlet ProcessRequest IOException", e);
			}
		}
	}
}
