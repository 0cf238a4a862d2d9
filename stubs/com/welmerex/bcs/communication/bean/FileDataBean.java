package com.welmerex.bcs.communication.bean;

/**
 * Stand-in for the maker's communication library: a file (in memory or on disk, with its name)
 * plus its content type, the base of AttachFile.
 */
public class FileDataBean extends com.welmerex.commons.api.ability.filepreview.bean.FileDataBean {
	private static final long serialVersionUID = 1L;
	private String contenttype = null;

	public String getContenttype() {
		return contenttype;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}
}
