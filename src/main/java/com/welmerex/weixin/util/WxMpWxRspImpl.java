/*
 * Service-account passive reply builder: WxRspSupport's replies plus a music reply, which the
 * enterprise variant lacks and which is passed to WmsUtil unchanged.
 */
package com.welmerex.weixin.util;

import com.welmerex.weixin.util.interfaces.IWxMpWxRsp;

import javax.servlet.http.HttpServletRequest;

/**
 * 公众号被动应答消息，由WmsUtil组装（明文或按应用设置加密）
 */
@SuppressWarnings("deprecation")
public class WxMpWxRspImpl extends WxRspSupport implements IWxMpWxRsp {

	public WxMpWxRspImpl(HttpServletRequest request) {
		super(request);
	}

	public String createMusicRspMsg(String title, String description, String musicUrl, String hqMusicUrl, String thumbMediaId) {
		return wmsUtil.createMusicRspMsg(title, description, musicUrl, hqMusicUrl, thumbMediaId);
	}
}
