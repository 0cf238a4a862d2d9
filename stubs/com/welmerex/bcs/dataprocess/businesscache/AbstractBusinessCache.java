package com.welmerex.bcs.dataprocess.businesscache;

import com.welmerex.bcs.dataprocess.businesscache.impl.BusinessCacheKeyBean;
import com.welmerex.commons.cachemanager.bean.FileCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the BCS platform's business cache (registered as filePreviewBusinessCache): keeps
 * the files added under their business cache key so they can be read back.
 */
public abstract class AbstractBusinessCache {
	private final Map<String, FileCache> fileCaches = new ConcurrentHashMap<String, FileCache>();

	/**
	 * @param expire 有效期（秒），-1为不过期；本替身不清理
	 */
	public void addFileCache(BusinessCacheKeyBean key, FileCache fileCache, int expire) {
		fileCaches.put(key.getBusinessCacheKey(), fileCache);
	}

	public FileCache getFileCache(String businessCacheKey) {
		return fileCaches.get(businessCacheKey);
	}
}
