/*
 * Service-account common helper: WxCommonSupport's behaviour plus getWxMessage, which returns the
 * inherited getWxMpMessage result typed as IWxMpMessage.
 */
package com.welmerex.weixin.util;

import com.welmerex.weixin.bean.IWxMpMessage;
import com.welmerex.weixin.util.interfaces.IWxMpCommon;

import javax.servlet.http.HttpServletRequest;

/**
 * 公众号通用方法
 */
public class WxMpCommonImpl extends WxCommonSupport implements IWxMpCommon {
	public WxMpCommonImpl(HttpServletRequest request) {
		super(request);
	}

	public IWxMpMessage getWxMessage() {
		return getWxMpMessage();
	}
}
