package com.welmerex.weixin;

import com.welmerex.commons.config.SysConfig;

/**
 * 微信消息处理: the folders where the platform keeps what users send to an app.
 */
public class WeixinProcesser {

	/**
	 * 应用的用户消息存储目录: SysConfig.baseurl + "data/wms/usermsg/" + appid (no separator at
	 * the end).
	 */
	public static String getFileFilePath(String appid) {
		return SysConfig.baseurl + "data/wms/usermsg/" + appid;
	}
}
