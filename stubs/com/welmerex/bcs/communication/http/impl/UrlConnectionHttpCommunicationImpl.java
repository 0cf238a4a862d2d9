package com.welmerex.bcs.communication.http.impl;

import com.welmerex.bcs.communication.http.HttpRsp;
import com.welmerex.bcs.communication.http.bean.HttpHeader;
import com.welmerex.bcs.communication.http.bean.HttpProxyBean;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;

/**
 * Stand-in for the maker's communication library: the HTTP layer on HttpURLConnection. The URL is
 * sent as given; cookies travel only as the explicit headers the caller adds.
 */
public class UrlConnectionHttpCommunicationImpl extends AbstractHttpCommunicationImpl {

	@Override
	public HttpRsp processHttpRequest(DefaultHttpReq req) throws Exception {
		String url = withQuery(req.getUrl(), req);
		HttpProxyBean p = req.getHttpProxyBean();
		HttpURLConnection c = (HttpURLConnection) (p == null ? new URL(url).openConnection()
				: new URL(url).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(p.getHost(), p.getPort()))));
		c.setConnectTimeout(30000);
		c.setReadTimeout(60000);
		c.setRequestMethod(req.getMethod().toUpperCase(Locale.ROOT));
		c.setInstanceFollowRedirects(req.isAutoRedirect());
		for (HttpHeader h : headers(req)) {
			c.addRequestProperty(h.getName(), h.getValue());
		}
		HttpEntity body = body(req);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", body.getContentType().getValue());
			try (OutputStream out = c.getOutputStream()) {
				body.writeTo(out);
			}
		}
		int status = c.getResponseCode();
		List<HttpHeader> headers = new ArrayList<HttpHeader>();
		String name;
		for (int i = 1; (name = c.getHeaderFieldKey(i)) != null; i++) {
			headers.add(new HttpHeader(name, c.getHeaderField(i)));
		}
		return response(req, url, status, headers, status >= 400 ? c.getErrorStream() : c.getInputStream());
	}
}
