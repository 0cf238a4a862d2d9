package com.welmerex.commons.cachemanager.bean;

/**
 * Stand-in for the platform's file cache entry: a file on disk served under a folder key.
 */
public class FileCache {
	private String dirkey = null;
	private String fileName = null;
	private String filePath = null;
	private int fileType = 0;

	public String getDirkey() {
		return dirkey;
	}

	public void setDirkey(String dirkey) {
		this.dirkey = dirkey;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
}
