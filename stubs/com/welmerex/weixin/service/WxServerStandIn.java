package com.welmerex.weixin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

/**
 * Stand-in for the WeChat API servers (qyapi.weixin.qq.com for WeChat Work, api.weixin.qq.com and
 * file.api.weixin.qq.com for official accounts): a JDK HttpServer on a loopback port with its state
 * in memory. {@link #start()} binds a free port and sets ServiceFactory.SERVER_PROPERTY, so the
 * services ServiceFactory builds reach it; {@link #stop()} ends it and clears the setting. Each start
 * begins with empty state.
 * <p>
 * Users, departments, followers and groups come from the classpath resource wxserver-data.json next
 * to this class ("department", "userlist" with status 1 active / 2 disabled / 4 not following,
 * "followers", "groups"). Tokens: /cgi-bin/gettoken issues Cp tokens, /cgi-bin/token Mp tokens; every
 * other /cgi-bin call needs one (40001 otherwise), and its kind tells the shared paths apart
 * (media/upload, media/get, user/get).
 * <ul>
 * <li>both: media/upload (multipart "media"; Cp types image, voice, video, file; Mp image, voice,
 * video, thumb; 40004 otherwise) and media/get (the file with its name; 40007 for an unknown id)</li>
 * <li>Cp: message/send, user/getuserinfo (code from {@link #code}), user/get (userid), user/list and
 * user/simplelist (department_id, fetch_child, status: 0 all, else a mask of the user's status),
 * department/list, user/convert_to_openid (openid "oCp_" + userid; appid when agentid is given),
 * user/convert_to_userid</li>
 * <li>Mp: message/custom/send, user/info (openid), user/get (next_openid, {@link #pageSize} per
 * page), groups/get (counts from the followers), sns/oauth2/access_token (code from {@link #code},
 * scope snsapi_userinfo), sns/oauth2/refresh_token, sns/userinfo, sns/auth</li>
 * </ul>
 * The JSON bodies posted to message/send and message/custom/send are kept: {@link #received}.
 */
public class WxServerStandIn {

	/** Followers per page of the Mp user/get (next_openid) listing. */
	public static int pageSize = 2;

	private static HttpServer server;
	private static JsonObject data;
	/** access token -> "cp:" + corpid or "mp:" + appid */
	private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();
	/** "code:" + OAuth2 code, "sns:" + sns access token, "refresh:" + refresh token -> userid or openid */
	private static final Map<String, String> GRANTS = new ConcurrentHashMap<String, String>();
	private static final Map<String, Object[]> MEDIA = new ConcurrentHashMap<String, Object[]>();
	private static final Map<String, List<String>> RECEIVED = new ConcurrentHashMap<String, List<String>>();

	/** Starts the stand-in on a free loopback port and points ServiceFactory at it. */
	public static synchronized void start() throws IOException {
		stop();
		try (InputStream in = WxServerStandIn.class.getResourceAsStream("wxserver-data.json")) {
			data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", WxServerStandIn::handle);
		server.start();
		System.setProperty(ServiceFactory.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
	}

	/** Stops the stand-in, forgets its state and clears the setting. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		System.clearProperty(ServiceFactory.SERVER_PROPERTY);
		TOKENS.clear();
		GRANTS.clear();
		MEDIA.clear();
		RECEIVED.clear();
	}

	/** The JSON bodies received on path (e.g. "/cgi-bin/message/send"), oldest first. */
	public static List<String> received(String path) {
		List<String> list = RECEIVED.get(path);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	/** An OAuth2 code, as the authorize page would give it, for a Cp userid or an Mp openid. */
	public static String code(String user) {
		String code = id();
		GRANTS.put("code:" + code, user);
		return code;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = new HashMap<String, String>();
			String query = ex.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			JsonObject out = answer(ex, path, q, body);
			if (out != null) {
				send(ex, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8), null);
			}
		} catch (Exception e) {
			send(ex, "text/plain", error(40035, "invalid parameter: " + e).toString().getBytes(StandardCharsets.UTF_8), null);
		}
	}

	/** The JSON answer, or null when the media itself was sent. */
	private static JsonObject answer(HttpExchange ex, String path, Map<String, String> q, byte[] body)
			throws Exception {
		if (path.equals("/cgi-bin/gettoken") || path.equals("/cgi-bin/token")) {
			String id = path.equals("/cgi-bin/token") ? "mp:" + q.get("appid") : "cp:" + q.get("corpid");
			if (blank(q.get(path.equals("/cgi-bin/token") ? "secret" : "corpsecret")) || id.endsWith(":null")) {
				return error(40013, "invalid appid or secret");
			}
			String token = id();
			TOKENS.put(token, id);
			JsonObject o = new JsonObject();
			o.addProperty("access_token", token);
			o.addProperty("expires_in", 7200);
			return o;
		}
		if (path.startsWith("/sns/")) {
			return sns(path, q);
		}
		String app = TOKENS.get(String.valueOf(q.get("access_token")));
		if (app == null) {
			return error(40001, "invalid credential, access_token is invalid or not latest");
		}
		boolean cp = app.startsWith("cp:");
		JsonObject in = body.length > 0 && !path.equals("/cgi-bin/media/upload")
				? new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : null;
		switch (path) {
		case "/cgi-bin/message/send":
		case "/cgi-bin/message/custom/send":
			RECEIVED.computeIfAbsent(path, k -> new CopyOnWriteArrayList<String>())
					.add(new String(body, StandardCharsets.UTF_8));
			return error(0, "ok");
		case "/cgi-bin/media/upload":
			return upload(ex, q.get("type"), cp, body);
		case "/cgi-bin/media/get":
			Object[] media = MEDIA.get(String.valueOf(q.get("media_id")));
			if (media == null) {
				send(ex, "text/plain", error(40007, "invalid media_id").toString().getBytes(StandardCharsets.UTF_8), null);
			} else {
				send(ex, "application/octet-stream", (byte[]) media[2], "attachment; filename=\"" + media[1] + "\"");
			}
			return null;
		default:
			return cp ? cp(path, q, in, app.substring(3)) : mp(path, q);
		}
	}

	private static JsonObject upload(HttpExchange ex, String type, boolean cp, byte[] body) throws Exception {
		if (!(cp ? Arrays.asList("image", "voice", "video", "file") : Arrays.asList("image", "voice", "video", "thumb"))
				.contains(type)) {
			return error(40004, "invalid media type");
		}
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType == null || !contentType.contains("boundary=")) {
			// weixin-java-tools sends "multipart/form-data" without its boundary: the server reads
			// it from the body's first line
			String first = new String(body, 0, Math.min(body.length, 200), StandardCharsets.ISO_8859_1).split("\r\n")[0];
			contentType = "multipart/form-data; boundary=" + first.substring(2);
		}
		String multipartType = contentType;
		List<FileItem> items = new FileUpload(new DiskFileItemFactory()).parseRequest(new RequestContext() {
			public String getCharacterEncoding() {
				return "UTF-8";
			}

			public String getContentType() {
				return multipartType;
			}

			public int getContentLength() {
				return body.length;
			}

			public InputStream getInputStream() {
				return new ByteArrayInputStream(body);
			}
		});
		for (FileItem item : items) {
			if ("media".equals(item.getFieldName()) && !item.isFormField()) {
				String id = id();
				MEDIA.put(id, new Object[] { type, item.getName(), item.get() });
				JsonObject o = new JsonObject();
				o.addProperty("type", type);
				o.addProperty("thumb".equals(type) ? "thumb_media_id" : "media_id", id);
				o.addProperty("created_at", System.currentTimeMillis() / 1000);
				return o;
			}
		}
		return error(41005, "media data missing");
	}

	private static JsonObject cp(String path, Map<String, String> q, JsonObject in, String corpId) {
		JsonObject o = error(0, "ok");
		switch (path) {
		case "/cgi-bin/user/getuserinfo":
			String userId = GRANTS.remove("code:" + q.get("code"));
			if (userId == null) {
				return error(40029, "invalid code");
			}
			o.addProperty("UserId", userId);
			o.addProperty("DeviceId", "");
			return o;
		case "/cgi-bin/user/get":
			JsonObject user = find("userlist", "userid", q.get("userid"));
			return user == null ? error(60111, "userid not found") : merge(o, user);
		case "/cgi-bin/user/list":
		case "/cgi-bin/user/simplelist":
			o.add("userlist", users(q, path.endsWith("simplelist")));
			return o;
		case "/cgi-bin/department/list":
			o.add("department", data.get("department"));
			return o;
		case "/cgi-bin/user/convert_to_openid":
			String id = in.get("userid").getAsString();
			if (find("userlist", "userid", id) == null) {
				return error(60111, "userid not found");
			}
			o.addProperty("openid", "oCp_" + id);
			if (in.has("agentid")) {
				o.addProperty("appid", corpId);
			}
			return o;
		case "/cgi-bin/user/convert_to_userid":
			String openid = in.get("openid").getAsString();
			if (!openid.startsWith("oCp_") || find("userlist", "userid", openid.substring(4)) == null) {
				return error(46004, "user not exist");
			}
			o.addProperty("userid", openid.substring(4));
			return o;
		default:
			return error(48001, "api unauthorized");
		}
	}

	/** Cp users of department_id (and its sub-departments with fetch_child=1) whose status fits. */
	private static JsonArray users(Map<String, String> q, boolean simple) {
		Set<Integer> departs = new HashSet<Integer>();
		departs.add(Integer.valueOf(q.get("department_id")));
		for (int before = 0; before != departs.size() && "1".equals(q.get("fetch_child"));) {
			before = departs.size();
			for (JsonElement d : data.getAsJsonArray("department")) {
				if (departs.contains(d.getAsJsonObject().get("parentid").getAsInt())) {
					departs.add(d.getAsJsonObject().get("id").getAsInt());
				}
			}
		}
		int status = q.get("status") == null ? 0 : Integer.parseInt(q.get("status"));
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("userlist")) {
			JsonObject u = e.getAsJsonObject();
			boolean in = false;
			for (JsonElement d : u.getAsJsonArray("department")) {
				in |= departs.contains(d.getAsInt());
			}
			if (in && (status == 0 || (u.get("status").getAsInt() & status) != 0)) {
				JsonObject s = new JsonObject();
				for (String key : simple ? new String[] { "userid", "name", "department" } : new String[0]) {
					s.add(key, u.get(key));
				}
				list.add(simple ? s : u);
			}
		}
		return list;
	}

	private static JsonObject mp(String path, Map<String, String> q) {
		JsonObject o = new JsonObject();
		switch (path) {
		case "/cgi-bin/user/info":
			JsonObject user = find("followers", "openid", q.get("openid"));
			return user == null ? error(40003, "invalid openid") : merge(o, user);
		case "/cgi-bin/user/get":
			JsonArray followers = data.getAsJsonArray("followers");
			int start = 0;
			while (!blank(q.get("next_openid")) && start < followers.size()
					&& !followers.get(start++).getAsJsonObject().get("openid").getAsString().equals(q.get("next_openid"))) {
			}
			JsonArray page = new JsonArray();
			for (int i = start; i < followers.size() && page.size() < pageSize; i++) {
				page.add(followers.get(i).getAsJsonObject().get("openid"));
			}
			o.addProperty("total", followers.size());
			o.addProperty("count", page.size());
			JsonObject openids = new JsonObject();
			openids.add("openid", page);
			o.add("data", openids);
			o.addProperty("next_openid", page.size() == 0 ? "" : page.get(page.size() - 1).getAsString());
			return o;
		case "/cgi-bin/groups/get":
			JsonArray groups = new JsonArray();
			for (JsonElement g : data.getAsJsonArray("groups")) {
				JsonObject group = merge(new JsonObject(), g.getAsJsonObject());
				int count = 0;
				for (JsonElement f : data.getAsJsonArray("followers")) {
					count += f.getAsJsonObject().get("groupid").getAsInt() == group.get("id").getAsInt() ? 1 : 0;
				}
				group.addProperty("count", count);
				groups.add(group);
			}
			o.add("groups", groups);
			return o;
		default:
			return error(48001, "api unauthorized");
		}
	}

	private static JsonObject sns(String path, Map<String, String> q) {
		String openid;
		if (path.equals("/sns/userinfo") || path.equals("/sns/auth")) {
			openid = GRANTS.get("sns:" + q.get("access_token"));
			JsonObject user = find("followers", "openid", q.get("openid"));
			if (openid == null || !openid.equals(q.get("openid")) || user == null) {
				return error(40001, "invalid credential, access_token is invalid or not latest");
			}
			if (path.equals("/sns/auth")) {
				return error(0, "ok");
			}
			JsonObject o = merge(new JsonObject(), user);
			for (String key : new String[] { "subscribe", "subscribe_time", "remark", "groupid", "language" }) {
				o.remove(key);
			}
			o.add("privilege", new JsonArray());
			return o;
		}
		if (path.equals("/sns/oauth2/access_token")) {
			openid = GRANTS.remove("code:" + q.get("code"));
			if (openid == null) {
				return error(40029, "invalid code");
			}
		} else if (path.equals("/sns/oauth2/refresh_token")) {
			openid = GRANTS.get("refresh:" + q.get("refresh_token"));
			if (openid == null) {
				return error(40030, "invalid refresh_token");
			}
		} else {
			return error(48001, "api unauthorized");
		}
		String token = id();
		String refresh = path.endsWith("refresh_token") ? q.get("refresh_token") : id();
		GRANTS.put("sns:" + token, openid);
		GRANTS.put("refresh:" + refresh, openid);
		JsonObject o = new JsonObject();
		o.addProperty("access_token", token);
		o.addProperty("expires_in", 7200);
		o.addProperty("refresh_token", refresh);
		o.addProperty("openid", openid);
		o.addProperty("scope", "snsapi_userinfo");
		return o;
	}

	private static JsonObject find(String list, String key, String value) {
		for (JsonElement e : data.getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject merge(JsonObject target, JsonObject source) {
		for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
			target.add(entry.getKey(), entry.getValue());
		}
		return target;
	}

	private static JsonObject error(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("errcode", code);
		o.addProperty("errmsg", message);
		return o;
	}

	private static String id() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static boolean blank(String s) {
		return s == null || s.isEmpty();
	}

	private static void send(HttpExchange ex, String contentType, byte[] content, String disposition)
			throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		if (disposition != null) {
			ex.getResponseHeaders().set("Content-disposition", disposition);
		}
		ex.sendResponseHeaders(200, content.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(content);
		}
	}
}
