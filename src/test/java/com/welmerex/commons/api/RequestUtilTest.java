/*
 * Unit tests for request-side helpers: cookie storage and removal in AppContext, ParseRequest over
 * a Spring mock servlet request, form and URL encoding in URLEncodedUtil, and the string key
 * HttpRequestBean builds from its settings. Each test creates its own objects, so the tests share
 * no state and can run in any order.
 */
package com.welmerex.commons.api;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.welmerex.commons.api.ability.http.AttachFile;
import com.welmerex.commons.api.ability.http.FormParamter;
import com.welmerex.commons.api.ability.http.HttpCookie;
import com.welmerex.commons.api.ability.http.HttpRequestBean;
import com.welmerex.commons.api.util.ParseRequest;
import com.welmerex.commons.api.util.URLEncodedUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** AppContext cookies, ParseRequest on url-encoded requests, URLEncodedUtil and the request key. */
public class RequestUtilTest {

	/**
	 * Joins cookie names in list order, so each assertion checks both which cookies are kept and
	 * the order they were added in.
	 */
	private static String names(AppContext ctx) {
		return ctx.getCookies().stream().map(HttpCookie::getName).collect(Collectors.joining(","));
	}

	@Test
	public void contextCookies() {
		AppContext ctx = new AppContext();
		String url = "http://www.test.local/x/y";
		ctx.addCookie("a=1; Path=/; Secure", url);
		ctx.addCookie("b=2; Path=/x", url);
		ctx.addCookie("d=4", "http://other.local/");
		// This Domain does not match the host of the URL, so the cookie is not stored; the list
		// stays "a,b,d".
		ctx.addCookie("bad=1; Domain=evil.local", url);
		assertEquals("a,b,d", names(ctx));
		HttpCookie a = ctx.getCookies().get(0);
		assertTrue(a.isSecure());
		// The header says "Path", but the lookup uses lower case and still finds it, so attribute
		// names are matched without regard to case.
		assertEquals("/", a.getAttribute("path"));
		assertTrue(a.containsAttribute("secure"));
		assertFalse(ctx.getCookies().get(1).isSecure());

		// Nothing is removed: an empty path matches no stored cookie.
		ctx.removeCookie(null, "", null);
		// Every given criterion must match: "a" has path "/", not "/x", so it stays.
		ctx.removeCookie("a", "/x");
		assertEquals("a,b,d", names(ctx));
		// A null name matches any name, so only the path filter applies and "b" goes.
		ctx.removeCookie(null, "/x");
		assertEquals("a,d", names(ctx));
		ctx.removeCookie(null, null, "other.local");
		assertEquals("a", names(ctx));
		ctx.addCookie("d=4", "http://other.local/");
		// The one-argument form removes by name alone, whatever the cookie's path or domain.
		ctx.removeCookie("a");
		assertEquals("d", names(ctx));
		ctx.clearAllCookie();
		assertTrue(ctx.getCookies().isEmpty());
	}

	@Test
	public void parseUrlEncodedRequestAndRawBody() throws Exception {
		MockHttpServletRequest mr = new MockHttpServletRequest("POST", "/");
		mr.addParameter("n", "1", "2");
		mr.addParameter("s", "x");
		ParseRequest pr = new ParseRequest(mr);
		// getParameter gives the first of several values, here "1" out of "1","2".
		assertEquals("1", pr.getParameter("n").getValue());
		assertEquals(List.of("1", "2"), pr.getParameterValues("n").stream().map(FormParamter::getValue).collect(Collectors.toList()));
		assertEquals("x", pr.getParameterValues("s").get(0).getValue());
		// An unknown name gives null from getParameter but an empty list from getParameterValues.
		assertNull(pr.getParameter("none"));
		assertTrue(pr.getParameterValues("none").isEmpty());

		mr = new MockHttpServletRequest("POST", "/");
		mr.setContent("原文".getBytes(UTF_8));
		assertEquals("原文", new String(new ParseRequest(mr).getReqBody(), UTF_8));
		mr.setContent(new byte[0]);
		// An empty body gives null, not an empty array.
		assertNull(new ParseRequest(mr).getReqBody());
	}

	@Test
	public void urlEncoding() throws Exception {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("a", new FormParamter("a", "x y&"));
		// A list value repeats its key once per item, and the item holding an AttachFile is left
		// out of the form string.
		params.put("b", List.of(new FormParamter("b", "中"), new FormParamter("b", new AttachFile()), new FormParamter("b", "2")));
		// The space becomes "+", "&" becomes "%26" and 中 becomes its three UTF-8 bytes E4 B8 AD.
		assertEquals("a=x+y%26&b=%E4%B8%AD&b=2", URLEncodedUtil.format(params, "UTF-8"));
		assertEquals("a+b%2B%E4%B8%AD", URLEncodedUtil.encode("a b+中", "UTF-8"));
		assertEquals("a b+中", URLEncodedUtil.decode("a+b%2B%E4%B8%AD", "UTF-8"));
		// With a null charset the single byte E9 decodes to the character U+00E9.
		assertEquals("\u00e9", URLEncodedUtil.decode("%E9", null));

		// The scheme is lower-cased, spaces become "%20" in path and query, "+" in the path stays,
		// an "=" inside a value becomes "%3D" and the trailing "&" is kept.
		assertEquals("http://h:8080/a%20b/c+d?x=1%202&y=a%3Db&", URLEncodedUtil.processUrl("HTTP://h:8080/a b/c+d?x=1 2&y=a=b&", "UTF-8"));
		// Escapes already in the URL are kept as they are; only the raw 中 in the query is encoded.
		assertEquals("http://h/%E4%B8%AD?q=%E4%B8%AD", URLEncodedUtil.processUrl("http://h/%E4%B8%AD?q=中", "UTF-8"));
		// With a null charset a default other than UTF-8 is used, here giving two bytes for 中
		// instead of three.
		assertEquals("http://h/%D6%D0", URLEncodedUtil.processUrl("http://h/中", null));
		// A URL with no path gets "/" appended.
		assertEquals("http://h:8080/", URLEncodedUtil.processUrl("http://h:8080", "UTF-8"));
		// The existing escape "%3d" is upper-cased rather than encoded a second time.
		assertEquals("http://h/p?q=a%26b%3Dc&r=1", URLEncodedUtil.processUrl("http://h/p?q=a%26b%3dc&r=1", "UTF-8"));
	}

	@Test
	public void requestKey() {
		HttpRequestBean k = new HttpRequestBean();
		k.setUrl("/x");
		// With only the URL set, the key holds the URL and the default charset UTF-8.
		assertEquals("[/x][Charset=UTF-8]", k.getRequestKey());
		k.setMethod("GET");
		k.setEnctype(2);
		k.setHttpAuthenticate("basic");
		k.setHttpAuthenticateUserName("u");
		k.setCustomHttpPostContent("c");
		k.getFormParams().put("a", new FormParamter("a", "1"));
		k.getFormParams().put("f", List.of(new FormParamter("f", new AttachFile()), new FormParamter("f", "2")));
		k.addHeader("H", "v");
		k.addHeader("N", null);
		// Segments follow a fixed order: URL, method, charset, enctype, auth fields, custom
		// content, form params in insertion order, then headers. The unset password is written as
		// "null", the attachment value of "f" is skipped and header "N" is left out because its
		// value is null.
		assertEquals("[/x][Method=GET][Charset=UTF-8][Enctype=2][HttpAuthenticate=basic][HttpAuthenticateUserName=u]"
				+ "[HttpAuthenticatePassword=null][CustomHttpPostContent=c][a=1][f=2][H=v]", k.getRequestKey());
	}
}
