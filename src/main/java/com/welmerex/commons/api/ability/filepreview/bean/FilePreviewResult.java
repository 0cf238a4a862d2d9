/*
 * Holds one page of a document-preview conversion: the result code and message, the identifier
 * used to fetch further pages, the current page file and number, the total pages and the source
 * file's md5. It has only getters and setters, with no checks.
 */
package com.welmerex.commons.api.ability.filepreview.bean;

/**
 * 文档预览结果：转换结果码、信息、转换标识、当前分页文件与页码
 */
public class FilePreviewResult {
	/**结果码，"0"为成功*/
	private String result = null;
	private String msg = null;
	/**转换标识，用于获取其他分页*/
	private String convertIdentifier = null;
	/**当前分页文件*/
	private FileDataBean filePage = null;
	/**
	 * A primitive int that reads 0 until it is set.
	 */
	private int currentPageNum = 0;
	/**
	 * An Integer, so it stays null when no total is given, unlike currentPageNum, which falls back
	 * to 0.
	 */
	private Integer totalPageNum = null;
	/**原文件md5*/
	private String fileMd5 = null;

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

	public String getConvertIdentifier() {
		return convertIdentifier;
	}

	public void setConvertIdentifier(String convertIdentifier) {
		this.convertIdentifier = convertIdentifier;
	}

	public FileDataBean getFilePage() {
		return filePage;
	}

	public void setFilePage(FileDataBean filePage) {
		this.filePage = filePage;
	}

	public int getCurrentPageNum() {
		return currentPageNum;
	}

	public void setCurrentPageNum(int currentPageNum) {
		this.currentPageNum = currentPageNum;
	}

	/**
	 * 总页数，只在文档转换时给出
	 */
	public Integer getTotalPageNum() {
		return totalPageNum;
	}

	public void setTotalPageNum(Integer totalPageNum) {
		this.totalPageNum = totalPageNum;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}
}
