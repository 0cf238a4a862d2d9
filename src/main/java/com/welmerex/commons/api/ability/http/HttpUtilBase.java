/*
 * Builds a transport request from an HttpRequestBean, sends it through the httpconn transport, and
 * wraps the reply, borrowing an HTTP client from a static pool for each call. The convenience
 * senders fill in a request and all hand it to sendHttpRequest. That method copies the URL,
 * method, proxy, form fields, encoding, headers, body and authentication settings across. When an
 * application context is supplied, its cookie store is attached to the borrowed client so cookies
 * carry over between calls, and it is detached again before the client goes back to the pool.
 * httpconn must be set, normally by a subclass constructor, before any request is sent.
 */
package com.welmerex.commons.api.ability.http;

import com.welmerex.bcs.communication.http.HttpRsp;
import com.welmerex.bcs.communication.http.bean.FormParameterNameValuePair;
import com.welmerex.bcs.communication.http.bean.HttpProxyBean;
import com.welmerex.bcs.communication.http.impl.AbstractHttpCommunicationImpl;
import com.welmerex.bcs.communication.http.impl.DefaultHttpReq;
import com.welmerex.bcs.communication.http.impl.UrlConnectionHttpCommunicationImpl;
import com.welmerex.bcs.dataprocess.httpsetcookie.HttpCookiesProcess;
import com.welmerex.commons.api.AppContext;
import com.welmerex.commons.util.CommonUtil;
import com.welmerex.weixin.WmsTempManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

public class HttpUtilBase extends AppContext {

	public AbstractHttpCommunicationImpl getHttpconn() {
		return httpconn;
	}

	public void setHttpconn(AbstractHttpCommunicationImpl httpconn) {
		this.httpconn = httpconn;
	}

	/**
	 * Transport that performs the exchange. Neither constructor here sets it; if it is still null,
	 * sendHttpRequest catches the resulting exception and returns null.
	 */
	public AbstractHttpCommunicationImpl httpconn;

	/**
	 * When non-null, its cookie store is attached to every client borrowed for this instance's
	 * requests.
	 */
	private AppContext appContext = null;
	 
	private static final Logger log = Logger.getLogger(HttpUtilBase.class);
	 
	public HttpUtilBase(){
		
	}

	public HttpUtilBase(AppContext appContext) {
		this.appContext = appContext;
	}

	public HttpResponseBean sendGet(String url) {
		HttpRequestBean req = new HttpRequestBean();
		req.setUrl(url);
		req.setMethod("get");
		return sendHttpRequest(req);
	}

	/**
	 * The string goes out as a raw body, not as form fields, because sendHttpRequest switches any
	 * request that has custom post content into custom mode.
	 */
	public HttpResponseBean sendPost(String url, String reqData) {
		HttpRequestBean req = new HttpRequestBean();
		req.setUrl(url);
		req.setMethod("post");
		req.setCustomHttpPostContent(reqData);
		return sendHttpRequest(req);
	}

	public HttpResponseBean sendCustomPostContent(String url, byte[] customPostContent) {
		HttpRequestBean req = new HttpRequestBean();
		req.setUrl(url);
		req.setMethod("post");
		req.setCustomHttpPostContent(customPostContent);
		return sendHttpRequest(req);
	}

	public HttpResponseBean sendMultipart(String url, Map<String, Object> formParams) {
		HttpRequestBean req = new HttpRequestBean();
		req.setUrl(url);
		req.setMethod("post");
		// multipart encoding
		req.setEnctype(2);
		req.setFormParams(formParams);
		return sendHttpRequest(req);
	}

	/**
	 * Returns null when the transport throws; the exception is only printed. The borrowed client
	 * goes back to the pool in the finally block. The one exception is incomplete authentication
	 * settings, where it is returned just before the exception is thrown.
	 */
	public HttpResponseBean sendHttpRequest(HttpRequestBean req) {
		HttpResponseBean rsp = null;
		DefaultHttpReq httpReq = new DefaultHttpReq();
		if (appContext != null) {
			// 获取cookie
			try {
				// The cookie store is read reflectively, with access checks suppressed, from the
				// supplied context rather than from this instance. Any failure here is printed and
				// the request still goes ahead.
				Field fieldCookieStore = AppContext.class.getDeclaredField("cookieStore");
				fieldCookieStore.setAccessible(true);
				CookieStore cookieStore = (CookieStore)fieldCookieStore.get(appContext);
				HttpClient hc = getHC();
				((DefaultHttpClient)hc).setCookieStore(cookieStore);
				httpReq.setHttpClient(hc);
				// For the URL connection transport, the cookies the client holds for this URL are
				// copied into an explicit Cookie header. The reverse copy of Set-Cookie headers
				// happens after the reply.
				if (httpconn instanceof UrlConnectionHttpCommunicationImpl)
					httpReq.addHeader("Cookie", HttpCookiesProcess.getCookieStrFromHttpClient(httpReq.getHttpClient(), req.getUrl()));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		else {
			httpReq.setHttpClient(getHC());
		}
		// 设置代理
		if (req.getProxyBean() != null) {
			ProxyBean proxyBean = req.getProxyBean();
			HttpProxyBean httpProxyBean = new HttpProxyBean();
			httpProxyBean.setHost(proxyBean.getAddr());
			httpProxyBean.setPort(proxyBean.getPort());
			httpProxyBean.setUsername(proxyBean.getUsername());
			httpProxyBean.setPassword(proxyBean.getPassword());
			httpReq.setHttpProxyBean(httpProxyBean);
		}
		httpReq.setSingleDialogueId(req.getSingleDialogueId());
		httpReq.setUrl(req.getUrl());
		httpReq.setMethod(req.getMethod());
		// Each map value is either one FormParamter or a List of them, the shape ParseRequest
		// builds for repeated names. Entries whose value is neither a String nor an AttachFile are
		// left out.
		if (req.getFormParams() != null) {
			List<FormParameterNameValuePair> reqparams = new ArrayList<FormParameterNameValuePair>();
			for (String key : req.getFormParams().keySet()) {
				Object obj = req.getFormParams().get(key);
				if (obj instanceof FormParamter) {
					FormParamter fp = (FormParamter) obj;
					if (fp.getValue() instanceof String) {
						reqparams.add(new FormParameterNameValuePair(fp.getName(), fp.getValue()));
					}
					else if (fp.getValue() instanceof AttachFile) {
						AttachFile attachFile = (AttachFile) fp.getValue();
						reqparams.add(new FormParameterNameValuePair(fp.getName(), attachFile));
					}
				}
				else {
					// Anything that is not a single FormParamter is cast to a list, so callers
					// must store lists here.
					List<FormParamter> listfp = (List<FormParamter>) obj;
					for (FormParamter fp : listfp) {
						if (fp.getValue() instanceof String) {
							reqparams.add(new FormParameterNameValuePair(fp.getName(), fp.getValue()));
						}
						else if (fp.getValue() instanceof AttachFile) {
							AttachFile attachFile = (AttachFile) fp.getValue();
							reqparams.add(new FormParameterNameValuePair(fp.getName(), attachFile));
						}
					}
				}
			}
			httpReq.setFormParams(reqparams);
		}
		// 设置编码
		httpReq.setEnctype(req.getEnctype());
		// 设置发送的编码
		httpReq.setCharset(req.getCharset());
		httpReq.setAutoRedirect(req.isAutoRedirect());
		// 报文信息日志
		httpReq.setDumpCommunicationDetail(req.isDumpCommunicationDetail());
		// 获取最大下载大小限制
		httpReq.setMaxdownloadsize(req.getMaxdownloadsize());
		//设置referer
		httpReq.setRefererUrl(req.getRefererUrl());
		httpReq.setReqContenttype(req.getReqContenttype());
		// A non-null custom body switches the transport into custom-request mode and hands it the
		// content.
		if (req.getCustomHttpPostContent() != null) {
			httpReq.setCustomReq(true);
			httpReq.setCustomHttpPostContent(req.getCustomHttpPostContent());
		}
		// Caller headers are appended after any Cookie header added above.
		httpReq.getHeaders().addAll(req.getHeaders());

		// Once a scheme is set, both user name and password are required. The user name is checked
		// first, so when both are missing the message names the user name.
		if (req.getHttpAuthenticate() != null) {
			if (req.getHttpAuthenticateUserName() == null || req.getHttpAuthenticatePassword() == null) {
				// Nothing is sent, so the borrowed client goes back to the pool first.
				((DefaultHttpClient)httpReq.getHttpClient()).setCookieStore(null);
				putHC(httpReq.getHttpClient());
			}
			if (req.getHttpAuthenticateUserName() == null) {
				throw new IllegalArgumentException("http认证参数设置错误，认证用户名为空");
			}

			if (req.getHttpAuthenticatePassword() == null) {
				throw new IllegalArgumentException("http认证参数设置错误，认证密码为空");
			}
			httpReq.setHttpAuthenticate(req.getHttpAuthenticate());
			httpReq.setHttpAuthenticateUserName(req.getHttpAuthenticateUserName());
			httpReq.setHttpAuthenticatePassword(req.getHttpAuthenticatePassword());
		}

		httpReq.setTempFilePath(WmsTempManager.getTempDirPath());
		HttpRsp httpRsp = null;
		try {
			httpRsp = this.httpconn.processHttpRequest(httpReq);
			// Set-Cookie values from the reply are stored in the client for this URL, which is the
			// context's store when one was attached, so the next call with the same context sends
			// them.
			if (httpconn instanceof UrlConnectionHttpCommunicationImpl)
				HttpCookiesProcess.setCookieToHttpClient(httpReq.getHttpClient(), getSetCookies(httpRsp), httpReq.getUrl());
			rsp = new HttpResponseBean(httpRsp);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Detaching the cookie store before pooling keeps one context's cookies from reaching
			// the next borrower.
			DefaultHttpClient hc = (DefaultHttpClient)httpReq.getHttpClient();
			hc.setCookieStore(null);
			putHC(hc);
		}
		return rsp;
	}

	
	/**
	 * Idle clients shared by every instance and reused across requests; getHC and putHC hold the
	 * class lock while they touch it.
	 */
	private static Queue<HttpClient> queue = new LinkedList<HttpClient>();
	
	/**
	 * On an empty queue, remove throws; that is logged, and a client with the given timeouts is
	 * created instead.
	 */
	private static synchronized HttpClient getHC(int soTimeOut, int connectionTimeOut) {
		HttpClient hc = null;
		try {
			hc = queue.remove();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		if (hc == null) {
			hc = CommonUtil.createHttpClient(soTimeOut, connectionTimeOut);
		}
		return hc;
	}
	
	/**
	 * The emptiness check avoids the exception an empty remove raises; a default client is created
	 * when none is idle.
	 */
	private static synchronized HttpClient getHC() {
		HttpClient hc = null;
		try {
			if (!queue.isEmpty()) {
				hc = queue.remove();
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		if (hc == null) {
			hc = CommonUtil.createHttpClient();
		}
		return hc;
	}
	
	/**
	 * Holds at most 21 idle clients. At size 20 the client is still added, making 21; after that,
	 * each returned client has its connection manager shut down instead.
	 */
	private static synchronized void putHC(HttpClient hc) {
		try {
			if (queue.size() > 20) {
				hc.getConnectionManager().shutdown();
			}
			else {
				queue.add(hc);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Header names are matched ignoring case, so a header named "set-cookie" is collected too.
	 */
	private List<String> getSetCookies(HttpRsp httpRsp) {
		// Returns values in header order, or an empty list when the reply sets no cookies.
		List<com.welmerex.bcs.communication.http.bean.HttpHeader> rspHeaders = httpRsp.getHeaders();
		List<String> cookies = new ArrayList<String>();
		for (com.welmerex.bcs.communication.http.bean.HttpHeader httpHeader : rspHeaders) {
			if ("Set-Cookie".equalsIgnoreCase(httpHeader.getName())) {
				cookies.add(httpHeader.getValue());
			}
		}
		return cookies;
	}

}
