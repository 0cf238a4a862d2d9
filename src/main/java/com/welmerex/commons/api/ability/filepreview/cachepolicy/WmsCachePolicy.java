/*
 * Cache policy that registers each page file where it lies with the WMS cache manager service and
 * returns a URL under /wxpreview/pageimage/. Unlike the business-cache policy it needs no stored
 * preview request, and its cache key is md5_filename.
 */
package com.welmerex.commons.api.ability.filepreview.cachepolicy;

import com.welmerex.commons.api.ability.filepreview.bean.FileDataBean;
import com.welmerex.commons.api.ability.filepreview.bean.FilePreviewResult;
import com.welmerex.commons.cachemanager.ICacheManageService;
import com.welmerex.commons.cachemanager.bean.FileCache;
import com.welmerex.commons.config.WMSSysConfig;
import com.welmerex.commons.springcontext.CommonApplicationContext;

import org.apache.log4j.Logger;

/**
 * WMS缓存策略，结果缓存到WMS配置的数据目录下
 */

public class WmsCachePolicy extends ICachePolicy {
	private static Logger log = Logger.getLogger(WmsCachePolicy.class);
	
	public String getUrlPrefix() {
		return "/wxpreview/pageimage/";
	}

	public String getCacheFilePath() {
		try {
			WMSSysConfig wmsSysConfig= (WMSSysConfig) CommonApplicationContext
					.getContext().getBean("wmsSysConifg");
			// If any exception occurs while fetching the config bean, the cache falls back to
			// data/wms/cache under the application base.
			return wmsSysConfig.getDataPath() + "/wms/cache";
		} catch (Exception e) {
			return getBaseUrl() + "data/wms/cache";
		}
	}
	
	public String getTempFilePath() {
		return getBaseUrl() + "data/wms/temp";
	}
	@Override
	public String registerCache(FileDataBean fileDataBean,
			FilePreviewResult filePreviewResult) throws Exception {
		// 获取文件缓存参数
		String filePath = fileDataBean.getDataFilePath();
		String fileMd5 = filePreviewResult.getFileMd5();
		String fileName = fileDataBean.getFilename();

		FileCache fileCache = new FileCache();
		fileCache.setDirkey(fileMd5);
		fileCache.setFileName(fileName);
		fileCache.setFilePath(filePath);
		fileCache.setFileType(1);

		ICacheManageService cacheManagerService = (ICacheManageService) CommonApplicationContext
				.getContext().getBean("wmsCacheManagerService");

		log.info("将文件注册进平台缓存系统[fileMd5="+fileMd5+"][filePath="+filePath+"]");
		

		// The same MD5 and file name form the key here and the URL path at the return, e.g.
		// /wxpreview/pageimage/ab12/3.jpg.
		cacheManagerService.addFileCache(fileMd5 + "_"
				+ fileName, fileCache);

		return getUrlPrefix() + fileMd5 + "/" + fileName;
	}
}
