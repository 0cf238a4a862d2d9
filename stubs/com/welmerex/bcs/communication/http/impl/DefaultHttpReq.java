package com.welmerex.bcs.communication.http.impl;

import com.welmerex.bcs.communication.http.HttpReq;
import com.welmerex.bcs.communication.http.bean.FormParameterNameValuePair;
import com.welmerex.bcs.communication.http.bean.HttpHeader;
import com.welmerex.bcs.communication.http.bean.HttpProxyBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

/**
 * Stand-in for the maker's communication library: the request an HTTP layer sends. enctype 2
 * sends the form params as multipart; maxdownloadsize is kept but not enforced.
 */
public class DefaultHttpReq implements HttpReq {
	private HttpClient httpClient;
	private List<HttpHeader> headers = new ArrayList<HttpHeader>();
	private HttpProxyBean httpProxyBean;
	private String singleDialogueId;
	private String url;
	private String method;
	private List<FormParameterNameValuePair> formParams = new ArrayList<FormParameterNameValuePair>();
	private int enctype;
	private String charset;
	private boolean autoRedirect = true;
	private boolean dumpCommunicationDetail;
	private int maxdownloadsize;
	private String refererUrl;
	private String reqContenttype;
	private boolean customReq;
	private Object customHttpPostContent;
	private String httpAuthenticate;
	private String httpAuthenticateUserName;
	private String httpAuthenticatePassword;
	private String tempFilePath;

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public List<HttpHeader> getHeaders() {
		return headers;
	}

	/**
	 * A null value adds nothing.
	 */
	public void addHeader(String name, String value) {
		if (value != null) {
			headers.add(new HttpHeader(name, value));
		}
	}

	public HttpProxyBean getHttpProxyBean() {
		return httpProxyBean;
	}

	public void setHttpProxyBean(HttpProxyBean httpProxyBean) {
		this.httpProxyBean = httpProxyBean;
	}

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

	public List<FormParameterNameValuePair> getFormParams() {
		return formParams;
	}

	public void setFormParams(List<FormParameterNameValuePair> formParams) {
		this.formParams = formParams;
	}

	public int getEnctype() {
		return enctype;
	}

	public void setEnctype(int enctype) {
		this.enctype = enctype;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public boolean isAutoRedirect() {
		return autoRedirect;
	}

	public void setAutoRedirect(boolean autoRedirect) {
		this.autoRedirect = autoRedirect;
	}

	public boolean isDumpCommunicationDetail() {
		return dumpCommunicationDetail;
	}

	public void setDumpCommunicationDetail(boolean dumpCommunicationDetail) {
		this.dumpCommunicationDetail = dumpCommunicationDetail;
	}

	public void setMaxdownloadsize(int maxdownloadsize) {
		this.maxdownloadsize = maxdownloadsize;
	}

	public String getRefererUrl() {
		return refererUrl;
	}

	public void setRefererUrl(String refererUrl) {
		this.refererUrl = refererUrl;
	}

	public String getReqContenttype() {
		return reqContenttype;
	}

	public void setReqContenttype(String reqContenttype) {
		this.reqContenttype = reqContenttype;
	}

	public boolean isCustomReq() {
		return customReq;
	}

	public void setCustomReq(boolean customReq) {
		this.customReq = customReq;
	}

	public Object getCustomHttpPostContent() {
		return customHttpPostContent;
	}

	public void setCustomHttpPostContent(Object customHttpPostContent) {
		this.customHttpPostContent = customHttpPostContent;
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

	public String getTempFilePath() {
		return tempFilePath;
	}

	public void setTempFilePath(String tempFilePath) {
		this.tempFilePath = tempFilePath;
	}
}
