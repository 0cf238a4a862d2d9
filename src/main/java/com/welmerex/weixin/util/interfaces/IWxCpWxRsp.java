package com.welmerex.weixin.util.interfaces;

import java.util.List;
import java.util.Map;

/**
 * Builds passive reply XML strings for the current incoming message. These methods send nothing;
 * the returned string is the reply itself. Unlike IWxMpWxRsp, this side has no music reply.
 */
public interface IWxCpWxRsp {
	/**
	 * 组装文本被动应答消息
	 * 
	 * <ul>
	 * <li>微信文本消息直接被动应答</li>
	 * </ul>
	 * 
	 * @param content 文本消息内容
	 * @return
	 * 文本被动应答消息XML串
	 */
	public String createTextRspMsg(String content);
	
	/**
	 * 组装图片被动应答消息
	 * 
	 * <ul>
	 * <li>微信图片消息直接被动应答</li>
	 * </ul>
	 * 
	 * @param mediaId 微信多媒体文件
	 * @return
	 * 图片被动应答消息XML串
	 */
	public String createImgRspMsg(String mediaId);
	
	/**
	 * 组装语音被动应答消息
	 * 
	 * <ul>
	 * <li>微信语音消息直接被动应答</li>
	 * </ul>
	 * 
	 * @param mediaId 微信多媒体文件
	 * @return
	 * 语音被动应答消息XML串
	 */
	public String createVoiceRspMsg(String mediaId);
	
	/**
	 * 组装视频被动应答消息
	 * 
	 * <ul>
	 * <li>微信视频消息直接被动应答</li>
	 * </ul>
	 * 
	 * @param mediaId 微信多媒体文件
	 * @param title 视频标题
	 * @param description 视频描述
	 * @return
	 * 视频被动应答消息XML串
	 */
	public String createVideoRspMsg(String mediaId, String title, String description);
	
	/**
	 * 组装单条图文被动应答消息
	 * 
	 * <ul>
	 * <li>微信图文消息直接被动应答</li>
	 * </ul>
	 * 
	 * @param title 标题
	 * @param description 描述
	 * @param url 点击后跳转的链接
	 * @param picUrl 图文消息的图片链接
	 * @return
	 * 单条图文被动应答消息XML串
	 */
	public String createNewsRspMsg(String title, String description, String url, String picUrl);
	
	/**
	 * 组装多条图文被动应答消息
	 * 
	 * <ul>
	 * <li>微信图文消息直接被动应答</li>
	 * </ul>
	 * 
	 * @param articles 被动应答图文消息项
	 * @return
	 * 多条图文被动应答消息XML串，构造方法见WxUtil
	 */
	public String createNewsRspMsg(List<Map<String, String>> articles);
}
