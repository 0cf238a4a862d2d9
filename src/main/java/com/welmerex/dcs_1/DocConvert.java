/*
 * JAXB request wrapper for the docConvert operation. Field access binds each protected field
 * directly to an element, and propOrder fixes the order as source type, source address, target
 * type, check key, then params. The empty type name makes it the anonymous type of the docConvert
 * root element.
 */
package com.welmerex.dcs_1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * docConvert 请求
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"srcDocType", "srcDocAddr", "destDocType", "checkKey", "docConvertParams"})
@XmlRootElement(name = "docConvert")
public class DocConvert {
	protected String srcDocType;
	protected String srcDocAddr;
	protected String destDocType;
	protected String checkKey;
	// A nested DocConvertParam with page range and zoom; GetConvertedDoc uses the same type.
	protected DocConvertParam docConvertParams;

	public String getSrcDocType() {
		return srcDocType;
	}

	public void setSrcDocType(String srcDocType) {
		this.srcDocType = srcDocType;
	}

	public String getSrcDocAddr() {
		return srcDocAddr;
	}

	public void setSrcDocAddr(String srcDocAddr) {
		this.srcDocAddr = srcDocAddr;
	}

	public String getDestDocType() {
		return destDocType;
	}

	public void setDestDocType(String destDocType) {
		this.destDocType = destDocType;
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
