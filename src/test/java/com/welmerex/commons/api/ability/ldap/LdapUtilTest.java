/*
 * Checks LdapUtil.ldapAuth against an UnboundID in-memory directory on the loopback address and a
 * free port, holding one account with a password. A correct password gives 0, a wrong or empty one
 * gives 1, and -1 comes back when nothing listens on the port.
 */
package com.welmerex.commons.api.ability.ldap;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class LdapUtilTest {

	@Test
	public void ldapAuthBindsAsTheUser() throws Exception {
		InetAddress lo = InetAddress.getLoopbackAddress();
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", lo, 0, null));
		InMemoryDirectoryServer ds = new InMemoryDirectoryServer(cfg);
		ds.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		ds.add("dn: uid=zs,dc=example,dc=com", "objectClass: account", "objectClass: simpleSecurityObject",
				"uid: zs", "userPassword: secret");
		ds.startListening();
		String ip = lo.getHostAddress();
		int port = ds.getListenPort();
		String dn = "uid=zs,dc=example,dc=com";
		try {
			assertEquals(0, LdapUtil.ldapAuth(ip, port, "none", dn, "secret"));
			assertEquals(1, LdapUtil.ldapAuth(ip, port, "none", dn, "wrong"));
			// An empty password gives 1, although an LDAP simple bind with an empty password
			// counts as an unauthenticated bind.
			assertEquals(1, LdapUtil.ldapAuth(ip, port, "none", dn, ""));
		} finally {
			ds.shutDown(true);
		}
		// The port is bound and released at once, so the last call finds no listener.
		try (ServerSocket s = new ServerSocket(0, 1, lo)) {
			port = s.getLocalPort();
		}
		assertEquals(-1, LdapUtil.ldapAuth(ip, port, "none", dn, "secret"));
	}
}
