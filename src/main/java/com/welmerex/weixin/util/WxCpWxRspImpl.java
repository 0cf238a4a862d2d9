package com.welmerex.weixin.util;

import com.welmerex.weixin.WmsUtil;
import com.welmerex.weixin.util.interfaces.IWxCpWxRsp;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 企业号被动应答消息，由WmsUtil组装（收到企业号消息时加密）
 */
@SuppressWarnings("deprecation")
public class WxCpWxRspImpl implements IWxCpWxRsp {
	private final WmsUtil wmsUtil;

	public WxCpWxRspImpl(HttpServletRequest request) {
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
