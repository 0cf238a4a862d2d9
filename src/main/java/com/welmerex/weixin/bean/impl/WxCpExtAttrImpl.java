/*
 * A library member attribute with a name and a value, exposed as IWxCpExtAttr through the super
 * constructor.
 */
package com.welmerex.weixin.bean.impl;

import com.welmerex.weixin.bean.IWxCpExtAttr;

import me.chanjar.weixin.cp.bean.WxCpUser;

/**
 * 企业号成员扩展属性
 */
public class WxCpExtAttrImpl extends WxCpUser.Attr implements IWxCpExtAttr {
	public WxCpExtAttrImpl(String name, String value) {
		super(name, value);
	}
}
