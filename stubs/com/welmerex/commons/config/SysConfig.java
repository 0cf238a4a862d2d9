package com.welmerex.commons.config;

import java.io.File;

/**
 * Stand-in for the platform's system configuration: the base folder of its files. It ends with a
 * separator, since callers append relative paths such as "wxapps/..." and "data/wms/...".
 */
public class SysConfig {

	public static String baseurl = new File(System.getProperty("java.io.tmpdir"), "wms").getAbsolutePath()
			+ File.separator;
}
