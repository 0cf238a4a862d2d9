/*
 * Read-only result carrying an int error code, message, openid and appid.
 */
package com.welmerex.weixin.bean;

public interface IWxOpenIdConvertInfo {
	int getErrcode();
	String getErrmsg();
	String getOpenid();
	String getAppid();
}
