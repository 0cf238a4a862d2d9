package com.welmerex.weixin.service;

import com.welmerex.commons.springcontext.CommonApplicationContext;
import com.welmerex.weixin.portal.appservice.service.AppWmsSerManageService;
import com.welmerex.weixin.portal.appservice.vo.AppServiceBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.chanjar.weixin.cp.api.WxCpConfigStorage;
import me.chanjar.weixin.cp.api.WxCpInMemoryConfigStorage;
import me.chanjar.weixin.cp.api.WxCpServiceImpl;
import me.chanjar.weixin.mp.api.WxMpConfigStorage;
import me.chanjar.weixin.mp.api.WxMpInMemoryConfigStorage;
import me.chanjar.weixin.mp.api.WxMpServiceImpl;

import org.apache.http.HttpHost;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.DefaultRoutePlanner;

/**
 * Stand-in for the platform's WeChat service factory: one weixin-java-tools service (1.3.3) per
 * app, configured from the app registry (bean "appSerManageService", see AppWmsSerManageService)
 * and kept until the app is registered again.
 * <p>
 * The setting {@value #SERVER_PROPERTY} (a system property, "host:port") sends every request of
 * these services to that address over plain HTTP, whatever its https://...weixin.qq.com URL; the
 * Host header still names the WeChat host. WxServerStandIn.start() sets it to the stand-in's
 * loopback address; without it the services reach the real hosts.
 */
public class ServiceFactory {

	public static final String SERVER_PROPERTY = "wms.weixin.server";

	private static final Map<String, Object> SERVICES = new ConcurrentHashMap<String, Object>();

	/** The Cp service of the app registered under appid (its service path). */
	public static WxCpServiceInstance getCpServiceByAppPath(String appid) {
		AppServiceBean app = app(appid);
		Object cached = SERVICES.get(appid);
		if (cached instanceof WxCpServiceInstance && ((WxCpServiceInstance) cached).app == app) {
			return (WxCpServiceInstance) cached;
		}
		WxCpInMemoryConfigStorage storage = new WxCpInMemoryConfigStorage();
		storage.setCorpId(app.getAppId());
		storage.setCorpSecret(app.getSecret());
		storage.setToken(app.getToken());
		storage.setAesKey(app.getAesKey());
		storage.setAgentId(app.getAgentId());
		WxCpServiceImpl service = new WxCpServiceImpl() {
			@Override
			public void setWxCpConfigStorage(WxCpConfigStorage wxConfigProvider) {
				super.setWxCpConfigStorage(wxConfigProvider);
				httpClient = httpClient();
			}
		};
		service.setWxCpConfigStorage(storage);
		WxCpServiceInstance instance = new WxCpServiceInstance(app, service, storage);
		SERVICES.put(appid, instance);
		return instance;
	}

	/** The Mp service of the app registered under appid (its service path). */
	public static WxMpServiceInstance getMpServiceByAppPath(String appid) {
		AppServiceBean app = app(appid);
		Object cached = SERVICES.get(appid);
		if (cached instanceof WxMpServiceInstance && ((WxMpServiceInstance) cached).app == app) {
			return (WxMpServiceInstance) cached;
		}
		WxMpInMemoryConfigStorage storage = new WxMpInMemoryConfigStorage();
		storage.setAppId(app.getAppId());
		storage.setSecret(app.getSecret());
		storage.setToken(app.getToken());
		storage.setAesKey(app.getAesKey());
		WxMpServiceImpl service = new WxMpServiceImpl() {
			@Override
			public void setWxMpConfigStorage(WxMpConfigStorage wxConfigProvider) {
				super.setWxMpConfigStorage(wxConfigProvider);
				httpClient = httpClient();
			}
		};
		service.setWxMpConfigStorage(storage);
		WxMpServiceInstance instance = new WxMpServiceInstance(app, service, storage);
		SERVICES.put(appid, instance);
		return instance;
	}

	private static AppServiceBean app(String appid) {
		AppServiceBean app = ((AppWmsSerManageService) CommonApplicationContext.getContext()
				.getBean("appSerManageService")).queryWxAppInfoByServicePath(appid);
		if (app == null) {
			throw new IllegalArgumentException("No app is registered under " + appid);
		}
		return app;
	}

	/** A client whose route goes to the address in SERVER_PROPERTY (read at each request) when set. */
	private static CloseableHttpClient httpClient() {
		HttpRoutePlanner direct = new DefaultRoutePlanner(null);
		return HttpClients.custom().setRoutePlanner((target, request, context) -> {
			String server = System.getProperty(SERVER_PROPERTY);
			return server == null ? direct.determineRoute(target, request, context)
					: new HttpRoute(HttpHost.create(server));
		}).build();
	}
}
