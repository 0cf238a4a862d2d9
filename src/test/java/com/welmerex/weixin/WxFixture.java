package com.welmerex.weixin;

import com.welmerex.commons.config.SysConfig;
import com.welmerex.weixin.bean.impl.WmsWxCpXmlMessageImpl;
import com.welmerex.weixin.bean.impl.WmsWxMpXmlMessageImpl;
import com.welmerex.weixin.portal.appservice.service.AppWmsSerManageService;
import com.welmerex.weixin.portal.appservice.vo.AppServiceBean;
import com.welmerex.weixin.portal.customparam.service.CustomparamService;
import com.welmerex.weixin.portal.dbservice.service.DBLinkManageService;
import com.welmerex.weixin.service.WxServerStandIn;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import me.chanjar.weixin.common.util.crypto.WxCryptUtil;
import me.chanjar.weixin.cp.bean.WxCpXmlMessage;
import me.chanjar.weixin.cp.util.xml.XStreamTransformer;
import me.chanjar.weixin.mp.bean.WxMpXmlMessage;

import org.h2.jdbcx.JdbcDataSource;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Shared fixture of the WeChat tests. start() (in @BeforeClass) starts the WeChat server stand-in,
 * points SysConfig.baseurl at a new temporary folder and registers two apps: CP_APP (corp "corp1",
 * agent 7, custom param greeting=hello, data source "db1" on H2) and MP_APP (appid "wxmp1", plain
 * replies until MP.setMessageIsencrypt("2")); stop() (in @AfterClass) stops the stand-in.
 * request(...) builds the request as the platform does: the app id, the module "m1" and the
 * incoming message from the app's user (Cp "zhangsan", Mp "oMp_alice").
 */
public class WxFixture {

	public static final String CP_APP = "cpapp", MP_APP = "mpapp", TOKEN = "token1";
	public static final String AES_KEY = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG";
	public static AppServiceBean CP, MP;

	public static void start() throws IOException {
		WxServerStandIn.start();
		SysConfig.baseurl = Files.createTempDirectory("wms").toString() + File.separator;
		CP = AppServiceBean.cp("svc-cp", "corp1", "cpsecret", TOKEN, AES_KEY, "7");
		MP = AppServiceBean.mp("svc-mp", "wxmp1", "mpsecret", TOKEN, AES_KEY);
		AppWmsSerManageService.addApp(CP_APP, CP);
		AppWmsSerManageService.addApp(MP_APP, MP);
		CustomparamService.addCustomparam("svc-cp", "greeting", "hello");
		JdbcDataSource db = new JdbcDataSource();
		db.setURL("jdbc:h2:mem:wms;DB_CLOSE_DELAY=-1");
		DBLinkManageService.addDataSource("svc-cp", "db1", db);
	}

	public static void stop() {
		WxServerStandIn.stop();
	}

	/** A request carrying the text message "hi" to the Cp or the Mp app. */
	public static MockHttpServletRequest request(boolean cp) {
		return request(cp, "text", "<Content><![CDATA[hi]]></Content>");
	}

	/** A request carrying a message of msgType with the given XML elements to the Cp or Mp app. */
	public static MockHttpServletRequest request(boolean cp, String msgType, String elements) {
		String xml = "<xml><ToUserName><![CDATA[" + (cp ? "corp1" : "gh_mp1") + "]]></ToUserName><FromUserName><![CDATA["
				+ (cp ? "zhangsan" : "oMp_alice") + "]]></FromUserName><CreateTime>1400000000</CreateTime><MsgType><![CDATA["
				+ msgType + "]]></MsgType>" + elements + "<MsgId>1</MsgId>" + (cp ? "<AgentID>7</AgentID>" : "") + "</xml>";
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/wms/" + (cp ? CP_APP : MP_APP));
		request.setContent(xml.getBytes(StandardCharsets.UTF_8));
		request.setAttribute(WxConstant.WX_SERVICE_WXAPPID, cp ? CP_APP : MP_APP);
		request.setAttribute(WxConstant.WX_APP_Module, "m1");
		request.setAttribute(WxConstant.WX_XML_MESSAGE, cp
				? new WmsWxCpXmlMessageImpl(XStreamTransformer.fromXml(WxCpXmlMessage.class, xml), xml)
				: new WmsWxMpXmlMessageImpl(WxMpXmlMessage.fromXml(xml), xml));
		return request;
	}

	/** The plain XML of an encrypted reply, checked and decrypted with TOKEN and AES_KEY. */
	public static String decrypt(String reply, boolean cp) {
		return new WxCryptUtil(TOKEN, AES_KEY, cp ? "corp1" : "wxmp1").decrypt(tag(reply, "MsgSignature"),
				tag(reply, "TimeStamp"), tag(reply, "Nonce"), reply);
	}

	private static String tag(String xml, String name) {
		return xml.replaceAll("(?s).*<" + name + ">(<!\\[CDATA\\[)?(.*?)(]]>)?</" + name + ">.*", "$2");
	}
}
