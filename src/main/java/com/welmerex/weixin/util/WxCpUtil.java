/*
 * Bundles four helpers for handling one enterprise WeChat app request: common utilities, sending
 * messages to users, calling the WeChat server, and building passive reply XML. Each helper is
 * built from the same HttpServletRequest.
 */
package com.welmerex.weixin.util;

import com.welmerex.weixin.util.interfaces.IWxCpCommon;
import com.welmerex.weixin.util.interfaces.IWxCpToUser;
import com.welmerex.weixin.util.interfaces.IWxCpToWxServer;
import com.welmerex.weixin.util.interfaces.IWxCpWxRsp;

import javax.servlet.http.HttpServletRequest;

public class WxCpUtil {
	/** 处理各类通用方法 */
	public IWxCpCommon common;

	/** 处理组装/发送各类消息到用户 */
	public IWxCpToUser toUser;

	/** 处理组装/发送各类消息到微信服务器 */
	public IWxCpToWxServer toWxServer;

	/** 处理组装/发送各类被动应答消息 */
	public IWxCpWxRsp wxRsp;
	
	/**
	 * All four public, non-final fields are set here from one request, so callers may replace any
	 * helper after construction.
	 */
	public WxCpUtil(HttpServletRequest request) {
		this.common = new WxCpCommonImpl(request);
		this.toUser = new WxCpToUserImpl(request);
		this.toWxServer = new WxCpToWxServerImpl(request);
		this.wxRsp = new WxCpWxRspImpl(request);
	}
}
