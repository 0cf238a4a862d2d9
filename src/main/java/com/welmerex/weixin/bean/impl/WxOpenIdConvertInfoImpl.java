/*
 * A read-only result of converting a userid to an openid. Nothing shown assigns its fields, so
 * errcode reads 0 and the strings read null unless something writes the fields directly.
 */
package com.welmerex.weixin.bean.impl;

import com.welmerex.weixin.bean.IWxOpenIdConvertInfo;

/**
 * userid转openid的结果，字段名同微信接口的JSON
 */
public class WxOpenIdConvertInfoImpl implements IWxOpenIdConvertInfo {
	private int errcode;
	private String errmsg;
	private String openid;
	private String appid;

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public String getOpenid() {
		return openid;
	}

	public String getAppid() {
		return appid;
	}
}
