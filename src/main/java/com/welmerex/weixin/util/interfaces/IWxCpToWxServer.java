package com.welmerex.weixin.util.interfaces;

import com.welmerex.weixin.bean.IWxCpDepart;
import com.welmerex.weixin.bean.IWxCpUser;
import com.welmerex.weixin.bean.IWxOpenIdConvertInfo;
import com.welmerex.weixin.bean.WxMediaResult;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Calls to the enterprise WeChat server. Uploaded media is kept for only 3 days, so a media_id
 * returned by mediaUpload must be used within that window and must not be stored for later sends.
 * Accepted media types here are image, voice, video and file. In getUsersByDepart, userState 1
 * includes disabled members and 0 returns enabled members only. Setting deep to true also collects
 * members of sub-departments. openidToUserid only resolves users who are in the contact list.
 */
public interface IWxCpToWxServer {
	/**
	 * 微信多媒体资源上传
	 * 
	 * <ul>
	 * <li>上传微信多媒体资源</li>
	 * <li>媒体文件在微信后台保存时间为3天，即3天后media_id失效</li>
	 * </ul>
	 * 
	 * @param mediaType 媒体文件类型，分别有图片（image）、语音（voice）、视频（video），普通文件（file）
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
	 * @param state 传递用户自定义参数
	 * @return
	 * OAuth2认证路径
	 * @throws Exception 异常
	 */
	public String getOAuth2Url(String redirectUrl, String state) throws Exception;
	
	/**
	 * 获取通过OAuth2认证的用户信息
	 * 
	 * <ul>
	 * <li>获取通过OAuth2认证的用户信息</li>
	 * </ul>
	 * 
	 * @param code 验证码
	 * @return
	 * 用户信息：STR_USER_TOEKN、STR_USER_NAME、STR_USER_THUMBNAIL、STR_USER_UNIONID等
	 * @throws Exception 异常
	 */
	public Map<String, String> getUserInfoByCode(String code) throws Exception;
	
	/**
	 * 获取用户信息
	 * 
	 * <ul>
	 * <li>根据用户mcode获取用户信息</li>
	 * </ul>
	 * 
	 * @param userToken 用户mcode（如：xxx_86xxx）
	 * @return
	 * 用户信息
	 * @throws Exception 异常
	 */
	public IWxCpUser getUserByUserId(String userToken) throws Exception;
	
	/**
	 * openid转userid
	 * 
	 * <ul>
	 * <li>openid转userid</li>
	 * </ul>
	 * 
	 * @param openId openid
	 * @return
	 * 用户标识，如“zhangsan”，包含在通讯录中，不包含不进行处理
	 * @throws Exception 异常
	 */
	public String openidToUserid(String openId) throws Exception;
	
	/**
	 * userid转openid
	 * 
	 * <ul>
	 * <li>userid转openid</li>
	 * </ul>
	 * 
	 * @param userId userid
	 * @param convertToken 是否转换成微信认证token
	 * @return
	 * openid(微信用户唯一标识，不传用userToken组装)
	 * @throws Exception 异常
	 */
	public IWxOpenIdConvertInfo useridToOpenid(String userId, boolean convertToken) throws Exception;
	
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
	 * 获取企业部门详细信息
	 * 
	 * <ul>
	 * <li>获取全量部门详细信息</li>
	 * </ul>
	 * 
	 * @return
	 * 部门信息（id、parentid、name、order等）
	 * @throws Exception 异常
	 */
	public List<IWxCpDepart> getDeparts() throws Exception;
	
	/**
	 * 获取部门成员
	 * 
	 * <ul>
	 * <li>获取部门成员，获取特定部门ID下用户详细信息</li>
	 * </ul>
	 * 
	 * @param idx 部门id
	 * @param deep 是否递归获取子部门下面的成员
	 * @param userState 是否获取全部成员，1：包含禁用成员，0：获取已启用成员
	 * @return
	 * 用户信息（部门、成员）
	 * @throws Exception 异常
	 */
	public List<IWxCpUser> getUsersByDepart(int idx, boolean deep, int userState) throws Exception;
}
