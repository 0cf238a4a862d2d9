/*
 * JAXB type pageAddr with a single element holding the address of one converted page; lists of it
 * form destDocAddr in both DCS responses.
 */
package com.welmerex.dcs_1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 转换结果分页的地址
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pageAddr", propOrder = {"pageAddr"})
public class PageAddr {
	protected String pageAddr;

	public String getPageAddr() {
		return pageAddr;
	}

	public void setPageAddr(String pageAddr) {
		this.pageAddr = pageAddr;
	}
}
