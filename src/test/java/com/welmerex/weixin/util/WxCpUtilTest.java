/*
 * Tests WxCpUtil on requests that WxFixture builds, through the parts it exposes: common, toUser,
 * toWxServer and wxRsp. WxFixture.start runs once before the tests and stop once after them. The
 * start also registers a second app, cpapp8, which a test selects by setting the
 * WX_SERVICE_WXAPPID request attribute. Send tests check their results by reading back the JSON
 * bodies that WxServerStandIn recorded on /cgi-bin/message/send. Removing WX_XML_MESSAGE from a
 * request turns it into one that carries no incoming message.
 */
package com.welmerex.weixin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmerex.commons.config.SysConfig;
import com.welmerex.weixin.WxConstant;
import com.welmerex.weixin.WxFixture;
import com.welmerex.weixin.bean.IWxCpUser;
import com.welmerex.weixin.bean.IWxOpenIdConvertInfo;
import com.welmerex.weixin.portal.appservice.service.AppWmsSerManageService;
import com.welmerex.weixin.portal.appservice.vo.AppServiceBean;
import com.welmerex.weixin.service.WxServerStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class WxCpUtilTest {

	@BeforeClass
	public static void start() throws Exception {
		WxFixture.start();
		// The "8" given here comes back as agentid on sends made through cpapp8 from a request
		// without a message, as the @all test checks.
		AppWmsSerManageService.addApp("cpapp8", AppServiceBean.cp("svc-cp8", "corp1", "cpsecret", WxFixture.TOKEN,
				WxFixture.AES_KEY, "8"));
	}

	@AfterClass
	public static void stop() {
		WxFixture.stop();
	}

	@Test
	public void commonReadsTheAppAndTheRequest() throws Exception {
		WxCpUtil cp = new WxCpUtil(WxFixture.request(true));
		assertEquals("hello", cp.common.getCustomParam("greeting"));
		// isValid(1) waits up to one second, so this passes only if the data source hands out a
		// working connection.
		assertTrue(cp.common.getDataSource("db1").getConnection().isValid(1));
		// Agent 7 is read from the incoming message that WxFixture puts on the request.
		assertEquals(Integer.valueOf(7), cp.common.getWxMessage().getAgentId());
		assertEquals(SysConfig.baseurl + "wxapps/cpapp/m1/img/a.png", cp.common.getAbsolutePath("img\\a.png"));
		assertEquals("http://localhost/wxapps/cpapp/m1/img/a.png", cp.common.getModuleResUrl("img\\a.png"));
	}

	@Test
	public void requestSourceIsTheWeChatServerOnlyWithAMessage() {
		// Source is 0 while the request holds WX_XML_MESSAGE and 1 once it is removed.
		assertEquals(0, new WxCpUtil(WxFixture.request(true)).common.getRequestSource());
		MockHttpServletRequest menu = WxFixture.request(true);
		menu.removeAttribute(WxConstant.WX_XML_MESSAGE);
		assertEquals(1, new WxCpUtil(menu).common.getRequestSource());
	}

	@Test
	public void toUserSendsEveryKindToTheUserToken() throws Exception {
		WxCpUtil cp = new WxCpUtil(WxFixture.request(true));
		cp.toUser.sendTextMsg("hi", "lisi");
		cp.toUser.sendImageMsg("i1", "lisi");
		cp.toUser.sendFileMsg("f1", "lisi");
		cp.toUser.sendVoiceMsg("v1", "lisi");
		cp.toUser.sendVideoMsg("m1", "t", "d", "lisi");
		cp.toUser.sendNewsMsg("T", "d", "http://u", "http://p", "lisi");
		// nCopies gives two equal maps, so the message carries two articles, as asserted at
		// sent(6).
		cp.toUser.sendNewsMsg(Collections.nCopies(2, Map.of("title", "T2")), "lisi");
		cp.toUser.sendNewssMsg("T", "d", "http://u", "th1", "me", "c", "1", "lisi");
		cp.toUser.sendNewssListMsg(Collections.nCopies(2, Map.of("title", "T3", "thumbMediaId", "th2")), "lisi");
		// The nine sends above come back in the same order as the last nine bodies, so sent.get(i)
		// lines up with types[i].
		List<JsonObject> sent = sent(9);
		String[] types = { "text", "image", "file", "voice", "video", "news", "news", "mpnews", "mpnews" };
		for (int i = 0; i < types.length; i++) {
			JsonObject m = sent.get(i);
			// msgtype, touser and agentid are joined into one string so that a single assertion
			// checks all three per message.
			assertEquals(types[i] + " lisi 7", m.get("msgtype").getAsString() + " " + m.get("touser").getAsString() + " "
					+ m.get("agentid").getAsString());
		}
		assertEquals("hi", sent.get(0).getAsJsonObject("text").get("content").getAsString());
		assertEquals("f1", sent.get(2).getAsJsonObject("file").get("media_id").getAsString());
		assertEquals("t", sent.get(4).getAsJsonObject("video").get("title").getAsString());
		JsonObject news = article(sent.get(5), "news");
		assertEquals("http://u http://p", news.get("url").getAsString() + " " + news.get("picurl").getAsString());
		assertEquals(2, sent.get(6).getAsJsonObject("news").getAsJsonArray("articles").size());
		JsonObject mpnews = article(sent.get(7), "mpnews");
		assertEquals("d http://u th1 me 1", mpnews.get("digest").getAsString() + " "
				+ mpnews.get("content_source_url").getAsString() + " " + mpnews.get("thumb_media_id").getAsString() + " "
				+ mpnews.get("author").getAsString() + " " + mpnews.get("show_cover_pic").getAsString());
		// In the list form, the map key thumbMediaId becomes thumb_media_id.
		assertEquals("th2", article(sent.get(8), "mpnews").get("thumb_media_id").getAsString());
	}

	@Test
	public void sendsWithoutUserTokenGoToAllThroughTheMessageOrConfiguredAgent() throws Exception {
		// Both requests name cpapp8; only withMessage keeps the incoming message.
		MockHttpServletRequest withMessage = WxFixture.request(true), menu = WxFixture.request(true);
		withMessage.setAttribute(WxConstant.WX_SERVICE_WXAPPID, "cpapp8");
		menu.setAttribute(WxConstant.WX_SERVICE_WXAPPID, "cpapp8");
		menu.removeAttribute(WxConstant.WX_XML_MESSAGE);
		new WxCpUtil(withMessage).toUser.sendTextMsg("a");
		WxCpUtil cp = new WxCpUtil(menu);
		cp.toUser.sendImageMsg("i1");
		cp.toUser.sendFileMsg("f1");
		cp.toUser.sendVoiceMsg("v1");
		cp.toUser.sendVideoMsg("m1", "t", "d");
		cp.toUser.sendNewsMsg("T", "d", "http://u", "http://p");
		cp.toUser.sendNewsMsg(Collections.singletonList(Map.of("title", "T")));
		cp.toUser.sendNewssMsg("T", "d", "http://u", "th1", "me", "c", "0");
		cp.toUser.sendNewssListMsg(Collections.singletonList(Map.of("title", "T")));
		List<JsonObject> sent = sent(9);
		for (int i = 0; i < sent.size(); i++) {
			// With no user token every send goes to @all. The first send takes agent 7 from the
			// message even though cpapp8 is set; the menu sends fall back to cpapp8's configured
			// agent 8.
			assertEquals("@all " + (i == 0 ? "7" : "8"), sent.get(i).get("touser").getAsString() + " "
					+ sent.get(i).get("agentid").getAsString());
		}
	}

	@Test
	public void toWxServerReachesTheServer() throws Exception {
		MockHttpServletRequest menu = WxFixture.request(true);
		menu.removeAttribute(WxConstant.WX_XML_MESSAGE);
		WxCpUtil cp = new WxCpUtil(menu);
		File src = File.createTempFile("doc", ".txt");
		Files.write(src.toPath(), "content".getBytes());
		// The upload returns a media id, and downloading that id must give back the same bytes.
		String mediaId = cp.toWxServer.mediaUpload("file", src.getPath()).getMediaId();
		assertEquals("content", new String(Files.readAllBytes(cp.toWxServer.mediaDownload(mediaId).toPath())));
		String url = cp.toWxServer.getOAuth2Url("http://r", "s1");
		// The corp id corp1 appears as appid in the OAuth2 URL.
		assertTrue(url, url.contains("appid=corp1") && url.contains("&state=s1"));
		// WxServerStandIn.code gives a code that the server resolves to the named user. The
		// returned map holds user token, name, thumbnail and union id, and here the union id
		// equals the user id.
		Map<String, String> info = cp.toWxServer.getUserInfoByCode(WxServerStandIn.code("zhangsan"));
		assertEquals("zhangsan 张三 http://example.com/zhangsan.png zhangsan", info.get(WxConstant.STR_USER_TOEKN) + " "
				+ info.get(WxConstant.STR_USER_NAME) + " " + info.get(WxConstant.STR_USER_THUMBNAIL) + " "
				+ info.get(WxConstant.STR_USER_UNIONID));
		IWxCpUser user = cp.toWxServer.getUserByUserId("zhangsan");
		assertEquals("张三 1 工号=001", user.getName() + " " + user.getDepartIds()[0] + " "
				+ user.getExtAttrs().get(0).getName() + "=" + user.getExtAttrs().get(0).getValue());
		assertEquals("lisi", cp.toWxServer.openidToUserid("oCp_lisi"));
		IWxOpenIdConvertInfo open = cp.toWxServer.useridToOpenid("lisi", true);
		assertEquals("oCp_lisi corp1", open.getOpenid() + " " + open.getAppid());
		// useridToOpenid with false returns no appid.
		assertNull(cp.toWxServer.useridToOpenid("lisi", false).getAppid());
		assertTrue(cp.toWxServer.getAccessToken().length() > 0);
		assertEquals(Integer.valueOf(2), cp.toWxServer.getDeparts().get(2).getParentId());
	}

	@Test
	public void usersByDepartFollowDeepAndUserState() throws Exception {
		WxCpUtil cp = new WxCpUtil(WxFixture.request(true));
		// Depart 2 without deep lists lisi and zhaoliu. With deep, wangwu is added only when the
		// third argument is 1 and not when it is 0.
		assertEquals("[lisi, zhaoliu]", ids(cp.toWxServer.getUsersByDepart(2, false, 1)));
		assertEquals("[lisi, wangwu, zhaoliu]", ids(cp.toWxServer.getUsersByDepart(2, true, 1)));
		assertEquals("[lisi, zhaoliu]", ids(cp.toWxServer.getUsersByDepart(2, true, 0)));
		assertEquals("[zhaoliu]", ids(cp.toWxServer.getUsersByDepart(3, false, 0)));
	}

	@Test
	public void wxRspBuildsTheSixEncryptedReplies() {
		WxCpUtil cp = new WxCpUtil(WxFixture.request(true));
		// The six replies, one per method, are matched by index with expected below.
		String[] replies = { cp.wxRsp.createTextRspMsg("hello"), cp.wxRsp.createImgRspMsg("i1"),
				cp.wxRsp.createVoiceRspMsg("v1"), cp.wxRsp.createVideoRspMsg("m1", "t", "d"),
				cp.wxRsp.createNewsRspMsg("T", "d", "http://u", "http://p"),
				cp.wxRsp.createNewsRspMsg(Collections.nCopies(2, Map.of("title", "T2"))) };
		// The fragment for the single news reply also fixes the order: PicUrl comes before Url.
		String[] expected = { "<Content><![CDATA[hello]]>", "<MediaId><![CDATA[i1]]>", "<MediaId><![CDATA[v1]]>",
				"<Title><![CDATA[t]]>", "<PicUrl><![CDATA[http://p]]></PicUrl><Url><![CDATA[http://u]]>",
				"<ArticleCount>2</ArticleCount>" };
		for (int i = 0; i < replies.length; i++) {
			// Replies are encrypted, so each is decrypted first. Whitespace between tags is
			// stripped so that the fragments match whatever the indentation.
			String plain = WxFixture.decrypt(replies[i], true).replaceAll(">\\s+<", "><");
			// zhangsan is the sender of the fixture's message, so each reply must address it.
			assertTrue(plain, plain.contains(expected[i]) && plain.contains("<ToUserName><![CDATA[zhangsan]]>"));
		}
	}

	private static String ids(List<IWxCpUser> users) {
		// The ids joined in list order, e.g. "[lisi, zhaoliu]".
		return users.stream().map(IWxCpUser::getUserId).toList().toString();
	}

	private static JsonObject article(JsonObject message, String type) {
		// Returns the first article under the given message type's articles array.
		return message.getAsJsonObject(type).getAsJsonArray("articles").get(0).getAsJsonObject();
	}

	/** The last n messages the server received on message/send. */
	private static List<JsonObject> sent(int n) {
		// received holds every body posted to this path during the run, so only the tail is taken.
		// It throws if fewer than n bodies were recorded.
		List<String> all = WxServerStandIn.received("/cgi-bin/message/send");
		return all.subList(all.size() - n, all.size()).stream().map(s -> new JsonParser().parse(s).getAsJsonObject())
				.toList();
	}
}
