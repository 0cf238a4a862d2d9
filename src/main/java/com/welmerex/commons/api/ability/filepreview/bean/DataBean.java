/*
 * Holds one piece of converted data, either as an in-memory byte array or as a path to a file on
 * disk, and serves it through the same read methods. Each accessor uses the bytes once data is
 * set, and falls back to the file only when data is null and a path is set. With neither set,
 * reads give null, length 0 and unavailable.
 */
package com.welmerex.commons.api.ability.filepreview.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public abstract class DataBean implements BaseDataBeanInterface, Serializable {
	private static final long serialVersionUID = 1L;
	protected byte[] data = null;
	protected String dataFilePath = null;

	/**
	 * 设置文件转换后的请求数据
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * 获取文件保存到磁盘的路径
	 */
	public String getDataFilePath() {
		return dataFilePath;
	}

	/**
	 * 设置文件转换保存到磁盘的路径
	 */
	public void setDataFilePath(String dataFilePath) {
		this.dataFilePath = dataFilePath;
	}

	/**
	 * The file is read in 1 KB chunks into a local array; the field is left unset, so each call
	 * reads the file again.
	 */
	public byte[] getData() throws IOException {
		if (null != dataFilePath && null == data) {
			FileInputStream in = null;
			ByteArrayOutputStream out = null;
			byte[] data = null;
			try {
				// 从文件读取数据
				in = new FileInputStream(new File(dataFilePath));
				out = new ByteArrayOutputStream();
				byte[] temp = new byte[1024];
				int len = 0;
				while ((len = in.read(temp)) != -1) {
					out.write(temp, 0, len);
				}
				out.flush();
				data = out.toByteArray();
				return data;
			} finally {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			}
		}
		return data;
	}

	public InputStream getDataInputStream() throws IOException {
		// The caller owns the returned file stream and must close it.
		if (null != dataFilePath && null == data) {// 文件
			FileInputStream in = new FileInputStream(new File(dataFilePath));
			return in;
		} else {// 内存
			if (null == data) {
				return null;
			} else {
				return new ByteArrayInputStream(data);
			}
		}
	}

	public boolean isAvailable() {
		if (null != dataFilePath && null == data) {
			File file = new File(dataFilePath);
			if (file.exists()) {
				return true;
			} else {
				return false;
			}
		} else {
			if (null != data) {
				return true;
			} else {
				return false;
			}
		}
	}

	public long getDataLength() {
		if (null != dataFilePath && null == data) {
			File file = new File(dataFilePath);
			// File.length gives 0 for a missing file, so a missing file and an empty one report
			// the same size.
			return file.length();
		} else {
			if (null != data) {
				return data.length;
			} else {
				return 0;
			}
		}
	}

	public void writeTo(OutputStream out) throws IOException {
		InputStream in = getDataInputStream();
		// With no data nothing is written; out is left open for the caller to close.
		if (null == in) {
			return;
		}
		try {
			byte[] data = new byte[1024];
			int len = 0;
			while ((len = in.read(data)) != -1) {
				out.write(data, 0, len);
			}
			out.flush();
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

}
