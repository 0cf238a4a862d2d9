package com.welmerex.weixin.portal.material.utils;

import com.welmerex.commons.springcontext.CommonApplicationContext;
import com.welmerex.weixin.portal.appservice.service.AppWmsSerManageService;
import com.welmerex.weixin.portal.appservice.vo.AppServiceBean;
import com.welmerex.weixin.service.ServiceFactory;

import java.io.File;

/**
 * Stand-in for the platform's material utilities: downloads a temporary media file through the
 * app's weixin-java-tools service (Cp or Mp, as the app is registered).
 */
public class MaterialWmsUtils {

	/** The downloaded file, in a temporary folder; a WxErrorException when the server refuses. */
	public static File mediaDownload(String appid, String mediaId) throws Exception {
		AppServiceBean app = ((AppWmsSerManageService) CommonApplicationContext.getContext()
				.getBean("appSerManageService")).queryWxAppInfoByServicePath(appid);
		if (app.isCp()) {
			return ServiceFactory.getCpServiceByAppPath(appid).getWxCpService().mediaDownload(mediaId);
		}
		return ServiceFactory.getMpServiceByAppPath(appid).getWxMpService().mediaDownload(mediaId);
	}
}
