/*
 * One page of followers. Copies the total, count, openids and next openid from the library list,
 * then builds one WxMpUserImpl per openid with only the openid set.
 */
package com.welmerex.weixin.bean.impl;

import com.welmerex.weixin.bean.IWxMpUser;
import com.welmerex.weixin.bean.IWxMpUserList;

import java.util.ArrayList;
import java.util.List;

import me.chanjar.weixin.mp.bean.result.WxMpUserList;

/**
 * 公众号关注者列表（一页）：用户项只带openid，详细信息用getUserByOpenid获取
 */
public class WxMpUserListImpl extends WxMpUserList implements IWxMpUserList {
	/**
	 * Stays empty when openIds is null.
	 */
	private List<IWxMpUser> users = new ArrayList<IWxMpUser>();

	public WxMpUserListImpl(WxMpUserList list) {
		total = list.getTotal();
		count = list.getCount();
		openIds = list.getOpenIds();
		nextOpenId = list.getNextOpenId();
		if (openIds != null) {
			// Keeps the openid order; for example, [a, b] gives two users, a then b.
			for (String id : openIds) {
				WxMpUserImpl user = new WxMpUserImpl();
				user.setOpenId(id);
				users.add(user);
			}
		}
	}

	public List<IWxMpUser> getUsers() {
		return users;
	}
}
