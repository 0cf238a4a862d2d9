package com.welmerex.bcs.dataprocess.common;

import com.welmerex.commons.log.impl.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

/**
 * Stand-in for the maker's data-processing library: JSON helpers on org.json.
 */
public class CommonUtil {

	/**
	 * JSON text (an object or an array) as XML under one root element "root", an array's elements
	 * as its "item" children; null when the text is not JSON.
	 */
	public static String processJson2Xml(String json) {
		try {
			String s = json.trim();
			return s.startsWith("[") ? "<root>" + XML.toString(new JSONArray(s), "item") + "</root>"
					: XML.toString(new JSONObject(s), "root");
		} catch (Exception e) {
			Log.error(2, "JSON转XML失败", e);
			return null;
		}
	}

	/** The text escaped for use inside a JSON string literal (without the quotes). */
	public static String escapeJSON(String input) {
		if (input == null) {
			return null;
		}
		String quoted = JSONObject.quote(input);
		return quoted.substring(1, quoted.length() - 1);
	}
}
