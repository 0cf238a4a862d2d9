/*
 * Carries one preview request's source extension, page number and zoom; FileConvert copies the
 * page number into both start and end page, so one page is requested.
 */
package com.welmerex.commons.api.ability.filepreview;

/**
 * 文档转换参数
 * 
 */
public class DocConvertParam {
	/** 原文档格式 */
	private String srcFileExt = null;
	
	/** 起始页码 */
	private int pageNum = 0;
	/** 缩放比例 */
	private float zoom = 1f;
	
	public String getSrcFileExt() {
		return srcFileExt;
	}
	public void setSrcFileExt(String srcFileExt) {
		this.srcFileExt = srcFileExt;
	}
	public int getPageNum() {
		return pageNum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public float getZoom() {
		return zoom;
	}
	public void setZoom(float zoom) {
		this.zoom = zoom;
	}
}
