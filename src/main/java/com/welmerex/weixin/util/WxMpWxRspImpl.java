package com.welmerex.weixin.util;

import com.welmerex.weixin.WmsUtil;
import com.welmerex.weixin.util.interfaces.IWxMpWxRsp;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 公众号被动应答消息，由WmsUtil组装（明文或按应用设置加密）。
 * 不继承WmsUtil：两者的单条图文方法参数同型而url、picUrl次序相反，覆盖会改坏WmsUtil.getNewsRsp。
 */
@SuppressWarnings("deprecation")
public class WxMpWxRspImpl implements IWxMpWxRsp {
	private WmsUtil wmsUtil;

	public WxMpWxRspImpl(HttpServletRequest request) {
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

	public String createNewsRspMsg(String title, String description, String url, String picUrl) {
		return wmsUtil.createNewsRspMsg(title, description, picUrl, url);
	}

	public String createNewsRspMsg(List<Map<String, String>> articles) {
		return wmsUtil.createNewsRspMsg(articles);
	}

	public String createMusicRspMsg(String title, String description, String musicUrl, String hqMusicUrl, String thumbMediaId) {
		return wmsUtil.createMusicRspMsg(title, description, musicUrl, hqMusicUrl, thumbMediaId);
	}
}
