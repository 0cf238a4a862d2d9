package com.welmerex.bcs.appprocess.common.util;

import com.welmerex.commons.log.impl.Log;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingSecurityException;
import javax.naming.directory.InitialDirContext;

/**
 * Stand-in for the maker's application-process library: LDAP authentication by a JNDI bind.
 */
public class AaUtil {

	/**
	 * Binds as dN with passWord. encryptType "ssl" or "ldaps" uses ldaps://, anything else ldap://.
	 *
	 * @return 0 when the bind succeeds, 1 when the directory refuses it (an empty dN or password
	 *         is refused without a bind: it would be anonymous), -1 when the directory cannot be asked
	 */
	public static int ldapAuth(String ip, int port, String encryptType, String dN, String passWord) {
		if (dN == null || dN.isEmpty() || passWord == null || passWord.isEmpty()) {
			return 1;
		}
		boolean ssl = "ssl".equalsIgnoreCase(encryptType) || "ldaps".equalsIgnoreCase(encryptType);
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, (ssl ? "ldaps://" : "ldap://") + ip + ":" + port);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, dN);
		env.put(Context.SECURITY_CREDENTIALS, passWord);
		env.put("com.sun.jndi.ldap.connect.timeout", "10000");
		try {
			new InitialDirContext(env).close();
			return 0;
		} catch (NamingSecurityException e) {
			return 1;
		} catch (Exception e) {
			Log.error(2, "LDAP认证服务无法访问: " + ip + ":" + port, e);
			return -1;
		}
	}
}
