/*
 * Shared base for the enterprise and service account common helpers: it keeps the request,
 * inherits WmsUtil's behaviour, and adds a module resource URL built from the request's own host
 * plus a flag telling whether the request carries a forwarded WeChat message.
 */
package com.welmerex.weixin.util;

import com.welmerex.commons.config.SysConfig;
import com.welmerex.weixin.WmsUtil;
import com.welmerex.weixin.WxConstant;

import javax.servlet.http.HttpServletRequest;

/**
 * 企业号与服务号通用方法的共同实现：自定义参数、数据源、绝对路径沿用WmsUtil，
 * 另加模块资源路径与请求来源。
 */
abstract class WxCommonSupport extends WmsUtil {
	protected final HttpServletRequest request;

	WxCommonSupport(HttpServletRequest request) {
		super(request);
		this.request = request;
	}

	/**
	 * 模块资源全路径（URL）：与getAbsolutePath同为应用模块（WX_APP_Module）下的
	 * wxapps/&lt;appid&gt;/&lt;module&gt;/&lt;相对路径&gt;，前缀为本请求所在应用的地址而非SysConfig.baseurl
	 */
	public String getModuleResUrl(String fileRelBasePath) {
		String url = request.getRequestURL().toString();
		return url.substring(0, url.length() - request.getRequestURI().length()) + request.getContextPath() + "/"
				+ getAbsolutePath(fileRelBasePath).substring(SysConfig.baseurl.length());
	}

	/**
	 * 请求带有微信消息时为微信服务器转发（0），否则为自定义菜单（1）
	 */
	public int getRequestSource() {
		return request.getAttribute(WxConstant.WX_XML_MESSAGE) != null ? 0 : 1;
	}
}
