package com.welmerex.weixin.service;

import com.welmerex.weixin.portal.appservice.vo.AppServiceBean;

import me.chanjar.weixin.mp.api.WxMpConfigStorage;
import me.chanjar.weixin.mp.api.WxMpService;

/**
 * Stand-in for the platform's per-app official-account service: the app's weixin-java-tools
 * service and its config storage (appId, secret, token, aesKey). Built by ServiceFactory.
 */
public class WxMpServiceInstance {

	final AppServiceBean app;
	private final WxMpService wxMpService;
	private final WxMpConfigStorage wxMpConfigStorage;

	WxMpServiceInstance(AppServiceBean app, WxMpService wxMpService, WxMpConfigStorage wxMpConfigStorage) {
		this.app = app;
		this.wxMpService = wxMpService;
		this.wxMpConfigStorage = wxMpConfigStorage;
	}

	public WxMpService getWxMpService() {
		return wxMpService;
	}

	public WxMpConfigStorage getWxMpConfigStorage() {
		return wxMpConfigStorage;
	}
}
