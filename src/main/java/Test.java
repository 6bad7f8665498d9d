/**
 * Loads and initializes the provider class by name, failing with ClassNotFoundException when it is
 * not on the classpath.
 */
public class Test {
	public static void main(String args[]) throws Exception {
		Class.forName("com.telnovan.identityassertion.NspIdentityAsserterProviderImpl");
	}
}
