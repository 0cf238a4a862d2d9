/*
 * Calls the WeChat service-account API for the current application: media download, the OAuth2
 * flow, user info, groups, user lists and the access token. It inherits WmsUtil, so methods it
 * does not override keep WmsUtil's behaviour, while the ones here resolve a WxMpService from the
 * request's appid attribute and wrap results in project beans.
 */
package com.welmerex.weixin.util;

import com.welmerex.weixin.WmsUtil;
import com.welmerex.weixin.WxConstant;
import com.welmerex.weixin.bean.IWxMpGroup;
import com.welmerex.weixin.bean.IWxMpOAuth2AccessToken;
import com.welmerex.weixin.bean.IWxMpUser;
import com.welmerex.weixin.bean.IWxMpUserList;
import com.welmerex.weixin.bean.impl.WxMpGroupImpl;
import com.welmerex.weixin.bean.impl.WxMpOAuth2AccessTokenImpl;
import com.welmerex.weixin.bean.impl.WxMpUserImpl;
import com.welmerex.weixin.bean.impl.WxMpUserListImpl;
import com.welmerex.weixin.service.ServiceFactory;
import com.welmerex.weixin.util.interfaces.IWxMpToWxServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import me.chanjar.weixin.mp.api.WxMpService;
import me.chanjar.weixin.mp.bean.WxMpGroup;
import me.chanjar.weixin.mp.bean.result.WxMpOAuth2AccessToken;

/**
 * 公众号调用微信服务器：媒体上传及带消息请求的下载沿用WmsUtil，其余经应用的WxMpService
 */
@SuppressWarnings("deprecation")
public class WxMpToWxServerImpl extends WmsUtil implements IWxMpToWxServer {
	/**
	 * Same reference passed to the WmsUtil constructor, kept for attribute lookups in this class.
	 */
	private HttpServletRequest request;

	public WxMpToWxServerImpl(HttpServletRequest request) {
		super(request);
		this.request = request;
	}

	/**
	 * Fetched anew for each call from ServiceFactory using the appid attribute.
	 */
	private WxMpService service() throws Exception {
		return ServiceFactory.getMpServiceByAppPath((String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID))
				.getWxMpService();
	}

	/**
	 * 收到微信消息时同WmsUtil（另存到用户消息目录），否则直接返回下载的文件
	 */
	public File mediaDownload(String mediaId) throws Exception {
		if (request.getAttribute(WxConstant.WX_XML_MESSAGE) != null) {
			// Calls the inherited WmsUtil version; this override only adds the branch for requests
			// without a message.
			return super.mediaDownload(mediaId);
		}
		return service().mediaDownload(mediaId);
	}

	public String getOAuth2Url(String redirectUrl, String scope, String state) throws Exception {
		return service().oauth2buildAuthorizationUrl(redirectUrl, scope, state);
	}

	public IWxMpOAuth2AccessToken getOAuth2AccessToken(String code) throws Exception {
		return new WxMpOAuth2AccessTokenImpl(service().oauth2getAccessToken(code));
	}

	public IWxMpOAuth2AccessToken refreshOAuth2AccessToken(IWxMpOAuth2AccessToken accessToken) throws Exception {
		// Only the refresh token of the given bean is used.
		return new WxMpOAuth2AccessTokenImpl(service().oauth2refreshAccessToken(accessToken.getRefreshToken()));
	}

	public IWxMpUser getUserByOAuth2AccessToken(IWxMpOAuth2AccessToken accessToken) throws Exception {
		// A library token is rebuilt from just the access token and openid, the two fields copied
		// over; other fields stay unset, and null is passed as the second argument of the
		// user-info call.
		WxMpOAuth2AccessToken token = new WxMpOAuth2AccessToken();
		token.setAccessToken(accessToken.getAccessToken());
		token.setOpenId(accessToken.getOpenId());
		return new WxMpUserImpl(service().oauth2getUserInfo(token, null));
	}

	public IWxMpUser getUserByOpenid(String openid) throws Exception {
		return new WxMpUserImpl(service().userInfo(openid, null));
	}

	public String getAccessToken() throws Exception {
		return service().getAccessToken();
	}

	public List<IWxMpGroup> getGroups() throws Exception {
		List<IWxMpGroup> groups = new ArrayList<IWxMpGroup>();
		for (WxMpGroup group : service().groupGet()) {
			groups.add(new WxMpGroupImpl(group));
		}
		return groups;
	}

	public IWxMpUserList getUsers(String nextOpenId) throws Exception {
		// nextOpenId is handed straight to the library, which pages the follower list from that
		// openid.
		return new WxMpUserListImpl(service().userList(nextOpenId));
	}
}
