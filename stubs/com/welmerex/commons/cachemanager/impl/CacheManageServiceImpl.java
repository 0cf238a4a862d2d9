package com.welmerex.commons.cachemanager.impl;

import com.welmerex.commons.cachemanager.ICacheManageService;
import com.welmerex.commons.cachemanager.bean.FileCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the WMS platform's cache manager (bean wmsCacheManagerService): keeps the files
 * added under their key so they can be read back.
 */
public class CacheManageServiceImpl implements ICacheManageService {
	private final Map<String, FileCache> fileCaches = new ConcurrentHashMap<String, FileCache>();

	public void addFileCache(String key, FileCache fileCache) {
		fileCaches.put(key, fileCache);
	}

	public FileCache getFileCache(String key) {
		return fileCaches.get(key);
	}
}
