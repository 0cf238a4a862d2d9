/*
 * Copies the id, name, parent id and order of a library department into this subclass, so the copy
 * can be handed out as IWxCpDepart; later setter calls on the source do not reach it.
 */
package com.welmerex.weixin.bean.impl;

import com.welmerex.weixin.bean.IWxCpDepart;

import me.chanjar.weixin.cp.bean.WxCpDepart;

/**
 * 企业号部门
 */
public class WxCpDepartImpl extends WxCpDepart implements IWxCpDepart {
	public WxCpDepartImpl(WxCpDepart depart) {
		setId(depart.getId());
		setName(depart.getName());
		setParentId(depart.getParentId());
		setOrder(depart.getOrder());
	}
}
