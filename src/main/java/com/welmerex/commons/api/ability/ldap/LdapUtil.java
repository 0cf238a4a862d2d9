/*
 * Delegates LDAP authentication to AaUtil and returns its integer result unchanged.
 */
package com.welmerex.commons.api.ability.ldap;

import com.welmerex.bcs.appprocess.common.util.AaUtil;

public class LdapUtil {

	public static int ldapAuth(String ip, int port, String encryptType, String dN, String passWord) {
		return AaUtil.ldapAuth(ip, port, encryptType, dN, passWord);
	}

}
