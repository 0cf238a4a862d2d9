/*
 * Exercises HttpUtil and HttpUtilWithOutEncode against one in-process HttpServer started before
 * all tests. The server echoes method, URI, lower-cased headers and body, answers /redir with a
 * 302, /chunked with an unsized body, and /raw by returning the body with the request's content
 * type as an attachment. Tests cover plain sends, request beans, context cookies, per-thread
 * cookie isolation, a multipart round trip and auth argument checks.
 */
package com.welmerex.commons.api;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.welmerex.commons.api.ability.http.*;
import com.welmerex.commons.api.util.ParseRequest;
import com.welmerex.weixin.WmsTempManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * HTTP sends and cookies against an echo server on a loopback port (it also serves as the
 * proxy). The server spells response header names its own way ("Content-type", "Set-cookie").
 */
public class HttpUtilTest {
	/**
	 * Each test gets its own folder, deleted afterwards, for files written by writeTo and for
	 * multipart sources.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private static HttpServer server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the OS pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/redir")) {
				ex.getResponseHeaders().add("Location", "/echo?from=redir");
				// A length of -1 sends no body, so the client sees only the status and Location
				// header.
				ex.sendResponseHeaders(302, -1);
				ex.close();
				return;
			}
			if (path.equals("/chunked")) {
				// Length 0 makes HttpServer use chunked encoding, so the client cannot know the
				// size and getContentLength must give -1.
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write("chunked".getBytes(UTF_8));
				ex.close();
				return;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (path.equals("/raw")) {
				// Echoing the request's content type keeps the multipart boundary, so the saved
				// reply parses back as the original request; no method or header lines are written
				// on this path.
				ex.getResponseHeaders().add("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
				ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=r");
			} else {
				ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
				ex.getResponseHeaders().add("Set-Cookie", "srv=1; Path=/");
				out.writeBytes((ex.getRequestMethod() + " " + ex.getRequestURI() + "\n").getBytes(UTF_8));
				// Names are lower-cased and repeated values joined with commas, so tests match
				// lines such as "x-a: 1,2" however the client spelled them.
				ex.getRequestHeaders().forEach((k, v) -> out.writeBytes((k.toLowerCase() + ": " + String.join(",", v) + "\n").getBytes(UTF_8)));
			}
			out.writeBytes(ex.getRequestBody().readAllBytes());
			ex.sendResponseHeaders(200, out.size());
			ex.getResponseBody().write(out.toByteArray());
			ex.close();
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void sendsAndReadsResponse() throws Exception {
		HttpUtil hu = new HttpUtil();
		// HttpUtil sends %2B as +, while HttpUtilWithOutEncode below keeps %2B as given.
		HttpResponseBean r = hu.sendGet(base + "/p?q=x%2By");
		String body = r.getResponseBody("UTF-8");
		assertEquals(200, r.getStatusCode());
		assertTrue(body, body.startsWith("GET /p?q=x+y\n"));
		assertEquals("text/plain; charset=UTF-8", r.getContentType());
		assertEquals(body.getBytes(UTF_8).length, r.getContentLength());
		assertEquals(-1, hu.sendGet(base + "/chunked").getContentLength());
		assertEquals(List.of("srv=1; Path=/"), r.getHeaders("Set-Cookie"));
		assertFalse(r.isAttachment());
		// The body is also saved to a file under WmsTempManager's temp folder; both writeTo forms
		// and the stream must return the same bytes.
		assertTrue(r.getResponseFile().getPath().startsWith(WmsTempManager.getTempDirPath()));
		assertArrayEquals(body.getBytes(UTF_8), Files.readAllBytes(r.getResponseFile().toPath()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		r.writeTo(out);
		File f = tmp.newFile();
		r.writeTo(f.getPath());
		try (InputStream in = r.getResponseFileInputStream()) {
			assertArrayEquals(out.toByteArray(), in.readAllBytes());
		}
		assertArrayEquals(out.toByteArray(), Files.readAllBytes(f.toPath()));
		assertTrue(new HttpUtilWithOutEncode().sendGet(base + "/p?q=x%2By").getResponseBody("UTF-8").startsWith("GET /p?q=x%2By\n"));

		body = hu.sendPost(base + "/p", "中文").getResponseBody("UTF-8");
		// A string body goes out as UTF-8 text/plain, a byte array as application/octet-stream.
		assertTrue(body, body.startsWith("POST /p\n") && body.contains("content-type: text/plain; charset=UTF-8\n") && body.endsWith("\n中文"));
		body = hu.sendCustomPostContent(base + "/p", new byte[] {65, 66}).getResponseBody("UTF-8");
		assertTrue(body, body.contains("content-type: application/octet-stream\n") && body.endsWith("\nAB"));
	}

	@Test
	public void sendHttpRequestOnBothLayers() throws Exception {
		// Each check runs against both client layers so they behave alike for requests built from
		// a bean.
		for (HttpUtilBase hu : new HttpUtilBase[] {new HttpUtil(), new HttpUtilWithOutEncode()}) {
			HttpRequestBean req = new HttpRequestBean();
			req.setUrl(base + "/form");
			req.setMethod("post");
			// A list value sends one pair per entry in order, so "n" is encoded n=1&n=%E4%BA%8C,
			// and & inside a value becomes %26.
			req.getFormParams().put("n", List.of(new FormParamter("n", "1"), new FormParamter("n", "二")));
			req.getFormParams().put("m", new FormParamter("m", "a&b"));
			req.addHeader("X-A", "1");
			req.addHeader("X-A", "2");
			req.setRefererUrl("http://ref/");
			req.setHttpAuthenticate("basic");
			req.setHttpAuthenticateUserName("u");
			req.setHttpAuthenticatePassword("p");
			String b = hu.sendHttpRequest(req).getResponseBody("UTF-8");
			// Two addHeader calls with one name reach the server as one header holding both
			// values; the authorization line is the Basic encoding of the user name and password
			// set above.
			for (String s : new String[] {"POST /form\n", "x-a: 1,2\n", "referer: http://ref/\n", "authorization: Basic dTpw\n",
					"content-type: application/x-www-form-urlencoded; charset=UTF-8\n", "n=1&n=%E4%BA%8C", "m=a%26b"}) {
				assertTrue(b, b.contains(s));
			}
			req.setMethod("get");
			b = hu.sendHttpRequest(req).getResponseBody("UTF-8");
			assertTrue(b, b.startsWith("GET /form?") && b.contains("n=1&n=%E4%BA%8C"));

			req = new HttpRequestBean();
			req.setUrl(base + "/redir");
			req.setMethod("get");
			// With auto-redirect off the 302 itself is returned; turned on, the client follows
			// Location to /echo.
			req.setAutoRedirect(false);
			HttpResponseBean r = hu.sendHttpRequest(req);
			assertEquals(302, r.getStatusCode());
			assertEquals("/echo?from=redir", r.getHeader("Location"));
			req.setAutoRedirect(true);
			assertTrue(hu.sendHttpRequest(req).getResponseBody("UTF-8").startsWith("GET /echo?from=redir\n"));

			ProxyBean proxy = new ProxyBean();
			proxy.setAddr("127.0.0.1");
			proxy.setPort(server.getAddress().getPort());
			proxy.setUsername("pu");
			proxy.setPassword("pp");
			// The target port is not the server's, so a reply echoing the absolute URL shows the
			// request went through the proxy, with the proxy credentials in Proxy-Authorization.
			req.setUrl("http://127.0.0.1:1/x");
			req.setProxyBean(proxy);
			b = hu.sendHttpRequest(req).getResponseBody("UTF-8");
			assertTrue(b, b.startsWith("GET http://127.0.0.1:1/x\n") && b.contains("proxy-authorization: Basic cHU6cHA=\n"));
		}
	}

	@Test
	public void contextCookiesSentAndStoredOnBothLayers() {
		for (int i = 0; i < 2; i++) {
			AppContext ctx = new AppContext();
			// The cookie is added for the server URL, so it goes with /c; the server's srv cookie
			// is then stored as the second entry.
			ctx.addCookie("k=v; Path=/", base + "/");
			HttpUtilBase hu = i == 0 ? new HttpUtil(ctx) : new HttpUtilWithOutEncode(ctx);
			String b = hu.sendGet(base + "/c").getResponseBody("UTF-8");
			assertTrue(b, b.contains("cookie: k=v\n"));
			assertEquals("srv", ctx.getCookies().get(1).getName());
			// A client with no context sends no cookie, so cookies do not leak between instances.
			assertFalse(new HttpUtil().sendGet(base + "/c").getResponseBody("UTF-8").contains("cookie:"));
		}
	}

	@Test
	public void concurrentSendsKeepTheirOwnCookies() throws Exception {
		// Eight threads each send 100 requests with their own context; a thread returns its id
		// only if every reply carried exactly its own id cookie, otherwise the offending cookie
		// line, which fails the assertion with that line shown.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<String>> results = new ArrayList<Future<String>>();
		for (int t = 0; t < 8; t++) {
			String id = "id=t" + t;
			results.add(pool.submit(() -> {
				AppContext ctx = new AppContext();
				ctx.addCookie(id + "; Path=/", base + "/");
				HttpUtil hu = new HttpUtil(ctx);
				for (int i = 0; i < 100; i++) {
					String b = hu.sendGet(base + "/c").getResponseBody("UTF-8");
					String cookie = b.substring(b.indexOf("cookie: "), b.indexOf('\n', b.indexOf("cookie: ")));
					if (!cookie.contains(id) || cookie.indexOf("id=") != cookie.lastIndexOf("id=")) {
						return cookie;
					}
				}
				return id;
			}));
		}
		for (int t = 0; t < 8; t++) {
			assertEquals("id=t" + t, results.get(t).get());
		}
		pool.shutdown();
	}

	@Test
	public void multipartSentAndParsed() throws Exception {
		File src = tmp.newFile();
		Files.write(src.toPath(), "a,b".getBytes(UTF_8));
		AttachFile file = new AttachFile();
		file.setFilename("名.csv");
		file.setDataFilePath(src.getPath());
		file.setContenttype("text/csv");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("t", List.of(new FormParamter("t", file), new FormParamter("t", "文本")));
		params.put("s", new FormParamter("s", "x"));
		// /raw echoes the multipart body with its content type, so the saved response is the very
		// request to parse.
		HttpResponseBean r = new HttpUtil().sendMultipart(base + "/raw", params);
		assertTrue(r.isAttachment());

		// setContentType of the mock needs spring-web; the content type is given by the getter
		MockHttpServletRequest mr = new MockHttpServletRequest("POST", "/") {
			@Override
			public String getContentType() {
				return r.getContentType();
			}
		};
		mr.setContent(Files.readAllBytes(r.getResponseFile().toPath()));
		ParseRequest pr = new ParseRequest(mr);
		assertEquals("x", pr.getParameter("s").getValue());
		// getParameter("t") yields the text while getParameterValues keeps the file at index 0;
		// the two names s and t give a size of 2.
		assertEquals("文本", pr.getParameter("t").getValue());
		AttachFile got = (AttachFile) pr.getParameterValues("t").get(0).getValue();
		assertEquals("名.csv", got.getFilename());
		assertEquals("text/csv", got.getContenttype());
		assertEquals("a,b", new String(got.getData(), UTF_8));
		assertEquals(2, pr.getAllParameters().size());
	}

	@Test
	public void authArgumentsRequired() {
		HttpRequestBean req = new HttpRequestBean();
		req.setUrl(base + "/p");
		req.setMethod("get");
		req.setHttpAuthenticate("basic");
		req.setHttpAuthenticatePassword("p");
		// Basic auth with a password but no user name is rejected before sending; below, a user
		// name without a password is rejected too, on the other layer.
		assertThrows(IllegalArgumentException.class, () -> new HttpUtil().sendHttpRequest(req));
		req.setHttpAuthenticateUserName("u");
		req.setHttpAuthenticatePassword(null);
		assertThrows(IllegalArgumentException.class, () -> new HttpUtilWithOutEncode().sendHttpRequest(req));
	}
}
