/*
 * Holds a private WmsUtil built from the request and forwards each reply builder to it, returning
 * the string it produces.
 */
package com.welmerex.weixin.util;

import com.welmerex.weixin.WmsUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 企业号与服务号被动应答的共同实现，由WmsUtil组装。
 * 不继承WmsUtil：两者的单条图文方法参数同型而url、picUrl次序相反，覆盖会改坏WmsUtil.getNewsRsp。
 */
@SuppressWarnings("deprecation")
abstract class WxRspSupport {
	/**
	 * Composed rather than inherited, as the class comment explains; subclasses reach it for extra
	 * reply kinds.
	 */
	protected final WmsUtil wmsUtil;

	WxRspSupport(HttpServletRequest request) {
		this.wmsUtil = new WmsUtil(request);
	}

	public String createTextRspMsg(String content) {
		return wmsUtil.createTextRspMsg(content);
	}

	public String createImgRspMsg(String mediaId) {
		return wmsUtil.createImgRspMsg(mediaId);
	}

	public String createVoiceRspMsg(String mediaId) {
		return wmsUtil.createVoiceRspMsg(mediaId);
	}

	public String createVideoRspMsg(String mediaId, String title, String description) {
		return wmsUtil.createVideoRspMsg(mediaId, title, description);
	}

	/**
	 * 接口参数顺序为(url, picUrl)，WmsUtil为(picurl, url)
	 */
	public String createNewsRspMsg(String title, String description, String url, String picUrl) {
		return wmsUtil.createNewsRspMsg(title, description, picUrl, url);
	}

	public String createNewsRspMsg(List<Map<String, String>> articles) {
		return wmsUtil.createNewsRspMsg(articles);
	}
}
