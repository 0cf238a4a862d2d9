/*
 * A read-only member view whose getters delegate to the wrapped WxCpUser. Only getExtAttrs builds
 * new objects.
 */
package com.welmerex.weixin.bean.impl;

import com.welmerex.weixin.bean.IWxCpExtAttr;
import com.welmerex.weixin.bean.IWxCpUser;

import java.util.ArrayList;
import java.util.List;

import me.chanjar.weixin.cp.bean.WxCpUser;

/**
 * 企业号成员，读自weixin-java-cp的WxCpUser
 */
public class WxCpUserImpl implements IWxCpUser {
	/**
	 * Not null-checked; if it is null, every getter throws NullPointerException.
	 */
	private final WxCpUser user;

	public WxCpUserImpl(WxCpUser user) {
		this.user = user;
	}

	public String getUserId() {
		return user.getUserId();
	}

	public String getName() {
		return user.getName();
	}

	public Integer[] getDepartIds() {
		return user.getDepartIds();
	}

	public String getGender() {
		return user.getGender();
	}

	public String getPosition() {
		return user.getPosition();
	}

	public String getMobile() {
		return user.getMobile();
	}

	public String getEmail() {
		return user.getEmail();
	}

	public String getWeiXinId() {
		return user.getWeiXinId();
	}

	public String getAvatar() {
		return user.getAvatar();
	}

	public List<IWxCpExtAttr> getExtAttrs() {
		// Builds a new list of new attribute objects on each call, so adding to or removing from
		// it leaves the wrapped user unchanged.
		List<IWxCpExtAttr> attrs = new ArrayList<>();
		// Keeps the library's order, and expects getExtAttrs to return a list rather than null.
		for (WxCpUser.Attr attr : user.getExtAttrs()) {
			attrs.add(new WxCpExtAttrImpl(attr.getName(), attr.getValue()));
		}
		return attrs;
	}
}
