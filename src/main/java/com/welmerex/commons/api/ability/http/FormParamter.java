/*
 * A name/value pair for one form field, set once by the constructor. The value is held as an
 * Object with no type check.
 */
package com.welmerex.commons.api.ability.http;

import java.io.Serializable;

/**
 * 表单参数
 * 值为字符串，或以FILE方式上传时为{@link AttachFile}。
 */
public class FormParamter implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private Object value;

	/**
	 * 创建一个表单参数
	 * @param name 参数名称
	 * @param value 参数值，String或AttachFile
	 */
	public FormParamter(String name, Object value) {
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
