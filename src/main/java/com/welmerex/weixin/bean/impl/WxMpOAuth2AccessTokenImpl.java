/*
 * A library OAuth2 token also typed as IWxMpOAuth2AccessToken, built either empty or as a field
 * copy of another token.
 */
package com.welmerex.weixin.bean.impl;

import com.welmerex.weixin.bean.IWxMpOAuth2AccessToken;

import me.chanjar.weixin.mp.bean.result.WxMpOAuth2AccessToken;

/**
 * 公众号OAuth2 AccessToken（可由保存的refresh_token自行构造后刷新）
 */
public class WxMpOAuth2AccessTokenImpl extends WxMpOAuth2AccessToken implements IWxMpOAuth2AccessToken {
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves every field at its default, to be filled through the inherited setters.
	 */
	public WxMpOAuth2AccessTokenImpl() {
	}

	/**
	 * Copies six values: access token, refresh token, openid, scope, expiry and unionid.
	 */
	public WxMpOAuth2AccessTokenImpl(WxMpOAuth2AccessToken token) {
		setAccessToken(token.getAccessToken());
		setRefreshToken(token.getRefreshToken());
		setOpenId(token.getOpenId());
		setScope(token.getScope());
		setExpiresIn(token.getExpiresIn());
		setUnionId(token.getUnionId());
	}
}
