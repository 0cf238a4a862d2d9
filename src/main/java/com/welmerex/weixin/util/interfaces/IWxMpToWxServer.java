package com.welmerex.weixin.util.interfaces;

import com.welmerex.weixin.bean.IWxMpGroup;
import com.welmerex.weixin.bean.IWxMpOAuth2AccessToken;
import com.welmerex.weixin.bean.IWxMpUser;
import com.welmerex.weixin.bean.IWxMpUserList;
import com.welmerex.weixin.bean.WxMediaResult;

import java.io.File;
import java.util.List;

/**
 * Calls to the official-account server. The OAuth2 flow runs in this order: getOAuth2Url, then
 * getOAuth2AccessToken with the code from the callback, then getUserByOAuth2AccessToken. With
 * scope snsapi_base only the openid is available; snsapi_userinfo is needed to get profile data.
 * Once the short-lived token expires, use refreshOAuth2AccessToken. getUsers is paged: pass an
 * empty string for the first page, then the next_openid from the previous result. Media types here
 * are image, voice, video and thumb, and uploaded media expires after 3 days.
 */
public interface IWxMpToWxServer {
	/**
	 * 微信多媒体资源上传
	 * 
	 * <ul>
	 * <li>上传微信多媒体资源</li>
	 * <li>媒体文件在微信后台保存时间为3天，即3天后media_id失效</li>
	 * </ul>
	 * 
	 * @param mediaType 媒体文件类型，分别有图片（image）、语音（voice）、视频（video）和缩略图（thumb）
	 * @param mediaPath 媒体文件路径（userToken框架设置为resources/media/attachment.png）
	 * @return
	 * 媒体类型/媒体标识/媒体创建时间戳
	 * @throws Exception 异常
	 */
	public WxMediaResult mediaUpload(String mediaType, String mediaPath) throws Exception;
	
	/**
	 * 微信多媒体资源下载
	 * 
	 * <ul>
	 * <li>获取多媒体文件资源</li>
	 * <li>返回下载后的媒体文件</li>
	 * </ul>
	 * 
	 * @param mediaId 媒体文件ID
	 * @return
	 * 媒体文件
	 * @throws Exception 异常
	 */
	public File mediaDownload(String mediaId) throws Exception;
	
	/**
	 * 创建OAuth2
	 * 
	 * <ul>
	 * <li>创建OAuth2</li>
	 * </ul>
	 * 
	 * @param redirectUrl 认证回调地址
	 * @param scope 授权接入作用域，snsapi_base 为静默授权仅能获取用户对应openid；snsapi_userinfo 为弹窗授权，可获取用户基本信息
	 * @param state 传递用户自定义参数
	 * @return
	 * OAuth2认证路径
	 * @throws Exception 异常
	 */
	public String getOAuth2Url(String redirectUrl, String scope, String state) throws Exception;
	
	/**
	 * 获取OAuth2 AccessToken
	 * 
	 * <ul>
	 * <li>获取OAuth2 AccessToken</li>
	 * </ul>
	 * 
	 * @param code 回调时带回code
	 * @return
	 * OAuth2 AccessToken信息
	 * @throws Exception 异常
	 */
	public IWxMpOAuth2AccessToken getOAuth2AccessToken(String code) throws Exception;
	
	/**
	 * 刷新OAuth2 AccessToken
	 * 
	 * <ul>
	 * <li>刷新OAuth2 AccessToken</li>
	 * <li>由于access_token拥有较短的有效期，当access_token超时后，可以使用refresh_token进行刷新</li>
	 * </ul>
	 * 
	 * @param accessToken 待刷新的OAuth2 AccessToken信息
	 * @return
	 * OAuth2 AccessToken信息
	 * @throws Exception 异常
	 */
	public IWxMpOAuth2AccessToken refreshOAuth2AccessToken(IWxMpOAuth2AccessToken accessToken) throws Exception;
	
	/**
	 * 获取OAuth2 授权用户信息
	 * 
	 * <ul>
	 * <li>获取OAuth2授权用户信息</li>
	 * </ul>
	 * 
	 * @param accessToken OAuth2 AccessToken信息
	 * @return
	 * OAuth2授权用户信息
	 * @throws Exception 异常
	 */
	public IWxMpUser getUserByOAuth2AccessToken(IWxMpOAuth2AccessToken accessToken) throws Exception;
	
	/**
	 * 获取用户信息
	 * 
	 * <ul>
	 * <li>根据openid获取用户基本信息</li>
	 * </ul>
	 * 
	 * @param openid 用户openid
	 * @return
	 * 用户信息
	 * @throws Exception 异常
	 */
	public IWxMpUser getUserByOpenid(String openid) throws Exception;
	
	/**
	 * 获取AccessToken
	 * 
	 * <ul>
	 * <li>获取AccessToken</li>
	 * </ul>
	 * 
	 * @return
	 * AccessToken
	 * @throws Exception 异常
	 */
	public String getAccessToken() throws Exception;
	
	/**
	 * 获取分组
	 * 
	 * <ul>
	 * <li>获取分组</li>
	 * </ul>
	 * 
	 * @return
	 * 用户分组列表
	 * @throws Exception 异常
	 */
	public List<IWxMpGroup> getGroups() throws Exception;
	
	/**
	 * 获取用户列表
	 * 
	 * <ul>
	 * <li>获取用户列表</li>
	 * </ul>
	 * 
	 * @param nextOpenId 获取第一页时传空字符串，获取后续页时传上一页的返回值中next_openid
	 * @return
	 * 用户列表
	 * @throws Exception 异常
	 */
	public IWxMpUserList getUsers(String nextOpenId) throws Exception;

}
