/*
 * Bundles four helpers for handling one WeChat official account request: common utilities,
 * customer service messages to users, calls to the WeChat server, and passive reply XML. Each
 * helper is built from the same HttpServletRequest.
 */
package com.welmerex.weixin.util;

import com.welmerex.weixin.util.interfaces.IWxMpCommon;
import com.welmerex.weixin.util.interfaces.IWxMpToUser;
import com.welmerex.weixin.util.interfaces.IWxMpToWxServer;
import com.welmerex.weixin.util.interfaces.IWxMpWxRsp;

import javax.servlet.http.HttpServletRequest;

public class WxMpUtil {
	/** 处理各类通用方法 */
	public IWxMpCommon common;
	
	/** 处理组装/发送各类消息到用户 */
	public IWxMpToUser toUser;
	
	/** 处理组装/发送各类消息到微信服务器 */
	public IWxMpToWxServer toWxServer;
	
	/** 处理组装/发送各类被动应答消息 */
	public IWxMpWxRsp wxRsp;
	
	/**
	 * Each public, non-final field gets its own helper instance bound to this request, so callers
	 * may swap any of them afterwards.
	 */
	public WxMpUtil(HttpServletRequest request) {
		this.common = new WxMpCommonImpl(request);
		this.toUser = new WxMpToUserImpl(request);
		this.toWxServer = new WxMpToWxServerImpl(request);
		this.wxRsp = new WxMpWxRspImpl(request);
	}
}
