package com.welmerex.commons.cachemanager;

import com.welmerex.commons.cachemanager.bean.FileCache;

/**
 * Stand-in for the WMS platform's cache manager service (registered as wmsCacheManagerService):
 * files it serves under a key.
 */
public interface ICacheManageService {
	void addFileCache(String key, FileCache fileCache);
}
