/*
 * Replacement for the SMS gateway's servlets (EserviceSMSSendController,
 * EserviceSMSReadController and EserviceSMSDeleteController), which cannot be had here. Not the real product: a small JDK HTTP
 * server on 127.0.0.1:8900 that takes and answers the project's own objects in Java
 * serialization. Sends go to an outbox that is printed; each application's inbox is seeded from
 * stubs/sms/inbox.txt; a read returns the oldest message still in the inbox with the count
 * waiting, a delete removes a message by id.
 * Start: mvn -q exec:java -Dexec.mainClass=com.evmevio.sms.gateway.SmsGateway [-Dexec.args=seedFile]
 */
package com.evmevio.sms.gateway;

import com.evmevio.sms.read.SmsDeleteObject;
import com.evmevio.sms.read.SmsDeleteResponse;
import com.evmevio.sms.read.SmsReadResponse;
import com.evmevio.sms.send.SmsSendObject;
import com.evmevio.sms.send.SmsSendResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class SmsGateway {
	public static final String SEND_PATH = "/smsservlet/servlet/EserviceSMSSendController";
	public static final String READ_PATH = "/smsservlet/servlet/EserviceSMSReadController";
	public static final String DELETE_PATH = "/smsservlet/servlet/EserviceSMSDeleteController";

	private HttpServer server;
	private List outbox = new ArrayList();
	private Hashtable inboxes = new Hashtable(); // applnId -> List of SmsReadResponse, oldest first

	public static void main(String[] args) throws Exception {
		start(8900, args.length > 0 ? args[0] : "stubs/sms/inbox.txt");
		System.out.println("SMS gateway replacement listening on http://127.0.0.1:8900");
	}

	public static SmsGateway start(int port, String seedFile) throws IOException {
		SmsGateway g = new SmsGateway();
		g.seed(seedFile);
		g.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		g.server.createContext(SEND_PATH, g.new Handler());
		g.server.createContext(READ_PATH, g.new Handler());
		g.server.createContext(DELETE_PATH, g.new Handler());
		g.server.start();
		return g;
	}

	public void stop() {
		server.stop(0);
	}

	private void seed(String seedFile) throws IOException {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		BufferedReader r = new BufferedReader(new FileReader(seedFile));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#"))
					continue;
				String[] f = line.split("\\|", 5);
				SmsReadResponse sms = new SmsReadResponse();
				sms.setSmsId(f[1]);
				sms.setRecDt(fmt.parse(f[2]));
				sms.setFrmHp(f[3]);
				sms.setSmsMsg(f[4]);
				inbox(f[0]).add(sms);
			}
		} catch (java.text.ParseException e) {
			throw new IOException("bad date in " + seedFile + ": " + e.getMessage());
		} finally {
			r.close();
		}
		Iterator it = inboxes.values().iterator();
		while (it.hasNext()) {
			java.util.Collections.sort((List) it.next(), new java.util.Comparator() {
				public int compare(Object a, Object b) {
					return ((SmsReadResponse) a).getRecDt().compareTo(((SmsReadResponse) b).getRecDt());
				}
			});
		}
	}

	private synchronized List inbox(String applnId) {
		List l = (List) inboxes.get(applnId);
		if (l == null) {
			l = new ArrayList();
			inboxes.put(applnId, l);
		}
		return l;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}

	synchronized Object send(SmsSendObject o) {
		SmsSendResponse resp = new SmsSendResponse();
		resp.setSuccess(!blank(o.getHpNo()) && !blank(o.getSmsMsg()));
		if (resp.isSuccess()) {
			outbox.add(o);
			System.out.println("[SmsGateway] outbox #" + outbox.size() + " " + o.getApplnId() + " -> " + o.getHpNo() + ": " + o.getSmsMsg());
		} else {
			System.out.println("[SmsGateway] refused send for " + o.getApplnId() + ": handphone number or message missing");
		}
		return resp;
	}

	synchronized Object read(String applnId) {
		List l = inbox(applnId);
		SmsReadResponse resp = new SmsReadResponse();
		if (!l.isEmpty()) {
			SmsReadResponse first = (SmsReadResponse) l.get(0);
			resp.setSmsId(first.getSmsId());
			resp.setRecDt(first.getRecDt());
			resp.setFrmHp(first.getFrmHp());
			resp.setSmsMsg(first.getSmsMsg());
		}
		resp.setCount(l.size());
		return resp;
	}

	synchronized Object delete(SmsDeleteObject o) {
		SmsDeleteResponse resp = new SmsDeleteResponse();
		Iterator it = inbox(o.getApplnId()).iterator();
		while (it.hasNext()) {
			if (((SmsReadResponse) it.next()).getSmsId().equals(o.getSmsId())) {
				it.remove();
				resp.setSuccess(true);
				break;
			}
		}
		System.out.println("[SmsGateway] delete " + o.getApplnId() + "/" + o.getSmsId() + ": " + resp.isSuccess());
		return resp;
	}

	class Handler implements HttpHandler {
		public void handle(HttpExchange ex) throws IOException {
			try {
				Object in = new ObjectInputStream(ex.getRequestBody()).readObject();
				Object out;
				if (in instanceof SmsSendObject && ex.getHttpContext().getPath().equals(SEND_PATH))
					out = send((SmsSendObject) in);
				else if (in instanceof String && ex.getHttpContext().getPath().equals(READ_PATH))
					out = read((String) in);
				else if (in instanceof SmsDeleteObject && ex.getHttpContext().getPath().equals(DELETE_PATH))
					out = delete((SmsDeleteObject) in);
				else
					throw new IOException("unexpected " + (in == null ? "null" : in.getClass().getName()));
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(buf);
				oos.writeObject(out);
				oos.close();
				ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
				ex.sendResponseHeaders(200, buf.size());
				OutputStream os = ex.getResponseBody();
				buf.writeTo(os);
				os.close();
			} catch (Exception e) {
				System.out.println("[SmsGateway] bad request: " + e);
				ex.sendResponseHeaders(400, -1);
			} finally {
				ex.close();
			}
		}
	}
}
