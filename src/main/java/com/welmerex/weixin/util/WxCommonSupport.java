package com.welmerex.weixin.util;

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
	 * 模块资源全路径：应用模块（WX_APP_Module）下的相对路径，与getAbsolutePath相同
	 */
	public String getModuleResUrl(String fileRelBasePath) {
		return getAbsolutePath(fileRelBasePath);
	}

	/**
	 * 请求带有微信消息时为微信服务器转发（0），否则为自定义菜单（1）
	 */
	public int getRequestSource() {
		return request.getAttribute(WxConstant.WX_XML_MESSAGE) != null ? 0 : 1;
	}
}
