package com.welmerex.bcs.dataprocess.businesscache.impl;

/**
 * Stand-in for the BCS platform's business cache key.
 */
public class BusinessCacheKeyBean {
	private final String businessCacheKey;

	public BusinessCacheKeyBean(String businessCacheKey) {
		this.businessCacheKey = businessCacheKey;
	}

	public String getBusinessCacheKey() {
		return businessCacheKey;
	}
}
