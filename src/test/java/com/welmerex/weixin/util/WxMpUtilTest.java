/*
 * Tests WxMpUtil on requests from WxFixture.request(false), whose incoming message comes from
 * oMp_alice. Unlike the WxCpUtil tests, passive replies are checked as returned, without
 * decrypting them. Customer-service sends are read back from the bodies WxServerStandIn recorded
 * on /cgi-bin/message/custom/send. Tests also cover OAuth2 codes and refresh, user paging, and how
 * a send picks its recipient when the request has no message.
 */
package com.welmerex.weixin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmerex.weixin.WxConstant;
import com.welmerex.weixin.WxFixture;
import com.welmerex.weixin.bean.IWxMpGroup;
import com.welmerex.weixin.bean.IWxMpOAuth2AccessToken;
import com.welmerex.weixin.bean.IWxMpUser;
import com.welmerex.weixin.bean.IWxMpUserList;
import com.welmerex.weixin.bean.impl.WxMpOAuth2AccessTokenImpl;
import com.welmerex.weixin.service.WxServerStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.chanjar.weixin.common.exception.WxErrorException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class WxMpUtilTest {

	@BeforeClass
	public static void start() throws Exception {
		WxFixture.start();
	}

	@AfterClass
	public static void stop() {
		WxFixture.stop();
	}

	private static WxMpUtil mp() {
		// Each call builds a fresh util on a new request that still carries the message.
		return new WxMpUtil(WxFixture.request(false));
	}

	@Test
	public void common() {
		MockHttpServletRequest request = WxFixture.request(false);
		WxMpUtil util = new WxMpUtil(request);
		assertEquals("oMp_alice", util.common.getWxMessage().getFromUserName());
		assertEquals("http://localhost/wxapps/mpapp/m1/a.png", util.common.getModuleResUrl("a.png"));
		assertEquals(0, util.common.getRequestSource());
		// The same util is used after the removal, and its source changes, so getRequestSource
		// reads the request on each call rather than at construction.
		request.removeAttribute(WxConstant.WX_XML_MESSAGE);
		assertEquals(1, util.common.getRequestSource());
	}

	@Test
	public void passiveReplies() {
		Map<String, String> item = new HashMap<String, String>();
		item.put("title", "T2");
		WxMpUtil util = mp();
		// Seven replies, the music one included, matched by index with expected.
		String[] replies = { util.wxRsp.createTextRspMsg("hello"), util.wxRsp.createImgRspMsg("i1"),
				util.wxRsp.createVoiceRspMsg("v1"), util.wxRsp.createVideoRspMsg("m1", "t", "d"),
				util.wxRsp.createNewsRspMsg("T", "d", "http://u", "http://p"),
				util.wxRsp.createNewsRspMsg(Arrays.asList(item, item)),
				util.wxRsp.createMusicRspMsg("t", "d", "http://m", "http://hq", "th") };
		String[] expected = { "<Content><![CDATA[hello]]>", "<MediaId><![CDATA[i1]]>", "<MediaId><![CDATA[v1]]>",
				"<Title><![CDATA[t]]>", "<Url><![CDATA[http://u]]>", "<ArticleCount>2</ArticleCount>",
				"<MusicUrl><![CDATA[http://m]]>" };
		for (int i = 0; i < replies.length; i++) {
			// Every reply must be addressed back to oMp_alice, the sender of the message.
			assertTrue(replies[i], replies[i].contains(expected[i]) && replies[i].contains("<ToUserName><![CDATA[oMp_alice]]>"));
		}
		// The single news reply must also carry the picture URL.
		assertTrue(replies[4].contains("<PicUrl><![CDATA[http://p]]>"));
	}

	@Test
	public void customerServiceSendsOfEveryKind() throws Exception {
		WxMpUtil util = mp();
		Map<String, String> item = new HashMap<String, String>();
		item.put("url", "http://u");
		// None of these sends names an openid, so each goes to the message sender, as the loop
		// checks.
		util.toUser.sendCustomTextMsg("hi");
		util.toUser.sendCustomImageMsg("i1");
		util.toUser.sendCustomVoiceMsg("v1");
		util.toUser.sendCustomVideoMsg("m1", "t", "d");
		util.toUser.sendCustomMusicMsg("t", "d", "http://m", "http://hq", "th");
		util.toUser.sendCustomNewsMsg("T", "d", "http://u", "http://p");
		util.toUser.sendCustomNewsMsg(Arrays.asList(item, item));
		List<JsonObject> sent = sent(7);
		String[] kinds = { "text", "image", "voice", "video", "music", "news", "news" };
		for (int i = 0; i < kinds.length; i++) {
			assertEquals(kinds[i], sent.get(i).get("msgtype").getAsString());
			assertEquals("oMp_alice", sent.get(i).get("touser").getAsString());
		}
		// The fifth argument of sendCustomMusicMsg becomes thumb_media_id.
		assertEquals("th", sent.get(4).getAsJsonObject("music").get("thumb_media_id").getAsString());
		JsonObject news = sent.get(5).getAsJsonObject("news").getAsJsonArray("articles").get(0).getAsJsonObject();
		assertEquals("http://u http://p", news.get("url").getAsString() + " " + news.get("picurl").getAsString());
		assertEquals(2, sent.get(6).getAsJsonObject("news").getAsJsonArray("articles").size());
	}

	@Test
	public void wxServerCalls() throws Exception {
		WxMpUtil util = mp();
		File src = File.createTempFile("pic", ".png");
		Files.write(src.toPath(), "png".getBytes());
		String mediaId = util.toWxServer.mediaUpload("image", src.getPath()).getMediaId();
		assertEquals("png", new String(Files.readAllBytes(util.toWxServer.mediaDownload(mediaId).toPath())));
		String url = util.toWxServer.getOAuth2Url("http://a/b?c=1", "snsapi_userinfo", "s1");
		assertTrue(url, url.contains("appid=wxmp1") && url.contains("redirect_uri=http%3A%2F%2Fa%2Fb%3Fc%3D1")
				&& url.contains("scope=snsapi_userinfo") && url.contains("state=s1"));
		// The code resolves to oMp_carol; the resulting token then fetches Carol's profile.
		IWxMpOAuth2AccessToken token = util.toWxServer.getOAuth2AccessToken(WxServerStandIn.code("oMp_carol"));
		assertEquals("oMp_carol", token.getOpenId());
		assertEquals("Carol", util.toWxServer.getUserByOAuth2AccessToken(token).getNickname());
		IWxMpUser bob = util.toWxServer.getUserByOpenid("oMp_bob");
		assertEquals("Bob vip 2 true", bob.getNickname() + " " + bob.getRemark() + " " + bob.getGroupid() + " " + bob.isSubscribe());
		assertTrue(util.toWxServer.getAccessToken().length() > 0);
		List<IWxMpGroup> groups = util.toWxServer.getGroups();
		assertEquals("2 星标组 1", groups.get(1).getId() + " " + groups.get(1).getName() + " " + groups.get(1).getCount());
		// An empty next openid asks for the list from its start.
		assertEquals(3, util.toWxServer.getUsers("").getTotal());
	}

	@Test
	public void mediaDownloadOnAMenuRequestGivesTheFile() throws Exception {
		File src = File.createTempFile("pic", ".png");
		Files.write(src.toPath(), "png".getBytes());
		String mediaId = mp().toWxServer.mediaUpload("image", src.getPath()).getMediaId();
		MockHttpServletRequest menu = WxFixture.request(false);
		menu.removeAttribute(WxConstant.WX_XML_MESSAGE);
		// Downloading needs no incoming message: it works on a menu request too.
		assertEquals("png", new String(Files.readAllBytes(new WxMpUtil(menu).toWxServer.mediaDownload(mediaId).toPath())));
	}

	@Test
	public void sendsGoToTheGivenOpenidElseToTheSender() throws Exception {
		mp().toUser.sendCustomTextMsg("a", "oMp_bob");
		// An empty openid falls back to the sender, and an empty article list is still sent.
		mp().toUser.sendCustomNewsMsg(new ArrayList<Map<String, String>>(), "");
		// sent(2).get(0) is the first of the two sends above, and sent(1) is the second.
		assertEquals("oMp_bob", sent(2).get(0).get("touser").getAsString());
		assertEquals("oMp_alice", sent(1).get(0).get("touser").getAsString());
		MockHttpServletRequest menu = WxFixture.request(false);
		menu.removeAttribute(WxConstant.WX_XML_MESSAGE);
		new WxMpUtil(menu).toUser.sendCustomVoiceMsg("v1", "oMp_carol");
		assertEquals("oMp_carol", sent(1).get(0).get("touser").getAsString());
		try {
			// Without a message and without an openid there is no recipient, so the send must
			// throw. fail() throws an AssertionError, which catch (Exception) does not catch, so a
			// send that succeeds still fails the test.
			new WxMpUtil(menu).toUser.sendCustomVoiceMsg("v1");
			fail();
		} catch (Exception expected) {
		}
		try {
			// A request built with true, as WxCpUtilTest uses, also makes a send without an openid
			// throw.
			new WxMpUtil(WxFixture.request(true)).toUser.sendCustomTextMsg("a");
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void usersArePagedByNextOpenid() throws Exception {
		List<String> ids = new ArrayList<String>();
		String next = "";
		// Each page is fetched from the previous page's next openid, and paging stops at the first
		// page with a count of 0.
		for (IWxMpUserList page; (page = mp().toWxServer.getUsers(next)).getCount() > 0; next = page.getNextOpenId()) {
			assertEquals(page.getCount(), page.getUsers().size());
			for (IWxMpUser user : page.getUsers()) {
				ids.add(user.getOpenId());
			}
		}
		assertEquals(Arrays.asList("oMp_alice", "oMp_bob", "oMp_carol"), ids);
	}

	@Test
	public void oauth2TokenRefreshesFromAStoredRefreshToken() throws Exception {
		WxMpUtil util = mp();
		IWxMpOAuth2AccessToken first = util.toWxServer.getOAuth2AccessToken(WxServerStandIn.code("oMp_bob"));
		// A token holding only the refresh token, like one an app has stored, is enough to
		// refresh.
		WxMpOAuth2AccessTokenImpl stored = new WxMpOAuth2AccessTokenImpl();
		stored.setRefreshToken(first.getRefreshToken());
		IWxMpOAuth2AccessToken fresh = util.toWxServer.refreshOAuth2AccessToken(stored);
		// A refresh must issue a new access token that is still bound to the same openid.
		assertNotEquals(first.getAccessToken(), fresh.getAccessToken());
		assertEquals("oMp_bob", fresh.getOpenId());
		assertEquals("Bob", util.toWxServer.getUserByOAuth2AccessToken(fresh).getNickname());
		stored.setRefreshToken("stale");
		try {
			util.toWxServer.refreshOAuth2AccessToken(stored);
			fail();
		} catch (WxErrorException e) {
			// The server's error code comes back through the exception's getError.
			assertEquals(40030, e.getError().getErrorCode());
		}
	}

	/** The last n customer-service messages the WeChat stand-in received. */
	private static List<JsonObject> sent(int n) {
		List<String> all = WxServerStandIn.received("/cgi-bin/message/custom/send");
		List<JsonObject> last = new ArrayList<JsonObject>();
		// Takes only the last n bodies, because earlier tests also post to this path. It throws if
		// fewer than n were recorded.
		for (String s : all.subList(all.size() - n, all.size())) {
			last.add(new JsonParser().parse(s).getAsJsonObject());
		}
		return last;
	}
}
