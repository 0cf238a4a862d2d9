package com.welmerex.bcs.dataprocess.businesscache.impl;

/**
 * Stand-in for the BCS platform's cache key factory: a key scoped by group and app,
 * "groupId_appId_key".
 */
public class BusinessCacheKeyFactory {

	public static BusinessCacheKeyBean genBusinessCacheKey(String groupId, String appId, String key) {
		return new BusinessCacheKeyBean(groupId + "_" + appId + "_" + key);
	}
}
