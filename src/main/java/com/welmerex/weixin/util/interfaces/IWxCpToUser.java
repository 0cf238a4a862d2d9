package com.welmerex.weixin.util.interfaces;

import java.util.List;
import java.util.Map;

public interface IWxCpToUser {
	/**
	 * 发送文本消息
	 * 
	 * <ul>
	 * <li>发送文本消息（指接收者在通讯录中）</li>
	 * <li>不支持id转译。现在createTextMsg为false，意味着不进行转译，即创建文本消息时不进行转译</li>
	 * <li>userToken框架统一设置为@all</li>
	 * </ul>
	 * 
	 * @param content 消息内容
	 * @throws Exception 异常
	 */
	public void sendTextMsg(String content) throws Exception;
	
	/**
	 * 发送文本消息
	 * 
	 * <ul>
	 * <li>发送文本消息（指接收者在通讯录中）</li>
	 * <li>不支持id转译。现在createTextMsg为false，意味着不进行转译，即创建文本消息时不进行转译</li>
	 * </ul>
	 * 
	 * @param content 消息内容
	 * @param userToken 接收用户户标识，即成员ID列表（多个接收者用‘|’分隔，最多支持1000个）。特殊情况：指定为@all，则向关注该企业应用的全部成员发送
	 * @throws Exception 异常
	 */
	public void sendTextMsg(String content, String userToken) throws Exception;
	
	/**
	 * 发送图片消息
	 * 
	 * <ul>
	 * <li>发送图片消息（指接收者在通讯录中）</li>
	 * <li>userToken框架统一设置为@all</li>
	 * </ul>
	 * 
	 * @param mediaId 图片媒体文件id
	 * @throws Exception 异常
	 */
	public void sendImageMsg(String mediaId) throws Exception;
	
	/**
	 * 发送图片消息
	 * 
	 * <ul>
	 * <li>发送图片消息（指接收者在通讯录中）</li>
	 * </ul>
	 * 
	 * @param mediaId 图片媒体文件id
	 * @param userToken 接收用户户标识，即成员ID列表（多个接收者用‘|’分隔，最多支持1000个）。特殊情况：指定为@all，则向关注该企业应用的全部成员发送
	 * @throws Exception 异常
	 */
	public void sendImageMsg(String mediaId, String userToken) throws Exception;
	
	/**
	 * 发送文件消息
	 * 
	 * <ul>
	 * <li>发送文件消息（指接收者在通讯录中）</li>
	 * <li>userToken框架统一设置为@all</li>
	 * </ul>
	 * 
	 * @param mediaId 文件媒体文件id
	 * @throws Exception 异常
	 */
	public void sendFileMsg(String mediaId) throws Exception;
	
	/**
	 * 发送文件消息
	 * 
	 * <ul>
	 * <li>发送文件消息（指接收者在通讯录中）</li>
	 * </ul>
	 * 
	 * @param mediaId 文件媒体文件id
	 * @param userToken 接收用户户标识，即成员ID列表（多个接收者用‘|’分隔，最多支持1000个）。特殊情况：指定为@all，则向关注该企业应用的全部成员发送
	 * @throws Exception 异常
	 */
	public void sendFileMsg(String mediaId, String userToken) throws Exception;
	
	/**
	 * 发送语音消息
	 * 
	 * <ul>
	 * <li>发送语音消息（指接收者在通讯录中）</li>
	 * <li>userToken框架统一设置为@all</li>
	 * </ul>
	 * 
	 * @param mediaId 语音媒体文件id
	 * @throws Exception 异常
	 */
	public void sendVoiceMsg(String mediaId) throws Exception;
	
	/**
	 * 发送语音消息
	 * 
	 * <ul>
	 * <li>发送语音消息（指接收者在通讯录中）</li>
	 * </ul>
	 * 
	 * @param mediaId 语音媒体文件id
	 * @param userToken 接收用户户标识，即成员ID列表（多个接收者用‘|’分隔，最多支持1000个）。特殊情况：指定为@all，则向关注该企业应用的全部成员发送
	 * @throws Exception 异常
	 */
	public void sendVoiceMsg(String mediaId, String userToken) throws Exception;
	
	/**
	 * 发送视频消息
	 * 
	 * <ul>
	 * <li>发送视频消息（指接收者在通讯录中）</li>
	 * <li>userToken框架统一设置为@all</li>
	 * </ul>
	 * 
	 * @param mediaId 上传视频媒体文件返回的id
	 * @param title 视频标题
	 * @param description 视频描述
	 * @throws Exception 异常
	 */
	public void sendVideoMsg(String mediaId, String title, String description) throws Exception;
	
	/**
	 * 发送视频消息
	 * 
	 * <ul>
	 * <li>发送视频消息（指接收者在通讯录中）</li>
	 * </ul>
	 * 
	 * @param mediaId 上传视频媒体文件返回的id
	 * @param title 视频标题
	 * @param description 视频描述
	 * @param userToken 接收用户户标识，即成员ID列表（多个接收者用‘|’分隔，最多支持1000个）。特殊情况：指定为@all，则向关注该企业应用的全部成员发送
	 * @throws Exception 异常
	 */
	public void sendVideoMsg(String mediaId, String title, String description, String userToken) throws Exception;
	
	/**
	 * 发送单条图文消息
	 * 
	 * <ul>
	 * <li>发送图文消息（指接收者在通讯录中）</li>
	 * <li>userToken框架统一设置为@all</li>
	 * </ul>
	 * 
	 * @param title 标题
	 * @param description 描述
	 * @param url 点击后跳转的链接
	 * @param picUrl 图文消息的图片链接
	 * @throws Exception 异常
	 */
	public void sendNewsMsg(String title, String description, String url, String picUrl) throws Exception;
	
	/**
	 * 发送单条图文消息
	 * 
	 * <ul>
	 * <li>发送图文消息（指接收者在通讯录中）</li>
	 * </ul>
	 * 
	 * @param title 标题
	 * @param description 描述
	 * @param url 点击后跳转的链接
	 * @param picUrl 图文消息的图片链接
	 * @param userToken 接收用户户标识，即成员ID列表（多个接收者用‘|’分隔，最多支持1000个）。特殊情况：指定为@all，则向关注该企业应用的全部成员发送
	 * @throws Exception 异常
	 */
	public void sendNewsMsg(String title, String description, String url, String picUrl, String userToken) throws Exception;
	
	/**
	 * 发送图文消息
	 * 
	 * <ul>
	 * <li>发送图文消息（指接收者在通讯录中）</li>
	 * <li>userToken框架统一设置为@all</li>
	 * </ul>
	 * 
	 * @param articles 图文消息项
	 * @throws Exception 异常
	 */
	public void sendNewsMsg(List<Map<String, String>> articles) throws Exception;
	
	/**
	 * 发送图文消息
	 * 
	 * <ul>
	 * <li>发送图文消息（指接收者在通讯录中）</li>
	 * </ul>
	 * 
	 * @param articles 图文消息项
	 * @param userToken 接收用户户标识，即成员ID列表（多个接收者用‘|’分隔，最多支持1000个）。特殊情况：指定为@all，则向关注该企业应用的全部成员发送
	 * @throws Exception 异常
	 */
	public void sendNewsMsg(List<Map<String, String>> articles, String userToken) throws Exception;
	
	/**
	 * 发送单条图文高清消息
	 * 
	 * <ul>
	 * <li>发送图文高清消息（指接收者在通讯录中）</li>
	 * <li>userToken框架统一设置为@all</li>
	 * </ul>
	 * 
	 * @param title 标题
	 * @param description 描述
	 * @param url 点击后跳转的链接
	 * @param picUrl 图文消息的图片链接
	 * @param author 图文消息的作者
	 * @param content 图文消息的内容
	 * @param showCoverPic 是否显示封面
	 * @throws Exception 异常
	 */
	public void sendNewssMsg(String title, String description, String url, String picUrl, String author, String content, String showCoverPic) throws Exception;
	
	/**
	 * 发送单条图文高清消息
	 * 
	 * <ul>
	 * <li>发送图文高清消息（指接收者在通讯录中）</li>
	 * </ul>
	 * 
	 * @param title 标题
	 * @param description 描述
	 * @param url 点击后跳转的链接
	 * @param picUrl 图文消息的图片链接
	 * @param author 图文消息的作者
	 * @param content 图文消息的内容
	 * @param showCoverPic 是否显示封面
	 * @param userToken 接收用户户标识，即成员ID列表（多个接收者用‘|’分隔，最多支持1000个）。特殊情况：指定为@all，则向关注该企业应用的全部成员发送
	 * @throws Exception 异常
	 */
	public void sendNewssMsg(String title, String description, String url, String picUrl, String author, String content, String showCoverPic, String userToken) throws Exception;
	
	/**
	 * 发送图文高清消息
	 * 
	 * <ul>
	 * <li>发送图文高清消息（指接收者在通讯录中）</li>
	 * <li>userToken框架统一设置为@all</li>
	 * </ul>
	 * 
	 * @param articles 图文高清消息项
	 * @throws Exception 异常
	 */
	public void sendNewssListMsg(List<Map<String, String>> articles) throws Exception;
	
	/**
	 * 发送图文高清消息
	 * 
	 * <ul>
	 * <li>发送图文高清消息（指接收者在通讯录中）</li>
	 * </ul>
	 * 
	 * @param articles 图文高清消息项
	 * @param userToken 接收用户户标识，即成员ID列表（多个接收者用‘|’分隔，最多支持1000个）。特殊情况：指定为@all，则向关注该企业应用的全部成员发送
	 * @throws Exception 异常
	 */
	public void sendNewssListMsg(List<Map<String, String>> articles, String userToken) throws Exception;

}
