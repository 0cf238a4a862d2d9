package com.welmerex.bcs.communication.http.impl;

import com.welmerex.bcs.communication.bean.FileDataBean;
import com.welmerex.bcs.communication.http.HttpRsp;
import com.welmerex.bcs.communication.http.bean.FormParameterNameValuePair;
import com.welmerex.bcs.communication.http.bean.HttpHeader;
import com.welmerex.bcs.communication.http.bean.HttpProxyBean;
import com.welmerex.commons.log.impl.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stand-in for the maker's communication library: an HTTP layer. This base builds what both
 * layers share: the query, the body, the headers, and the response with its body in a file under
 * the request's temp path.
 */
public abstract class AbstractHttpCommunicationImpl {

	public abstract HttpRsp processHttpRequest(DefaultHttpReq req) throws Exception;

	protected static Charset charset(DefaultHttpReq req) {
		return Charset.forName(req.getCharset() == null ? "UTF-8" : req.getCharset());
	}

	/**
	 * The form params go in the query for GET and beside a custom body, otherwise in the body.
	 */
	private static boolean paramsInQuery(DefaultHttpReq req) {
		return req.isCustomReq() || "get".equalsIgnoreCase(req.getMethod());
	}

	private static String form(DefaultHttpReq req) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (FormParameterNameValuePair p : req.getFormParams()) {
			if (p.getValue() instanceof String) {
				nvps.add(new BasicNameValuePair(p.getName(), (String) p.getValue()));
			}
		}
		return URLEncodedUtils.format(nvps, charset(req));
	}

	protected static String withQuery(String url, DefaultHttpReq req) {
		String q = form(req);
		if (!paramsInQuery(req) || q.isEmpty()) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + q;
	}

	/**
	 * The custom content (a String in the request charset, or byte[]), or the form params as
	 * multipart (enctype 2) or url-encoded; null when there is no body.
	 */
	protected static HttpEntity body(DefaultHttpReq req) throws IOException {
		Charset cs = charset(req);
		if (req.isCustomReq()) {
			Object c = req.getCustomHttpPostContent();
			boolean bin = c instanceof byte[];
			ContentType ct = req.getReqContenttype() != null ? ContentType.parse(req.getReqContenttype())
					: bin ? ContentType.APPLICATION_OCTET_STREAM : ContentType.create("text/plain", cs);
			return new ByteArrayEntity(bin ? (byte[]) c : c.toString().getBytes(cs), ct);
		}
		if (paramsInQuery(req)) {
			return null;
		}
		if (req.getEnctype() == 2) {
			MultipartEntityBuilder mb = MultipartEntityBuilder.create().setMode(HttpMultipartMode.RFC6532).setCharset(cs);
			for (FormParameterNameValuePair p : req.getFormParams()) {
				if (p.getValue() instanceof FileDataBean) {
					FileDataBean f = (FileDataBean) p.getValue();
					mb.addBinaryBody(p.getName(), f.getData(), f.getContenttype() == null
							? ContentType.APPLICATION_OCTET_STREAM : ContentType.parse(f.getContenttype()), f.getFilename());
				} else {
					mb.addTextBody(p.getName(), (String) p.getValue(), ContentType.create("text/plain", cs));
				}
			}
			return mb.build();
		}
		return new StringEntity(form(req), ContentType.create("application/x-www-form-urlencoded", cs));
	}

	/**
	 * The request's headers plus referer, basic authentication and proxy credentials.
	 */
	protected static List<HttpHeader> headers(DefaultHttpReq req) {
		List<HttpHeader> l = new ArrayList<HttpHeader>(req.getHeaders());
		if (req.getRefererUrl() != null) {
			l.add(new HttpHeader("Referer", req.getRefererUrl()));
		}
		if ("basic".equalsIgnoreCase(req.getHttpAuthenticate())) {
			l.add(new HttpHeader("Authorization", basic(req.getHttpAuthenticateUserName(), req.getHttpAuthenticatePassword())));
		}
		HttpProxyBean p = req.getHttpProxyBean();
		if (p != null && p.getUsername() != null) {
			l.add(new HttpHeader("Proxy-Authorization", basic(p.getUsername(), p.getPassword())));
		}
		return l;
	}

	private static String basic(String user, String password) {
		String s = user + ":" + (password == null ? "" : password);
		return "Basic " + Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Writes the body (closing the stream) to a new file under the request's temp path.
	 */
	protected static HttpRsp response(DefaultHttpReq req, String url, int status, List<HttpHeader> headers, InputStream in)
			throws IOException {
		File file = new File(req.getTempFilePath(), UUID.randomUUID().toString());
		try (OutputStream out = new FileOutputStream(file)) {
			if (in != null) {
				in.transferTo(out);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
		HttpRsp.Data data = new HttpRsp.Data();
		data.setDataFilePath(file.getAbsolutePath());
		for (HttpHeader h : headers) {
			if ("Content-Disposition".equalsIgnoreCase(h.getName()) && h.getValue().toLowerCase().startsWith("attachment")) {
				data.setAttachment(true);
			}
		}
		if (req.isDumpCommunicationDetail() && Log.isDebugEnabled(2)) {
			Log.debug(2, "[" + req.getSingleDialogueId() + "] " + req.getMethod() + " " + url + " -> " + status + " " + headers);
		}
		return new HttpRsp(status, headers, data);
	}
}
