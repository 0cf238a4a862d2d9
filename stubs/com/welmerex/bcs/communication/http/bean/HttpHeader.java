package com.welmerex.bcs.communication.http.bean;

import java.io.Serializable;

/**
 * Stand-in for the maker's communication library: one HTTP header.
 */
public class HttpHeader implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final String value;

	public HttpHeader(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + ": " + value;
	}
}
