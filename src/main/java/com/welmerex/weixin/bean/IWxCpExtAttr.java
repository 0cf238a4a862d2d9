/*
 * Read-only name and value string pair, returned in lists by IWxCpUser.
 */
package com.welmerex.weixin.bean;

public interface IWxCpExtAttr {
	String getName();
	String getValue();
}
