/*
 * Cache policy that copies each page into a directory chosen by the caller, fanned out by MD5
 * prefix, and returns a URL under a prefix chosen by the caller.
 */
package com.welmerex.commons.api.ability.filepreview.cachepolicy;

import com.welmerex.commons.api.ability.filepreview.bean.FileDataBean;
import com.welmerex.commons.api.ability.filepreview.bean.FilePreviewResult;

import java.io.File;
import java.io.FileOutputStream;

public class CustomCachePolicy extends ICachePolicy {
	private String urlPrefix = null;
	private String filePath = null;

	public CustomCachePolicy(String urlPrefix, String filePath) {
		this.urlPrefix = urlPrefix;
		this.filePath = filePath;
	}

	public String getUrlPrefix() {
		return "/" + urlPrefix;
	}

	public String getCacheFilePath() {
		return filePath;
	}

	@Override
	public String getTempFilePath() {
		return filePath + "/temp";
	}

	@Override
	public String registerCache(FileDataBean fileDataBean,
			FilePreviewResult filePreviewResult) throws Exception {
		FileOutputStream out = null;
		String absolutePath = null;
		try {
			// 组合路径后保存文件
			String fileMd5 = filePreviewResult.getFileMd5();
			// Example: MD5 abcdef12 and page p1.jpg give ab/cd/abcdef12/p1.jpg; an MD5 shorter
			// than four characters makes substring throw.
			absolutePath = fileMd5.substring(0, 2) + "/"
					+ fileMd5.substring(2, 4) + "/" + fileMd5 + "/"
					+ fileDataBean.getFilename();
			File file = new File(getCacheFilePath() + "/" + absolutePath);
			File parentFile = file.getParentFile();
			if (parentFile.exists() == false) {
				parentFile.mkdirs();
			}
			// Missing parent folders were created just above; an existing file at this path is
			// overwritten.
			out = new FileOutputStream(getCacheFilePath() + "/" + absolutePath);
			fileDataBean.writeTo(out);

		} finally {
			if (null != out) {
				out.close();
			}
		}
		// With prefix img the URL becomes /img/ab/cd/abcdef12/p1.jpg.
		return getUrlPrefix() + "/" + absolutePath;
	}
}
