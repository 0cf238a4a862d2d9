package com.welmerex.bcs.communication.http;

import com.welmerex.bcs.communication.bean.FileDataBean;
import com.welmerex.bcs.communication.http.bean.HttpHeader;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the maker's communication library: an HTTP response, its status, its headers and
 * its body kept in a file.
 */
public class HttpRsp implements Serializable {
	private static final long serialVersionUID = 1L;
	private final int statusCode;
	private final List<HttpHeader> headers;
	private final Data httpRspData;

	public HttpRsp(int statusCode, List<HttpHeader> headers, Data httpRspData) {
		this.statusCode = statusCode;
		this.headers = headers;
		this.httpRspData = httpRspData;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public List<HttpHeader> getHeaders() {
		return headers;
	}

	public Data getHttpRspData() {
		return httpRspData;
	}

	/**
	 * The response body; an attachment when the server sent Content-Disposition: attachment.
	 */
	public static class Data extends FileDataBean {
		private static final long serialVersionUID = 1L;
		private boolean attachment;

		public boolean isAttachment() {
			return attachment;
		}

		public void setAttachment(boolean attachment) {
			this.attachment = attachment;
		}
	}
}
