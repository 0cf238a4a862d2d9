package com.welmerex.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmerex.commons.config.SysConfig;
import com.welmerex.weixin.bean.WxMediaResult;
import com.welmerex.weixin.service.WxServerStandIn;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.chanjar.weixin.common.exception.WxErrorException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

@SuppressWarnings("deprecation")
public class WmsUtilTest {

	@BeforeClass
	public static void start() throws Exception {
		WxFixture.start();
	}

	@AfterClass
	public static void stop() {
		WxFixture.stop();
	}

	@Test
	public void passiveRepliesAreEncryptedForCpAndAsSetForMp() throws Exception {
		// Cp replies come back encrypted, so each one is checked and decrypted with the fixture's
		// token and key before its content is inspected.
		WmsUtil cp = new WmsUtil(WxFixture.request(true));
		Map<String, String> item = new HashMap<String, String>();
		item.put("title", "T");
		item.put("picurl", "http://p");
		String[] replies = { cp.getTextRsp("hello"), cp.getImgRsp("i1"), cp.getVoiceRsp("v1"),
				cp.getVideoRsp("m1", "t", "d"), cp.getNewsRsp("T", "d", "http://p", "http://u"),
				cp.getNewsRsp(Collections.nCopies(11, item)) };
		String[] expected = { "<Content><![CDATA[hello]]>", "<MediaId><![CDATA[i1]]>", "<MediaId><![CDATA[v1]]>",
				"<Title><![CDATA[t]]>", "<PicUrl><![CDATA[http://p]]>", "<ArticleCount>10</ArticleCount>" };
		for (int i = 0; i < replies.length; i++) {
			String plain = WxFixture.decrypt(replies[i], true);
			assertTrue(plain, plain.contains(expected[i]) && plain.contains("<ToUserName><![CDATA[zhangsan]]>")
					&& plain.contains("<FromUserName><![CDATA[corp1]]>"));
		}
		// The Cp app gives an empty string for a music reply.
		assertEquals("", cp.getMusicRsp("t", "d", "http://m", "http://hq", "th"));

		WmsUtil mp = new WmsUtil(WxFixture.request(false));
		// Mp replies are plain while the encrypt flag is unset.
		String music = mp.createMusicRspMsg("t", "d", "http://m", "http://hq", "th");
		assertTrue(music, music.contains("<MusicUrl><![CDATA[http://m]]>") && music.contains("<ToUserName><![CDATA[oMp_alice]]>"));
		// MP is shared by all tests, so the flag is reset in finally to keep later Mp replies
		// plain.
		WxFixture.MP.setMessageIsencrypt("2");
		try {
			assertTrue(WxFixture.decrypt(mp.getTextRsp("hello"), false).contains("<Content><![CDATA[hello]]>"));
		} finally {
			WxFixture.MP.setMessageIsencrypt(null);
		}
	}

	@Test
	public void commonHelpersReadTheAppAndRequest() throws Exception {
		WmsUtil cp = new WmsUtil(WxFixture.request(true));
		// The parameter exists only for the Cp app's service; a missing name and the Mp app both
		// give an empty string.
		assertEquals("hello", cp.getCustomParam("greeting"));
		assertEquals("", cp.getCustomParam("none"));
		assertEquals("", new WmsUtil(WxFixture.request(false)).getCustomParam("greeting"));
		// "db1" is the H2 data source the fixture registers; an unknown name gives null.
		try (Connection c = cp.getDataSource("db1").getConnection()) {
			assertTrue(c.createStatement().executeQuery("select 1").next());
		}
		assertNull(cp.getDataSource("none"));
		// Backslashes become "/" and the relative path goes under "wxapps/<app>/<module>/"; a
		// leading "/" is dropped, as the next line shows.
		assertEquals(SysConfig.baseurl + "wxapps/cpapp/m1/img/a.png", cp.getAbsolutePath("img\\a.png"));
		assertEquals(SysConfig.baseurl + "wxapps/cpapp/m1/a.png", cp.getAbsolutePath("/a.png"));
		// Agent 7 comes from the AgentID element of the incoming message.
		assertEquals(Integer.valueOf(7), cp.getWxCpMessage().getAgentId());
		assertEquals("oMp_alice", new WmsUtil(WxFixture.request(false)).getWxMpMessage().getFromUserName());
	}

	@Test
	public void mediaUploadAndDownload() throws Exception {
		File src = File.createTempFile("doc", ".txt");
		Files.write(src.toPath(), "content".getBytes());
		MockHttpServletRequest request = WxFixture.request(true);
		WmsUtil cp = new WmsUtil(request);
		WxMediaResult up = cp.mediaUpload("file", src.getPath());
		File got = cp.mediaDownload(up.getMediaId());
		assertEquals("content", new String(Files.readAllBytes(got.toPath())));
		// Upload also stores the file's path relative to SysConfig.baseurl in a request attribute
		// keyed by the prefix plus media id, under the app and sender folders.
		String stored = (String) request.getAttribute(WxConstant.WMS_FILE_PREX_ + up.getMediaId());
		assertTrue(stored, stored.startsWith("data/wms/usermsg/cpapp/zhangsan/text/"));
		assertEquals("content", new String(Files.readAllBytes(new File(SysConfig.baseurl + stored).toPath())));
		try {
			cp.mediaDownload("unknown");
			fail();
		} catch (WxErrorException e) {
			assertEquals(40007, e.getError().getErrorCode());
		}
		WmsUtil mp = new WmsUtil(WxFixture.request(false));
		// The Mp app returns null for type "file" but uploads an "image".
		assertNull(mp.mediaUpload("file", src.getPath()));
		assertEquals("image", mp.mediaUpload("image", src.getPath()).getType());
	}

	@Test
	public void cpSendsGoToTheSenderThroughItsAgent() throws Exception {
		WmsUtil cp = new WmsUtil(WxFixture.request(true));
		cp.sendMpNews("me", "T1", "th1", "dg", "<p>c</p>", "http://s", "1");
		Map<String, String> article = new HashMap<String, String>();
		article.put("title", "T2");
		article.put("showCoverPic", "0");
		cp.sendMpNewsList(Arrays.asList(article, article));
		cp.sendFile("f1");
		List<String> all = WxServerStandIn.received("/cgi-bin/message/send");
		List<String> sent = all.subList(all.size() - 3, all.size());
		JsonObject news = json(sent.get(0)), list = json(sent.get(1)), file = json(sent.get(2));
		// The receiver is the message sender, not the "me" passed as first argument.
		assertEquals("zhangsan", news.get("touser").getAsString());
		assertEquals("7", news.get("agentid").getAsString());
		JsonObject first = news.getAsJsonObject("mpnews").getAsJsonArray("articles").get(0).getAsJsonObject();
		assertEquals("T1 th1 1", first.get("title").getAsString() + " " + first.get("thumb_media_id").getAsString()
				+ " " + first.get("show_cover_pic").getAsString());
		assertEquals(2, list.getAsJsonObject("mpnews").getAsJsonArray("articles").size());
		assertEquals("file f1", file.get("msgtype").getAsString() + " "
				+ file.getAsJsonObject("file").get("media_id").getAsString());
		try {
			new WmsUtil(WxFixture.request(false)).sendMpNews("me", "T1", "th1", "dg", "c", "http://s", "1");
			fail();
		} catch (Exception expected) {
		}
		assertThrows(Exception.class, () -> new WmsUtil(WxFixture.request(false)).sendFile("f2"));
		assertEquals(all.size(), WxServerStandIn.received("/cgi-bin/message/send").size());
	}

	@Test
	public void onlyCoverFlagOneShowsTheCover() throws Exception {
		WmsUtil cp = new WmsUtil(WxFixture.request(true));
		// An empty cover flag, in both the single and list forms, still gives show_cover_pic "0";
		// only "1" shows the cover.
		cp.sendMpNews("me", "T1", "th1", "dg", "c", "http://s", "");
		cp.sendMpNewsList(Arrays.asList(Collections.singletonMap("showCoverPic", "")));
		List<String> sent = WxServerStandIn.received("/cgi-bin/message/send");
		for (String s : sent.subList(sent.size() - 2, sent.size())) {
			JsonObject article = json(s).getAsJsonObject("mpnews").getAsJsonArray("articles").get(0).getAsJsonObject();
			assertEquals("0", article.get("show_cover_pic").getAsString());
		}
	}

	@Test
	public void mpCustomerServiceSendsGoToTheSender() throws Exception {
		WmsUtil mp = new WmsUtil(WxFixture.request(false));
		mp.sendMpCustomTextMsg("hi");
		mp.sendMpCustomImageMsg("i1");
		mp.sendMpCustomVoiceMsg("v1");
		// Indexes 0 to 2 assume no other test posts to this path before these three sends.
		List<String> sent = WxServerStandIn.received("/cgi-bin/message/custom/send");
		assertEquals("oMp_alice", json(sent.get(0)).get("touser").getAsString());
		assertEquals("hi", json(sent.get(0)).getAsJsonObject("text").get("content").getAsString());
		assertEquals("i1", json(sent.get(1)).getAsJsonObject("image").get("media_id").getAsString());
		assertEquals("v1", json(sent.get(2)).getAsJsonObject("voice").get("media_id").getAsString());
		try {
			// The Cp app refuses the Mp customer-service sends.
			new WmsUtil(WxFixture.request(true)).sendMpCustomVoiceMsg("v1");
			fail();
		} catch (Exception expected) {
		}
	}

	private static JsonObject json(String s) {
		return new JsonParser().parse(s).getAsJsonObject();
	}
}
