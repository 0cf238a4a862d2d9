package com.welmerex.bcs.communication.http.bean;

/**
 * Stand-in for the maker's communication library: one form parameter, its value a String or a
 * FileDataBean (a file part of a multipart request).
 */
public class FormParameterNameValuePair {
	private final String name;
	private final Object value;

	public FormParameterNameValuePair(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
