package com.welmerex.weixin.portal.dbservice.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

/**
 * Stand-in for the platform's data-source service (bean "dBLinkManageService"): the data sources
 * configured per app service id and data-source id. One store per JVM.
 */
public class DBLinkManageService {

	private static final Map<String, DataSource> SOURCES = new ConcurrentHashMap<String, DataSource>();

	public static void addDataSource(String appServiceId, String dbId, DataSource dataSource) {
		SOURCES.put(appServiceId + "/" + dbId, dataSource);
	}

	/** The data source, or null when none is configured under the ids. */
	public DataSource getDataSource(String appServiceId, String dbId) {
		return SOURCES.get(appServiceId + "/" + dbId);
	}
}
