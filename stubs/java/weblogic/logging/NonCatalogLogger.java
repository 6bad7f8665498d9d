/*
 * Stand-in for WebLogic's weblogic.logging.NonCatalogLogger (the application server is the
 * host and is not rebuilt here). Not the real product: it prints each message to the console.
 */
package weblogic.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NonCatalogLogger {
	private String name;

	public NonCatalogLogger(String name) {
		this.name = name;
	}

	public void info(String msg) { log("Info", msg, null); }
	public void info(String msg, Throwable t) { log("Info", msg, t); }
	public void debug(String msg) { log("Debug", msg, null); }
	public void debug(String msg, Throwable t) { log("Debug", msg, t); }
	public void error(String msg) { log("Error", msg, null); }
	public void error(String msg, Throwable t) { log("Error", msg, t); }

	/**
	 * Every message, Debug included, only goes to System.out here; WebLogic's NonCatalogLogger
	 * writes its messages to the server log.
	 */
	private void log(String severity, String msg, Throwable t) {
		System.out.println("<" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "> <" + severity + "> <" + name + "> <" + msg + ">");
		if (t != null)
			t.printStackTrace(System.out);
	}
}
