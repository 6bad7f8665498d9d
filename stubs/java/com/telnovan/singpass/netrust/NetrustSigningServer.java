/*
 * Replacement for the Netrust signing server that NetrustUtil calls, which cannot be had here.
 * Not the real product: a small socket server on netrust.host:netrust.port speaking HTTP/1.0
 * (LF line ends, connection closed after the answer) on the configured sign and verify pages.
 * It holds an RSA key pair made at start (java.security) for one signer name: sign answers an
 * [ENTRUST ARCHIVE START] block carrying the SHA256withRSA signature of the data; verify checks
 * that signature against the data and answers the signer's name, or an error in parentheses.
 * Start: mvn -q exec:java -Dexec.mainClass=com.telnovan.singpass.netrust.NetrustSigningServer
 *        [-Dexec.args="signer name"]
 */
package com.telnovan.singpass.netrust;

import com.telnovan.singpass.SingPassConstant;
import com.telnovan.singpass.properties.SingPassConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NetrustSigningServer implements Runnable {
	public static final String DEFAULT_SIGNER = "cn=NSPortal eService Signer,ou=eServices,o=NSPortal,c=SG";
	private static final String ARCHIVE_END = "[ENTRUST ARCHIVE END]";

	private ServerSocket server;
	private KeyPair keys;
	private String signer;
	private String signPage;
	private String verifyPage;

	public static void main(String[] args) throws Exception {
		NetrustSigningServer s = start(args.length > 0 ? args[0] : DEFAULT_SIGNER);
		System.out.println("Netrust signing replacement listening on " + s.server.getLocalSocketAddress() + " as " + s.signer);
	}

	/** Starts on netrust.host / netrust.port with the configured pages. */
	public static NetrustSigningServer start(String signer) throws Exception {
		SingPassConfig cfg = SingPassConfig.getInstance();
		NetrustSigningServer s = new NetrustSigningServer();
		s.signer = signer;
		s.signPage = cfg.get(SingPassConstant.NETRUST_SIGN_PAGE);
		s.verifyPage = cfg.get(SingPassConstant.NETRUST_VERIFY_PAGE);
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		s.keys = gen.generateKeyPair();
		s.server = new ServerSocket(Integer.parseInt(cfg.get(SingPassConstant.NETRUST_PORT)), 50,
				InetAddress.getByName(cfg.get(SingPassConstant.NETRUST_HOST)));
		new Thread(s, "netrust-signer").start();
		return s;
	}

	public void stop() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				Socket sock = server.accept();
				try {
					sock.setSoTimeout(10000);
					serve(sock);
				} finally {
					sock.close();
				}
			} catch (IOException e) {
				if (!server.isClosed())
					System.out.println("[NetrustSigningServer] " + e);
			}
		}
	}

	private void serve(Socket sock) throws IOException {
		InputStream in = sock.getInputStream();
		String requestLine = readLine(in);
		int length = 0;
		String line;
		while ((line = readLine(in)) != null && line.length() > 0) {
			if (line.toLowerCase().startsWith("content-length:"))
				length = Integer.parseInt(line.substring(15).trim());
		}
		byte[] body = new byte[length];
		int n = 0;
		while (n < length) {
			int r = in.read(body, n, length - n);
			if (r < 0)
				break;
			n += r;
		}
		Hashtable form = parseForm(new String(body, 0, n, "US-ASCII"));
		String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
		String status = "200 OK";
		String answer;
		if (parts.length < 2 || !parts[0].equals("POST")) {
			status = "400 Bad Request";
			answer = "(-1: bad request)";
		} else if (parts[1].equals(signPage)) {
			answer = sign((String) form.get("data"));
		} else if (parts[1].equals(verifyPage)) {
			answer = verify((String) form.get("data"), (String) form.get("signature"));
		} else {
			status = "404 Not Found";
			answer = "(-2: no such page " + parts[1] + ")";
		}
		System.out.println("[NetrustSigningServer] " + requestLine + " -> " + status);
		OutputStream out = sock.getOutputStream();
		out.write(("HTTP/1.0 " + status + "\nContent-Type: text/plain\n\n" + answer + "\n").getBytes("UTF-8"));
		out.flush();
	}

	private String sign(String data) {
		if (data == null)
			return "(-10: no data to sign)";
		try {
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initSign(keys.getPrivate());
			sig.update(data.getBytes(SingPassConstant.ENCODING_TYPE));
			String b64 = Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(sig.sign());
			return SingPassConstant.ENTRUST_ARCHIVE_START + "\nAlgorithm: SHA256withRSA\n" + b64 + "\n" + ARCHIVE_END;
		} catch (Exception e) {
			return "(-11: signing failed " + e.getMessage() + ")";
		}
	}

	private String verify(String data, String block) {
		if (data == null || block == null)
			return "(-20: data and signature are both needed)";
		int from = block.indexOf(SingPassConstant.ENTRUST_ARCHIVE_START);
		int to = block.indexOf(ARCHIVE_END);
		if (from < 0 || to < from)
			return "(-21: not a signature archive)";
		StringBuffer b64 = new StringBuffer();
		StringTokenizer st = new StringTokenizer(block.substring(from + SingPassConstant.ENTRUST_ARCHIVE_START.length(), to), "\r\n");
		while (st.hasMoreTokens()) {
			String l = st.nextToken().trim();
			if (l.indexOf(':') < 0)
				b64.append(l);
		}
		try {
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initVerify(keys.getPublic());
			sig.update(data.getBytes(SingPassConstant.ENCODING_TYPE));
			if (sig.verify(Base64.getDecoder().decode(b64.toString())))
				return signer;
			return "(-22: signature does not match the data)";
		} catch (Exception e) {
			return "(-23: bad signature " + e.getMessage() + ")";
		}
	}

	private static Hashtable parseForm(String body) throws IOException {
		Hashtable form = new Hashtable();
		StringTokenizer st = new StringTokenizer(body, "&");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken();
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	/** Reads one line ending in LF (a CR before it is dropped); null at end of stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			buf.write(c);
		if (c == -1 && buf.size() == 0)
			return null;
		String s = buf.toString("ISO-8859-1");
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}
}
