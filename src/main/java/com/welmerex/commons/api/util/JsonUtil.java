/*
 * Wraps two JSON helpers and turns a null result into an empty string, so callers never need a
 * null check.
 */
package com.welmerex.commons.api.util;

public class JsonUtil {

	public static String jsonToXmlString(String jsonInput) {
		String result = com.welmerex.bcs.dataprocess.common.CommonUtil.processJson2Xml(jsonInput);
		return result == null ? "" : result;
	}

	public static String escapeJSON(String input) {
		String result = com.welmerex.bcs.dataprocess.common.CommonUtil.escapeJSON(input);
		return result == null ? "" : result;
	}

}
