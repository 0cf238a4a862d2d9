/*
 * Copies a library group's id, name and count into this subclass, so the copy can be returned as
 * IWxMpGroup.
 */
package com.welmerex.weixin.bean.impl;

import com.welmerex.weixin.bean.IWxMpGroup;

import me.chanjar.weixin.mp.bean.WxMpGroup;

/**
 * 公众号用户分组
 */
public class WxMpGroupImpl extends WxMpGroup implements IWxMpGroup {
	private static final long serialVersionUID = 1L;

	public WxMpGroupImpl(WxMpGroup group) {
		setId(group.getId());
		setName(group.getName());
		setCount(group.getCount());
	}
}
