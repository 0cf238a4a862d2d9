package com.welmerex.bcs.communication.http.impl;

import com.welmerex.bcs.communication.http.HttpRsp;
import com.welmerex.bcs.communication.http.bean.HttpHeader;
import com.welmerex.bcs.communication.http.bean.HttpProxyBean;
import com.welmerex.commons.api.util.URLEncodedUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRouteParams;

/**
 * Stand-in for the maker's communication library: the HTTP layer on the HttpClient attached to
 * the request (its cookie store takes and gives the cookies). The URL is encoded with
 * URLEncodedUtil.processUrl in the request charset.
 */
@SuppressWarnings("deprecation")
public class DefaultHttpCommunicationImpl extends AbstractHttpCommunicationImpl {

	@Override
	public HttpRsp processHttpRequest(DefaultHttpReq req) throws Exception {
		String url = withQuery(URLEncodedUtil.processUrl(req.getUrl(), charset(req).name()), req);
		HttpUriRequest r = RequestBuilder.create(req.getMethod().toUpperCase(Locale.ROOT)).setUri(url).setEntity(body(req)).build();
		for (HttpHeader h : headers(req)) {
			r.addHeader(h.getName(), h.getValue());
		}
		HttpClientParams.setRedirecting(r.getParams(), req.isAutoRedirect());
		HttpProxyBean p = req.getHttpProxyBean();
		if (p != null) {
			ConnRouteParams.setDefaultProxy(r.getParams(), new HttpHost(p.getHost(), p.getPort()));
		}
		HttpResponse rs = req.getHttpClient().execute(r);
		List<HttpHeader> headers = new ArrayList<HttpHeader>();
		for (Header h : rs.getAllHeaders()) {
			headers.add(new HttpHeader(h.getName(), h.getValue()));
		}
		HttpEntity e = rs.getEntity();
		return response(req, url, rs.getStatusLine().getStatusCode(), headers, e == null ? null : e.getContent());
	}
}
