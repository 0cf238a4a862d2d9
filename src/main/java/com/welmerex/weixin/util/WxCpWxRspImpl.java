/*
 * Enterprise-account passive reply builder; it adds nothing to WxRspSupport, whose WmsUtil
 * delegation produces every reply.
 */
package com.welmerex.weixin.util;

import com.welmerex.weixin.util.interfaces.IWxCpWxRsp;

import javax.servlet.http.HttpServletRequest;

/**
 * 企业号被动应答消息，由WmsUtil组装（收到企业号消息时加密）
 */
public class WxCpWxRspImpl extends WxRspSupport implements IWxCpWxRsp {

	public WxCpWxRspImpl(HttpServletRequest request) {
		super(request);
	}
}
