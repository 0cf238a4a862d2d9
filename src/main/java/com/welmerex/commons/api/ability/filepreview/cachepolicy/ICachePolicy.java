/*
 * Base for the policies that place a converted page somewhere reachable and return its URL.
 * Subclasses supply the URL prefix, the cache and temp directories and registerCache, and may use
 * getBaseUrl for default paths.
 */
package com.welmerex.commons.api.ability.filepreview.cachepolicy;

import com.welmerex.commons.api.ability.filepreview.bean.FileDataBean;
import com.welmerex.commons.api.ability.filepreview.bean.FilePreviewResult;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;

import org.apache.log4j.Logger;

/**
 * 本地缓存策略,提供url生成，文件缓存，文件缓存注册的方法
 */

public abstract class ICachePolicy {
	private static Logger log = Logger.getLogger(ICachePolicy.class);

	public abstract String getUrlPrefix();

	public abstract String getCacheFilePath();
	
	public abstract String getTempFilePath();
	
	protected static String getBaseUrl() {
		String baseurl = null;
		try {
			// Passing the classpath root URL through URLEncoder and then URI.getPath leaves spaces
			// as '+' or %20, which the next line restores; substring(5) drops the leading "file:".
			String classespath = (new URI(URLEncoder.encode(ICachePolicy.class
					.getResource("/").toString(), "utf-8"))).getPath();
			classespath = classespath.replace("+", " ").replace("%20", " ");
			classespath = classespath.substring(5);
			File f = new File(classespath);
			// Climbs three folders, e.g. /srv/app/WEB-INF/classes/ becomes /srv/, with backslashes
			// turned into slashes.
			baseurl = f.getParentFile().getParentFile().getParentFile()
					.getPath().replace("\\", "/");
			baseurl = baseurl.endsWith("/") ? baseurl : baseurl + "/";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return baseurl;
	}
	
	/**
	 * 缓存相应分页结果文件，并将其注册到平台缓存系统中，返回其访问url
	 * 
	 * @param fileDataBean
	 *            分页结果
	 * @return 分页页图的url地址
	 * @throws Exception
	 */
	abstract public String registerCache(FileDataBean fileDataBean,
			FilePreviewResult filePreviewResult) throws Exception;
}
