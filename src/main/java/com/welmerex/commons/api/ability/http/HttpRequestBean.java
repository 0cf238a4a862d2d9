/*
 * Holds the settings of one HTTP request as a serializable HttpReq bean. Its header list and
 * form-parameter map are created lazily on first access. getRequestKey folds the URL, method,
 * charset, encoding type, authentication, custom body, string form parameters and headers into one
 * bracketed string, which its debug log calls a protocol cache key. Settings such as timeout,
 * redirect, referer, proxy and download size are left out of that key.
 */
package com.welmerex.commons.api.ability.http;

import com.welmerex.bcs.communication.http.HttpReq;
import com.welmerex.commons.log.impl.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequestBean implements HttpReq,Serializable {
	private static final long serialVersionUID = 1L;
	private String url = null;// 请求的URL地址
	private String method = null;// 请求的方法：POST、PUT、GET
	/**
	 * The same charset is used to encode the request and to decode the response. Because it
	 * defaults to a non-null value, it is part of every request key unless set to null.
	 */
	private String charset = "UTF-8"; // 请求 和解析返回数据时 的字符集；
	// 表单的提交方式
	private int enctype = 0;

	private List<HttpHeader> headers;// 存放HTTP自定义的头部信息
	/**
	 * Each value is either a single FormParamter or a List of them, since setupFormParamsBuff
	 * casts anything that is not a FormParamter to such a List.
	 */
	private Map<String,Object> formParams;
	private boolean autoRedirect = true; // 是否允许自动跳转
	private String refererUrl = null; // 跳转的地址
	private Object customHttpPostContent = null;// 以操作流的方式进行客户端请求，进行此设置并不是进行post提交
	private int waitSocketResponseTimeOut = 60;//服务器相应超时时间
	private String httpAuthenticate = null;// HTTP认证方式
	private String httpAuthenticateUserName = null;// 用户名
	private String httpAuthenticatePassword = null;// 密码
	private int maxdownloadsize = 10;//当此请求执行GET方法时，下载文件大小，如果超过这个大小，就不在下载，单位M
	private String reqContenttype = null;
	//代理访问配置
	private ProxyBean proxyBean;
	//服务器响应临时文件存放位置
	private String tempFilePath = null;
	//单次请求ID，主要是为了在日志跟踪时能确定具体单次请求
	private String singleDialogueId;
	//记录请求头与响应头等完整的通讯数据，默认为true
	private boolean dumpCommunicationDetail = true;

	public String getSingleDialogueId() {
		return singleDialogueId;
	}

	public void setSingleDialogueId(String singleDialogueId) {
		this.singleDialogueId = singleDialogueId;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}


	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}


	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public int getEnctype() {
		return enctype;
	}

	public void setEnctype(int enctype) {
		this.enctype = enctype;
	}

	public List<HttpHeader> getHeaders() {
		// Created on first access so that addHeader and getRequestKey can add to or iterate the
		// list without a null check. A list passed to setHeaders is used as is.
		if(this.headers == null){
			this.headers = new ArrayList<HttpHeader>();
		}
		return headers;
	}

	public void setHeaders(List<HttpHeader> headers) {
		this.headers = headers;
	}

	public void addHeader(String headerName,String headerValue){
		// A header with a null name or value is silently dropped rather than stored.
		if(headerName == null || headerValue == null){
			return;
		}
		HttpHeader header = new HttpHeader(headerName,headerValue);
		this.getHeaders().add(header);
	}

	public boolean isAutoRedirect() {
		return autoRedirect;
	}

	public void setAutoRedirect(boolean autoRedirect) {
		this.autoRedirect = autoRedirect;
	}

	public String getRefererUrl() {
		return refererUrl;
	}

	public void setRefererUrl(String refererUrl) {
		this.refererUrl = refererUrl;
	}

	public Object getCustomHttpPostContent() {
		return customHttpPostContent;
	}

	public void setCustomHttpPostContent(Object customHttpPostContent) {
		this.customHttpPostContent = customHttpPostContent;
	}

	public int getWaitSocketResponseTimeOut() {
		return waitSocketResponseTimeOut;
	}

	public void setWaitSocketResponseTimeOut(int waitSocketResponseTimeOut) {
		this.waitSocketResponseTimeOut = waitSocketResponseTimeOut;
	}

	public String getHttpAuthenticate() {
		return httpAuthenticate;
	}

	public void setHttpAuthenticate(String httpAuthenticate) {
		this.httpAuthenticate = httpAuthenticate;
	}

	public String getHttpAuthenticateUserName() {
		return httpAuthenticateUserName;
	}

	public void setHttpAuthenticateUserName(String httpAuthenticateUserName) {
		this.httpAuthenticateUserName = httpAuthenticateUserName;
	}

	public String getHttpAuthenticatePassword() {
		return httpAuthenticatePassword;
	}

	public void setHttpAuthenticatePassword(String httpAuthenticatePassword) {
		this.httpAuthenticatePassword = httpAuthenticatePassword;
	}

	public int getMaxdownloadsize() {
		return maxdownloadsize;
	}

	public void setMaxdownloadsize(int maxdownloadsize) {
		this.maxdownloadsize = maxdownloadsize;
	}

	public String getReqContenttype() {
		return reqContenttype;
	}

	public void setReqContenttype(String reqContenttype) {
		this.reqContenttype = reqContenttype;
	}

	private String getTempFilePath() {
		return tempFilePath;
	}

	private void setTempFilePath(String tempFilePath) {
		this.tempFilePath = tempFilePath;
	}

	public boolean isDumpCommunicationDetail() {
		return dumpCommunicationDetail;
	}

	public void setDumpCommunicationDetail(boolean dumpCommunicationDetail) {
		this.dumpCommunicationDetail = dumpCommunicationDetail;
	}

	public ProxyBean getProxyBean() {
		return proxyBean;
	}

	public void setProxyBean(ProxyBean proxyBean) {
		this.proxyBean = proxyBean;
	}
	
	
	public Map<String, Object> getFormParams() {
		if(this.formParams == null){
			this.formParams = new HashMap<String, Object> ();
		}
		return formParams;
	}

	public void setFormParams(Map<String, Object> formParams) {
		this.formParams = formParams;
	}

	/**
	 * Pieces appear in a fixed order, each in square brackets. For example, url x, method GET and
	 * the default charset with nothing else set give [x][Method=GET][Charset=UTF-8]. Calling this
	 * also creates the empty header list and form map if they were null.
	 */
	public String getRequestKey(){
		//请求url  请求头  请求参数  这+请求参数  这些不一样，请求体就不一样
		//其他所有变量都不影响响应数据
		
		StringBuffer keyStrBuff = new StringBuffer();
		if(this.getUrl() != null ){
			keyStrBuff.append("[");
			keyStrBuff.append(this.getUrl());
			keyStrBuff.append("]");
		}
		
		if(this.getMethod() != null ){
			keyStrBuff.append("[");
			keyStrBuff.append("Method");
			keyStrBuff.append("=");
			keyStrBuff.append(this.getMethod());
			keyStrBuff.append("]");
		}
		
		if(this.getCharset() != null ){
			keyStrBuff.append("[");
			keyStrBuff.append("Charset");
			keyStrBuff.append("=");
			keyStrBuff.append(this.getCharset());
			keyStrBuff.append("]");
		}
		
		if(this.getEnctype() > 0 ){
			keyStrBuff.append("[");
			keyStrBuff.append("Enctype");
			keyStrBuff.append("=");
			keyStrBuff.append(this.getEnctype());
			keyStrBuff.append("]");
		}
		
		// When an authentication scheme is set, the user name and password are appended even if
		// null. In that case StringBuffer writes the text null.
		if(this.getHttpAuthenticate() != null ){
			keyStrBuff.append("[");
			keyStrBuff.append("HttpAuthenticate");
			keyStrBuff.append("=");
			keyStrBuff.append(this.getHttpAuthenticate());
			keyStrBuff.append("]");
			
			keyStrBuff.append("[");
			keyStrBuff.append("HttpAuthenticateUserName");
			keyStrBuff.append("=");
			keyStrBuff.append(this.getHttpAuthenticateUserName());
			keyStrBuff.append("]");
			
			keyStrBuff.append("[");
			keyStrBuff.append("HttpAuthenticatePassword");
			keyStrBuff.append("=");
			keyStrBuff.append(this.getHttpAuthenticatePassword());
			keyStrBuff.append("]");
		}
		
		// The custom body enters the key through its string form, so two bodies give the same key
		// only if their strings match.
		if(this.getCustomHttpPostContent() != null ){
			keyStrBuff.append("[");
			keyStrBuff.append("CustomHttpPostContent");
			keyStrBuff.append("=");
			keyStrBuff.append(this.getCustomHttpPostContent());
			keyStrBuff.append("]");
		}
		
		
		// getFormParams creates the map when it is missing, so it never returns null here and only
		// the size check decides.
		if(this.getFormParams() != null  && this.getFormParams().size() > 0){
			setupFormParamsBuff(keyStrBuff);
		}
		
		// Headers are appended in list order, so the same headers added in a different order give
		// a different key.
		if(this.getHeaders().size() > 0 ){
			List<HttpHeader> headers = this.getHeaders();
			for (HttpHeader header : headers) {
				keyStrBuff.append("[");
		    	keyStrBuff.append(header.getName());
		    	keyStrBuff.append("=");
		    	keyStrBuff.append(header.getValue());
		    	keyStrBuff.append("]");
		    }
		}

		// The masked copy is built only when Log.isDebugEnabled(2) holds. The returned key keeps
		// the real password, so different credentials still give different keys.
		if(Log.isDebugEnabled(2)){
			// 日志中不输出认证密码
			String logKey = keyStrBuff.toString();
			if(this.getHttpAuthenticatePassword() != null){
				logKey = logKey.replace("[HttpAuthenticatePassword=" + this.getHttpAuthenticatePassword() + "]",
						"[HttpAuthenticatePassword=******]");
			}
			Log.debug(2, "构造协议缓存key，构造字符串："+logKey);
		}
		
		return keyStrBuff.toString();
	}

	/**
	 * Walks the form map in its own iteration order. It appends [name=value] only for parameters
	 * whose value is a String; parameters with any other value type are left out of the key.
	 */
	private void setupFormParamsBuff(StringBuffer keyStrBuff) {
		for (String key : this.getFormParams().keySet()) {
			Object obj = this.getFormParams().get(key);
			if(obj instanceof FormParamter){
				// The parameter's own name is written, not the map key it is stored under.
				FormParamter fp = (FormParamter) obj;
				if(fp.getValue() instanceof String){
					keyStrBuff.append("[");
					keyStrBuff.append(fp.getName());
					keyStrBuff.append("=");
					keyStrBuff.append(fp.getValue());
					keyStrBuff.append("]");
				}
			}else{
				// Any value that is not a FormParamter must be a List of them; any other type
				// fails here with ClassCastException.
				@SuppressWarnings("unchecked")
				List<FormParamter> list = (List<FormParamter>) obj ;
				for (FormParamter fp : list) {
					if(fp.getValue() instanceof String){
						keyStrBuff.append("[");
						keyStrBuff.append(fp.getName());
						keyStrBuff.append("=");
						keyStrBuff.append(fp.getValue());
						keyStrBuff.append("]");
					}
				}
			}
		}
	}

}
