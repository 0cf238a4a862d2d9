/*
 * Cookie type that passes a name and value straight to BasicClientCookie and adds no behaviour of
 * its own.
 */
package com.welmerex.commons.api.ability.http;

import org.apache.http.impl.cookie.BasicClientCookie;

public class HttpCookie extends BasicClientCookie {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 创建一个HttpCookie对象
	 * @param cookieName Coookie名称
	 * @param cookieValue Coookie值
	 */
	public HttpCookie(String cookieName,String cookieValue) {
		super(cookieName, cookieValue);
	}
}
