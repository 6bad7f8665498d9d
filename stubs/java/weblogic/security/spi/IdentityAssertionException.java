/*
 * Stand-in for WebLogic's weblogic.security.spi.IdentityAssertionException (the application
 * server is the host and is not rebuilt here). Not the real product.
 */
package weblogic.security.spi;

public class IdentityAssertionException extends Exception {
	public IdentityAssertionException(String msg) {
		super(msg);
	}
}
