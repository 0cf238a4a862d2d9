/*
 * Enterprise-account common helper: WxCommonSupport's behaviour plus getWxMessage, which returns
 * the inherited getWxCpMessage result typed as IWxCpMessage.
 */
package com.welmerex.weixin.util;

import com.welmerex.weixin.bean.IWxCpMessage;
import com.welmerex.weixin.util.interfaces.IWxCpCommon;

import javax.servlet.http.HttpServletRequest;

/**
 * 企业号通用方法
 */
public class WxCpCommonImpl extends WxCommonSupport implements IWxCpCommon {
	public WxCpCommonImpl(HttpServletRequest request) {
		super(request);
	}

	public IWxCpMessage getWxMessage() {
		return getWxCpMessage();
	}
}
