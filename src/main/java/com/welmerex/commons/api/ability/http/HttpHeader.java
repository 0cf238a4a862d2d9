package com.welmerex.commons.api.ability.http;

/**
 * HTTP头信息
 */
public class HttpHeader extends com.welmerex.bcs.communication.http.bean.HttpHeader {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 创建一个HTTP头定义
	 * @param headerName HTTP头名称
	 * @param headerValue HTTP头值
	 */
	public HttpHeader(String headerName,String headerValue){
		// Callers use this package's header type while the communication layer still gets its base
		// bean.
		super(headerName, headerValue);
	}

}
