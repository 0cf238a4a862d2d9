package com.welmerex.weixin.portal.appservice.service;

import com.welmerex.commons.springcontext.CommonApplicationContext;
import com.welmerex.weixin.portal.appservice.vo.AppServiceBean;
import com.welmerex.weixin.portal.dbservice.service.DBLinkManageService;
import com.welmerex.weixin.portal.receivedmessage.service.ReceivedMessageService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's app registry (bean "appSerManageService"): apps by their service
 * path, the value of the request attribute WxConstant.WX_SERVICE_WXAPPID. The registry is one per
 * JVM, so every instance sees every app.
 *
 * <pre>
 * AppWmsSerManageService.addApp("cpapp", AppServiceBean.cp("svc1", "corp1", "secret", "token", aesKey, "7"));
 * CustomparamService.addCustomparam("svc1", "greeting", "hello");
 * DBLinkManageService.addDataSource("svc1", "db1", dataSource);
 * </pre>
 *
 * addApp also registers the platform beans the library asks for in CommonApplicationContext:
 * appSerManageService, dBLinkManageService and receivedMessageService.
 */
public class AppWmsSerManageService {

	private static final Map<String, AppServiceBean> APPS = new ConcurrentHashMap<String, AppServiceBean>();

	/** Registers (or replaces) the app under its service path; ServiceFactory rebuilds its service. */
	public static void addApp(String appid, AppServiceBean app) {
		APPS.put(appid, app);
		CommonApplicationContext context = CommonApplicationContext.getContext();
		context.registerBean("appSerManageService", new AppWmsSerManageService());
		context.registerBean("dBLinkManageService", new DBLinkManageService());
		context.registerBean("receivedMessageService", new ReceivedMessageService());
	}

	/** The app registered under the service path, or null. */
	public AppServiceBean queryWxAppInfoByServicePath(String appid) {
		return APPS.get(appid);
	}
}
