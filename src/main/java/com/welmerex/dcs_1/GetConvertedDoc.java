/*
 * JAXB request wrapper for getConvertedDoc. It names an earlier conversion by requestIdentifier
 * and asks, with the check key, for the pages given in docConvertParams; elements follow
 * propOrder.
 */
package com.welmerex.dcs_1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * getConvertedDoc 请求
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"requestIdentifier", "checkKey", "docConvertParams"})
@XmlRootElement(name = "getConvertedDoc")
public class GetConvertedDoc {
	protected String requestIdentifier;
	protected String checkKey;
	protected DocConvertParam docConvertParams;

	public String getRequestIdentifier() {
		return requestIdentifier;
	}

	public void setRequestIdentifier(String requestIdentifier) {
		this.requestIdentifier = requestIdentifier;
	}

	public String getCheckKey() {
		return checkKey;
	}

	public void setCheckKey(String checkKey) {
		this.checkKey = checkKey;
	}

	public DocConvertParam getDocConvertParams() {
		return docConvertParams;
	}

	public void setDocConvertParams(DocConvertParam docConvertParams) {
		this.docConvertParams = docConvertParams;
	}
}
