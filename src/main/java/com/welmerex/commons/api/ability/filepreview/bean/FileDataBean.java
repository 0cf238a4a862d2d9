/*
 * Adds a file name to the data holder, and a way to delete the backing file together with its
 * folder once that folder is empty.
 */
package com.welmerex.commons.api.ability.filepreview.bean;

import java.io.File;

/**
 * 文件model bean类，用于文件解析结果
 */

public class FileDataBean extends DataBean {

	private static final long serialVersionUID = 1L;
	private String filename = null;

	/**
	 * 获取保存文件名称
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * 设置保存文件名称
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * 删除该文件以及父文件夹
	 */
	public void removeFile() {
		if (null == dataFilePath || dataFilePath.length() == 0) {
			return;
		}

		File file = new File(dataFilePath);
		File parentFile = file.getParentFile();
		if (file.exists()) {
			file.delete();
		}

		// The folder is removed only when listing it succeeds and finds no entries left, so other
		// pages in it keep it alive.
		File[] subFiles = parentFile == null ? null : parentFile.listFiles();
		if (subFiles != null && subFiles.length == 0) {
			parentFile.delete();
		}
	}

}
