package com.welmerex.weixin.service;

import com.welmerex.weixin.portal.appservice.vo.AppServiceBean;

import me.chanjar.weixin.cp.api.WxCpConfigStorage;
import me.chanjar.weixin.cp.api.WxCpService;

/**
 * Stand-in for the platform's per-app WeChat Work service: the app's weixin-java-tools service and
 * its config storage (corpId, secret, token, aesKey, agentId). Built by ServiceFactory.
 */
public class WxCpServiceInstance {

	final AppServiceBean app;
	private final WxCpService wxCpService;
	private final WxCpConfigStorage wxCpConfigStorage;

	WxCpServiceInstance(AppServiceBean app, WxCpService wxCpService, WxCpConfigStorage wxCpConfigStorage) {
		this.app = app;
		this.wxCpService = wxCpService;
		this.wxCpConfigStorage = wxCpConfigStorage;
	}

	public WxCpService getWxCpService() {
		return wxCpService;
	}

	public WxCpConfigStorage getWxCpConfigStorage() {
		return wxCpConfigStorage;
	}
}
