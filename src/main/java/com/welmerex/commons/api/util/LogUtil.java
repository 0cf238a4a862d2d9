/*
 * Forwards each message, with or without a throwable, to the Log method of the same level. Every
 * call passes the same fixed first argument, 2.
 */
package com.welmerex.commons.api.util;

import com.welmerex.commons.log.impl.Log;

public class LogUtil {
	
	public static void info(String content) {
		Log.info(2, content);
	}
	
	public static void info(String content, Throwable e) {
		Log.info(2, content, e);	
	}
	
	public static void debug(String content) {
		Log.debug(2, content);
	}

	public static void debug(String content, Throwable e) {
		Log.debug(2, content, e);	
	}
	
	public static void warn(String content) {
		Log.warn(2, content);
	}
	
	public static void warn(String content, Throwable e) {
		Log.warn(2, content, e);	
	}
	
	public static void error(String content) {
		Log.error(2, content);
	}
	
	public static void error(String content, Throwable e) {
		Log.error(2, content, e);	
	}
}
