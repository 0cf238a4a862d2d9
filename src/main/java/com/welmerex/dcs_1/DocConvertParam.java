/*
 * JAXB type docConvertParam carrying a page range and a zoom factor, shared by both DCS requests.
 * Its fields are primitives, so unset values go out as 0 and 0.0 rather than being left out.
 */
package com.welmerex.dcs_1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * DCS 转换参数：起止页码与缩放比例
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "docConvertParam", propOrder = {"startPage", "endPage", "zoom"})
public class DocConvertParam {
	protected int startPage;
	protected int endPage;
	protected float zoom;

	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public int getEndPage() {
		return endPage;
	}

	public void setEndPage(int endPage) {
		this.endPage = endPage;
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}
}
