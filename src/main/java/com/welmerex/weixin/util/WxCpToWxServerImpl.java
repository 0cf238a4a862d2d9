/*
 * Calls the WeChat enterprise API for the current application: media upload and download, OAuth2
 * URL and user lookup, openid/userid conversion, access token, departments and members. Each
 * method gets the service through WxCpSupport and copies library results into this project's bean
 * types. The two conversion calls post hand-built JSON to the convert_to_ endpoints.
 */
package com.welmerex.weixin.util;

import com.google.gson.Gson;
import com.welmerex.weixin.WmsUtil;
import com.welmerex.weixin.WxConstant;
import com.welmerex.weixin.bean.IWxCpDepart;
import com.welmerex.weixin.bean.IWxCpUser;
import com.welmerex.weixin.bean.IWxOpenIdConvertInfo;
import com.welmerex.weixin.bean.WxMediaResult;
import com.welmerex.weixin.bean.impl.WxCpDepartImpl;
import com.welmerex.weixin.bean.impl.WxCpUserImpl;
import com.welmerex.weixin.bean.impl.WxMediaResultImpl;
import com.welmerex.weixin.bean.impl.WxOpenIdConvertInfoImpl;
import com.welmerex.weixin.util.interfaces.IWxCpToWxServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import me.chanjar.weixin.common.bean.result.WxMediaUploadResult;
import me.chanjar.weixin.cp.bean.WxCpDepart;
import me.chanjar.weixin.cp.bean.WxCpUser;

import org.json.JSONObject;

/**
 * 企业号调用微信服务器
 */
public class WxCpToWxServerImpl extends WxCpSupport implements IWxCpToWxServer {
	/**
	 * Shared prefix; appending "userid" or "openid" selects the conversion direction.
	 */
	private static final String CONVERT_URL = "https://qyapi.weixin.qq.com/cgi-bin/user/convert_to_";

	public WxCpToWxServerImpl(HttpServletRequest request) {
		super(request);
	}

	public WxMediaResult mediaUpload(String mediaType, String mediaPath) throws Exception {
		// The path is wrapped as a File as given, and the upload result fields are copied one by
		// one into the project bean.
		WxMediaUploadResult result = service().mediaUpload(mediaType, new File(mediaPath));
		WxMediaResultImpl media = new WxMediaResultImpl();
		media.setType(result.getType());
		media.setMediaId(result.getMediaId());
		media.setCreatedAt(result.getCreatedAt());
		media.setThumbMediaId(result.getThumbMediaId());
		return media;
	}

	/**
	 * 收到微信消息时同WmsUtil（另存到用户消息目录），否则直接返回下载的文件
	 */
	@SuppressWarnings("deprecation")
	public File mediaDownload(String mediaId) throws Exception {
		if (request.getAttribute(WxConstant.WX_XML_MESSAGE) != null) {
			// A separate WmsUtil is built from the same request because this class does not extend
			// WmsUtil.
			return new WmsUtil(request).mediaDownload(mediaId);
		}
		return service().mediaDownload(mediaId);
	}

	public String getOAuth2Url(String redirectUrl, String state) throws Exception {
		return service().oauth2buildAuthorizationUrl(redirectUrl, state);
	}

	/**
	 * 企业号成员无unionid，STR_USER_UNIONID取成员id（企业内唯一）
	 */
	public Map<String, String> getUserInfoByCode(String code) throws Exception {
		// The first element of the returned array is taken as the member id, which then drives a
		// full userGet lookup, so each code costs two service calls.
		String userId = service().oauth2getUserInfo(agentId(), code)[0];
		WxCpUser user = service().userGet(userId);
		Map<String, String> info = new HashMap<>();
		info.put(WxConstant.STR_USER_TOEKN, userId);
		info.put(WxConstant.STR_USER_NAME, user.getName());
		info.put(WxConstant.STR_USER_THUMBNAIL, user.getAvatar());
		info.put(WxConstant.STR_USER_UNIONID, userId);
		return info;
	}

	public IWxCpUser getUserByUserId(String userToken) throws Exception {
		return new WxCpUserImpl(service().userGet(userToken));
	}

	public String openidToUserid(String openId) throws Exception {
		String json = service().post(CONVERT_URL + "userid", new JSONObject().put("openid", openId).toString());
		// With a null default, a reply lacking a userid field, such as an error reply, yields
		// null.
		return new JSONObject(json).optString("userid", null);
	}

	/**
	 * convertToken为true时带上应用id，微信另返回openid所属的appid
	 */
	public IWxOpenIdConvertInfo useridToOpenid(String userId, boolean convertToken) throws Exception {
		JSONObject body = new JSONObject().put("userid", userId);
		if (convertToken) {
			// The agent id is held as a string and parsed to int for the JSON body; a non-numeric
			// id throws NumberFormatException.
			body.put("agentid", Integer.parseInt(agentId()));
		}
		// Gson maps the raw reply straight onto WxOpenIdConvertInfoImpl, so reply field names must
		// match that class.
		return new Gson().fromJson(service().post(CONVERT_URL + "openid", body.toString()), WxOpenIdConvertInfoImpl.class);
	}

	public String getAccessToken() throws Exception {
		return service().getAccessToken();
	}

	public List<IWxCpDepart> getDeparts() throws Exception {
		List<IWxCpDepart> departs = new ArrayList<>();
		for (WxCpDepart depart : service().departGet()) {
			departs.add(new WxCpDepartImpl(depart));
		}
		return departs;
	}

	/**
	 * 成员详情（user/list）；userState为1时取全部成员（status=0），
	 * 否则取已关注与未关注即未禁用的成员（status=1+4）
	 */
	public List<IWxCpUser> getUsersByDepart(int idx, boolean deep, int userState) throws Exception {
		List<IWxCpUser> users = new ArrayList<>();
		// userState 1 maps to status 0; any other value maps to 5, the sum 1+4 named in the
		// comment above.
		for (WxCpUser user : service().userList(idx, deep, userState == 1 ? 0 : 5)) {
			users.add(new WxCpUserImpl(user));
		}
		return users;
	}
}
