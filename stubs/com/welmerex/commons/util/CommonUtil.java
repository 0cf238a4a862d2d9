package com.welmerex.commons.util;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Stand-in for the platform's common utilities: HttpClient creation (a DefaultHttpClient on a
 * thread-safe pooling connection manager).
 */
@SuppressWarnings("deprecation")
public class CommonUtil {

	/**
	 * A client with a 60 s read and a 30 s connect timeout.
	 */
	public static DefaultHttpClient createHttpClient() {
		return createHttpClient(60000, 30000);
	}

	/**
	 * @param soTimeOut read timeout in milliseconds
	 * @param connTimeOut connect timeout in milliseconds
	 */
	public static DefaultHttpClient createHttpClient(int soTimeOut, int connTimeOut) {
		PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
		cm.setMaxTotal(100);
		cm.setDefaultMaxPerRoute(20);
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(params, soTimeOut);
		HttpConnectionParams.setConnectionTimeout(params, connTimeOut);
		return new DefaultHttpClient(cm, params);
	}
}
