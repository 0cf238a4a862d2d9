package com.welmerex.commons.api.ability.http;

import com.welmerex.bcs.communication.http.impl.DefaultHttpCommunicationImpl;
import com.welmerex.commons.api.AppContext;

/**
 * HTTP通信工具类,封装了常用的HTTP请求方式。
 * <code>
 * HttpUtil httpUtil = new HttpUtil();
 * ...
 * 如果有需要对请求定制可以使用构造方式: httpRequest = new HttpRequestBean();
 * </code>
 * <br>
 * 使用此类进行请求还请注意使用完成后释放相关使用的资源。
 * <br>
 * 注意本类方法不具备线程安全特性。
 * 
 * 说明：本方法的均为阻塞模式，直到请求请求完成或者超时出现异常为止。
 */
public class HttpUtil extends HttpUtilBase {
	public HttpUtil() {
		super();
		// Set after the base constructor, so each instance gets its own
		// DefaultHttpCommunicationImpl.
		httpconn = new DefaultHttpCommunicationImpl();
	}
	
	/**
	 * 带入上下文信息
	 * @param ac
	 */
	public HttpUtil(AppContext ac){
		super(ac);
		// Same as the default constructor, but the AppContext is passed to the base first.
		httpconn = new DefaultHttpCommunicationImpl();
	}
}
