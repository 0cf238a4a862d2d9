package com.welmerex.bcs.dataprocess.dbprocess.bean;

import java.util.LinkedHashMap;

/**
 * Stand-in for the maker's data-processing library: one result row, column label to value in
 * column order.
 */
public class TableRow extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public Object getField(String fieldname) {
		return get(fieldname);
	}

	/** The value as text, or defaultValue when it is null. */
	public String getField(String fieldname, String defaultValue) {
		Object v = get(fieldname);
		return v == null ? defaultValue : String.valueOf(v);
	}

	/** The value as an int, or defaultValue when it is null or not a number. */
	public int getField(String fieldname, int defaultValue) {
		Object v = get(fieldname);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			return v == null ? defaultValue : Integer.parseInt(v.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** Binary values are read as byte[] (see DBProcessimpl). */
	public byte[] getBlobField(String fieldname) {
		return (byte[]) get(fieldname);
	}
}
