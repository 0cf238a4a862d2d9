/*
 * Official-account user also typed as IWxMpUser. It is built either empty for setters, or by
 * assigning a library user's values straight to the inherited protected fields.
 */
package com.welmerex.weixin.bean.impl;

import com.welmerex.weixin.bean.IWxMpUser;

import me.chanjar.weixin.mp.bean.result.WxMpUser;

/**
 * 公众号用户信息
 */
public class WxMpUserImpl extends WxMpUser implements IWxMpUser {
	private static final long serialVersionUID = 1L;

	public WxMpUserImpl() {
	}

	public WxMpUserImpl(WxMpUser user) {
		// Fields are assigned directly, not through setters.
		subscribe = user.getSubscribe();
		openId = user.getOpenId();
		nickname = user.getNickname();
		sex = user.getSex();
		sexId = user.getSexId();
		language = user.getLanguage();
		city = user.getCity();
		province = user.getProvince();
		country = user.getCountry();
		headImgUrl = user.getHeadImgUrl();
		subscribeTime = user.getSubscribeTime();
		unionId = user.getUnionId();
		remark = user.getRemark();
		groupId = user.getGroupId();
	}

	public String getGroupid() {
		// Example: group id 100 returns "100"; an unset group id returns null.
		return groupId == null ? null : groupId.toString();
	}
}
