/*
 * Cache policy that leaves page files where they are, registers them with the platform business
 * cache and returns a URL under /process/pageimage/. The group and app ids for the cache key come
 * from the preview request looked up by the file's MD5, so that request must exist before
 * registerCache runs. The cache directory falls back to a path under the application base when the
 * config bean cannot be fetched.
 */
package com.welmerex.commons.api.ability.filepreview.cachepolicy;

import com.welmerex.bcs.dataprocess.businesscache.AbstractBusinessCache;
import com.welmerex.bcs.dataprocess.businesscache.impl.BusinessCacheKeyBean;
import com.welmerex.bcs.dataprocess.businesscache.impl.BusinessCacheKeyFactory;
import com.welmerex.bcs.dataprocess.filepreview.bean.FilePreviewReq;
import com.welmerex.bcs.dataprocess.filepreview.proxy.DocFilePreviewProxy;
import com.welmerex.bcs.dataprocess.springcontext.DataProcessApplicationContext;
import com.welmerex.commons.api.ability.filepreview.bean.FileDataBean;
import com.welmerex.commons.api.ability.filepreview.bean.FilePreviewResult;
import com.welmerex.commons.cachemanager.bean.FileCache;
import com.welmerex.commons.config.BCSSysConfig;
import com.welmerex.commons.springcontext.CommonApplicationContext;

import org.apache.log4j.Logger;

public class BcsCachePolicy extends ICachePolicy {
	private static Logger log = Logger.getLogger(BcsCachePolicy.class);

	public String getUrlPrefix() {
		return "/process/pageimage/";
	}

	public String getCacheFilePath() {
		try {
			BCSSysConfig bcsSysConfig = (BCSSysConfig) CommonApplicationContext
					.getContext().getBean("bcsSysConifg");
			// Any exception while fetching the config bean drops to the path derived from the
			// class location.
			return bcsSysConfig.getDataPath() + "/bcs/cache";
		} catch (Exception e) {
			return getBaseUrl() + "data/bcs/cache";
		}
	}

	public String getTempFilePath() {
		return getBaseUrl() + "data/bcs/tempfile/users";
	}
	@Override
	public String registerCache(FileDataBean fileDataBean,
			FilePreviewResult filePreviewResult) throws Exception {
		// 获取文件缓存参数
		String filePath = fileDataBean.getDataFilePath();
		String fileMd5 = filePreviewResult.getFileMd5();
		String fileName = fileDataBean.getFilename();

		FilePreviewReq filePreviewReq = DocFilePreviewProxy
				.getTempFilePreviewReq(fileMd5);

		// 生成平台缓存key
		BusinessCacheKeyBean businessCacheKeyBean = BusinessCacheKeyFactory
				.genBusinessCacheKey(filePreviewReq.getGroupId(),
						filePreviewReq.getAppId(), fileMd5 + "_" + fileName);

		FileCache fileCache = new FileCache();
		fileCache.setDirkey(fileMd5);
		fileCache.setFileName(fileName);
		fileCache.setFilePath(filePath);
		fileCache.setFileType(1);

		AbstractBusinessCache businessCache = (AbstractBusinessCache) DataProcessApplicationContext
				.getContext().getBean("filePreviewBusinessCache");
		log.info("将文件注册进平台缓存系统[fileMd5="+fileMd5+"][filePath="+filePath+"][CacheKey="+businessCacheKeyBean.getBusinessCacheKey()+"]");
		
		businessCache.addFileCache(businessCacheKeyBean, fileCache, -1);

		// Example: MD5 ab12 and file 3.jpg give /process/pageimage/ab12/3.jpg, matching the cache
		// entry's dirkey and file name.
		return getUrlPrefix() + fileMd5 + "/" + fileName;
	}
}
