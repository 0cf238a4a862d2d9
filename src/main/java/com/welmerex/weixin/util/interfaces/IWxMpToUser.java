package com.welmerex.weixin.util.interfaces;

import java.util.List;
import java.util.Map;

public interface IWxMpToUser {
	/**
	 * 发送客服文本消息
	 * 
	 * <ul>
	 * <li>发送客户文本消息</li>
	 * <li>userToken框架统一设置为@all</li>
	 * </ul>
	 * 
	 * @param content 文本消息内容
	 * @throws Exception 异常
	 */
	public void sendCustomTextMsg(String content) throws Exception;
	
	/**
	 * 发送客服文本消息
	 * 
	 * <ul>
	 * <li>发送客户文本消息</li>
	 * </ul>
	 * 
	 * @param content 文本消息内容
	 * @param userToken 接收消息用户token（userToken中取出openid）
	 * @throws Exception 异常
	 */
	public void sendCustomTextMsg(String content, String userToken) throws Exception;
	
	/**
	 * 发送客户图片消息
	 * 
	 * <ul>
	 * <li>发送客户图片消息</li>
	 * <li>userToken框架统一设置为@all</li>
	 * </ul>
	 * 
	 * @param mediaId 发送的图片的媒体ID，通过上传多媒体文件，得到的id；
	 * @throws Exception 异常
	 */
	public void sendCustomImageMsg(String mediaId) throws Exception;
	
	/**
	 * 发送客户图片消息
	 * 
	 * <ul>
	 * <li>发送客户图片消息</li>
	 * </ul>
	 * 
	 * @param mediaId 发送的图片的媒体ID，通过上传多媒体文件，得到的id；
	 * @param userToken 接收消息用户token（userToken中取出openid）
	 * @throws Exception 异常
	 */
	public void sendCustomImageMsg(String mediaId, String userToken) throws Exception;
	
	/**
	 * 发送客户语音消息
	 * 
	 * <ul>
	 * <li>发送客户语音消息</li>
	 * <li>userToken框架统一设置为@all</li>
	 * </ul>
	 * 
	 * @param mediaId 发送的语音的媒体ID，通过上传多媒体文件，得到的id； 
	 * @throws Exception 异常
	 */
	public void sendCustomVoiceMsg(String mediaId) throws Exception;
	
	/**
	 * 发送客户语音消息
	 * 
	 * <ul>
	 * <li>发送客户语音消息</li>
	 * </ul>
	 * 
	 * @param mediaId 发送的语音的媒体ID，通过上传多媒体文件，得到的id； 
	 * @param userToken 接收消息用户token（userToken中取出openid）
	 * @throws Exception 异常
	 */
	public void sendCustomVoiceMsg(String mediaId, String userToken) throws Exception;
	
	/**
	 * 发送客户视频消息
	 * 
	 * <ul>
	 * <li>发送客户视频消息</li>
	 * <li>userToken框架统一设置为@all</li>
	 * </ul>
	 * 
	 * @param mediaId 发送的视频的媒体ID，通过上传多媒体文件，得到的id；
	 * @param title 视频标题
	 * @param description 视频描述
	 * @throws Exception 异常
	 */
	public void sendCustomVideoMsg(String mediaId, String title, String description) throws Exception;
	
	/**
	 * 发送客户视频消息
	 * 
	 * <ul>
	 * <li>发送客户视频消息</li>
	 * </ul>
	 * 
	 * @param mediaId 发送的视频的媒体ID，通过上传多媒体文件，得到的id；
	 * @param title 视频标题
	 * @param description 视频描述
	 * @param userToken 接收消息用户token（userToken中取出openid）
	 * @throws Exception 异常
	 */
	public void sendCustomVideoMsg(String mediaId, String title, String description, String userToken) throws Exception;
	
	/**
	 * 发送客户音乐消息
	 * 
	 * <ul>
	 * <li>发送客户音乐消息</li>
	 * <li>userToken框架统一设置为@all</li>
	 * </ul>
	 * 
	 * @param title 音乐标题
	 * @param description 音乐描述
	 * @param musicUrl 音乐链接
	 * @param hqMusicUrl 高品质音乐链接，wifi环境优先使用该链接播放音乐
	 * @param thumbMediaId 缩略图的媒体ID，通过上传多媒体文件，得到的id
	 * @throws Exception 异常
	 */
	public void sendCustomMusicMsg(String title, String description, String musicUrl, String hqMusicUrl, String thumbMediaId) throws Exception;
	
	/**
	 * 发送客户音乐消息
	 * 
	 * <ul>
	 * <li>发送客户音乐消息</li>
	 * </ul>
	 * 
	 * @param title 音乐标题
	 * @param description 音乐描述
	 * @param musicUrl 音乐链接
	 * @param hqMusicUrl 高品质音乐链接，wifi环境优先使用该链接播放音乐
	 * @param thumbMediaId 缩略图的媒体ID，通过上传多媒体文件，得到的id
	 * @param openId 接收消息用户token（userToken中取出openid）
	 * @throws Exception 异常
	 */
	public void sendCustomMusicMsg(String title, String description, String musicUrl, String hqMusicUrl, String thumbMediaId, String openId) throws Exception;
	
	/**
	 * 发送客户单条图文消息
	 * 
	 * <ul>
	 * <li>发送客户图文消息</li>
	 * <li>userToken框架统一设置为@all</li>
	 * </ul>
	 * 
	 * @param title 标题
	 * @param description 描述
	 * @param url 点击后跳转的链接
	 * @param picUrl 图文消息图片的链接，支持JPG、PNG格式，较好的效果为大图640*320，小图80*80
	 * @throws Exception 异常
	 */
	public void sendCustomNewsMsg(String title, String description, String url, String picUrl) throws Exception;
	
	/**
	 * 发送客户单条图文消息
	 * 
	 * <ul>
	 * <li>发送客户图文消息</li>
	 * </ul>
	 * 
	 * @param title 标题
	 * @param description 描述
	 * @param url 点击后跳转的链接
	 * @param picUrl 图文消息图片的链接，支持JPG、PNG格式，较好的效果为大图640*320，小图80*80
	 * @param openId 接收消息用户token（userToken中取出openid）
	 * @throws Exception 异常
	 */
	public void sendCustomNewsMsg(String title, String description, String url, String picUrl, String openId) throws Exception;
	
	/**
	 * 发送客户图文消息
	 * 
	 * <ul>
	 * <li>发送客户图文消息</li>
	 * <li>userToken框架统一设置为@all</li>
	 * </ul>
	 * 
	 * @param articles 图文消息项
	 * @throws Exception 异常
	 */
	public void sendCustomNewsMsg(List<Map<String, String>> articles) throws Exception;
	
	/**
	 * 发送客户图文消息
	 * 
	 * <ul>
	 * <li>发送客户图文消息</li>
	 * </ul>
	 * 
	 * @param articles 图文消息项
	 * @param openId 接收消息用户token（userToken中取出openid）
	 * @throws Exception 异常
	 */
	public void sendCustomNewsMsg(List<Map<String, String>> articles, String openId) throws Exception;

}
