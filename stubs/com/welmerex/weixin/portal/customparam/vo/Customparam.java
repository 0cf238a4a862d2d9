package com.welmerex.weixin.portal.customparam.vo;

/**
 * Stand-in for the platform's custom parameter record: a name and value configured for an app.
 */
public class Customparam {

	private final String param_name;
	private final String param_value;

	public Customparam(String param_name, String param_value) {
		this.param_name = param_name;
		this.param_value = param_value;
	}

	public String getParam_name() {
		return param_name;
	}

	public String getParam_value() {
		return param_value;
	}
}
