/*
 * JAXB response wrapper for getConvertedDoc, carrying the result, the message and the page
 * addresses. Unlike the docConvert response, it has no total page count and no identifier.
 */
package com.welmerex.dcs_1;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * getConvertedDoc 响应
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"result", "msg", "destDocAddr"})
@XmlRootElement(name = "getConvertedDocResponse")
public class GetConvertedDocResponse {
	protected String result;
	protected String msg;
	protected List<PageAddr> destDocAddr;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 返回活动列表，修改它即修改本对象
	 */
	public List<PageAddr> getDestDocAddr() {
		// Created lazily, so a response that arrived with no pages still returns an empty list
		// rather than null.
		if (destDocAddr == null) {
			destDocAddr = new ArrayList<PageAddr>();
		}
		return destDocAddr;
	}
}
