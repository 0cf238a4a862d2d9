package com.welmerex.bcs.dataprocess.httpsetcookie;

import com.welmerex.commons.log.impl.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.message.BasicHeader;

/**
 * Stand-in for the maker's data-process library: moves cookies between an HttpClient's cookie
 * store and explicit Cookie / Set-Cookie header values for a URL.
 */
@SuppressWarnings("deprecation")
public class HttpCookiesProcess {

	/**
	 * The Cookie header value of the store's unexpired cookies that match the URL, or null when
	 * none does.
	 */
	public static String getCookieStrFromHttpClient(HttpClient hc, String url) throws Exception {
		CookieOrigin origin = origin(url);
		CookieSpec spec = new BrowserCompatSpec();
		List<Cookie> cookies = new ArrayList<Cookie>();
		for (Cookie c : store(hc).getCookies()) {
			if (!c.isExpired(new Date()) && spec.match(c, origin)) {
				cookies.add(c);
			}
		}
		return cookies.isEmpty() ? null : spec.formatCookies(cookies).get(0).getValue();
	}

	/**
	 * Stores each Set-Cookie value received from the URL; a cookie the URL may not set is logged
	 * and skipped.
	 */
	public static void setCookieToHttpClient(HttpClient hc, List<String> setCookies, String url) throws Exception {
		CookieOrigin origin = origin(url);
		CookieSpec spec = new BrowserCompatSpec();
		for (String setCookie : setCookies) {
			try {
				for (Cookie c : spec.parse(new BasicHeader("Set-Cookie", setCookie), origin)) {
					spec.validate(c, origin);
					store(hc).addCookie(c);
				}
			} catch (MalformedCookieException e) {
				Log.warn(2, "无效的Cookie，拒绝设置：" + setCookie, e);
			}
		}
	}

	private static CookieStore store(HttpClient hc) {
		return ((AbstractHttpClient) hc).getCookieStore();
	}

	private static CookieOrigin origin(String url) throws Exception {
		URL u = new URL(url);
		int port = u.getPort() < 0 ? u.getDefaultPort() : u.getPort();
		return new CookieOrigin(u.getHost(), port, u.getPath().isEmpty() ? "/" : u.getPath(), "https".equalsIgnoreCase(u.getProtocol()));
	}
}
