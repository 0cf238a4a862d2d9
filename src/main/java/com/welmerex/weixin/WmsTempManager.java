/*
 * Gives callers the wms_temp folder under java.io.tmpdir, creating it on demand.
 */
package com.welmerex.weixin;

import java.io.File;

/**
 * 临时文件目录管理.
 */
public class WmsTempManager {

	/**
	 * 获取临时文件目录，以路径分隔符结尾，目录不存在时创建.
	 * 
	 * @return String 临时文件目录
	 */
	public static String getTempDirPath() {
		File dir = new File(System.getProperty("java.io.tmpdir"), "wms_temp");
		// The result of mkdirs is ignored, because it is also false when the folder already
		// exists.
		dir.mkdirs();
		// The trailing separator lets callers append a file name directly.
		return dir.getAbsolutePath() + File.separator;
	}
}
