package testsupport;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Starts, once per test JVM, the three in-memory directory servers the code is configured for,
 * each with its seed LDIF from stubs/ldap: portal (3889), email (3890), ztest tools (3891).
 * reset() reloads the seeds so a test starts from them.
 */
public class Directory {
	public static InMemoryDirectoryServer portal;
	public static InMemoryDirectoryServer email;
	public static InMemoryDirectoryServer example;

	public static synchronized void start() throws Exception {
		// Only portal is checked, since all three servers are assigned together under the lock.
		if (portal != null)
			return;
		portal = server("dc=ns,dc=sg", 3889, "stubs/ldap/portal.ldif", "CHANGE_ME");
		email = server("dc=ns,dc=sg", 3890, "stubs/ldap/email.ldif", "CHANGE_ME");
		example = server("dc=example", 3891, "stubs/ldap/example.ldif", "LDAP_PASSWORD_PLACEHOLDER");
	}

	public static synchronized void reset() throws Exception {
		start();
		// Passing true clears each server before the import, so entries a test added or changed
		// are dropped.
		portal.importFromLDIF(true, "stubs/ldap/portal.ldif");
		email.importFromLDIF(true, "stubs/ldap/email.ldif");
		example.importFromLDIF(true, "stubs/ldap/example.ldif");
	}

	private static InMemoryDirectoryServer server(String base, int port, String ldif, String password) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
		config.addAdditionalBindCredentials("cn=Directory Manager", password);
		// No schema, so seed entries and test modifications such as ptag are not checked against
		// attribute types or object classes.
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getByName("127.0.0.1"), port, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		// Seeds are loaded before listening, so no client sees an empty tree.
		server.importFromLDIF(true, ldif);
		server.startListening();
		return server;
	}
}
