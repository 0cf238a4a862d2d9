package com.welmerex.commons.config;

/**
 * Stand-in for the platform's WMS system configuration bean: only its data folder.
 */
public class WMSSysConfig {
	private String dataPath = null;

	public String getDataPath() {
		return dataPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}
}
