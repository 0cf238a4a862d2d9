package com.welmerex.example;

import com.welmerex.weixin.WxConstant;
import com.welmerex.weixin.bean.impl.WmsWxMpXmlMessageImpl;
import com.welmerex.weixin.portal.appservice.service.AppWmsSerManageService;
import com.welmerex.weixin.portal.appservice.vo.AppServiceBean;
import com.welmerex.weixin.service.WxServerStandIn;
import com.welmerex.weixin.util.WxMpUtil;

import java.nio.charset.StandardCharsets;

import me.chanjar.weixin.mp.bean.WxMpXmlMessage;

import org.springframework.mock.web.MockHttpServletRequest;

/**
 * 示例：服务号应用收到一条文本消息.
 * 
 * <p>平台的部分：启动微信服务器替身（stubs/），注册一个服务号应用，按平台的方式解析收到的消息并设置请求属性；
 * 应用的部分：通过WxMpUtil构造被动应答，并用客服接口回发同样的文本。</p>
 * <p>用法：mvn -B -q compile exec:java -Dexec.args="你好"</p>
 */
public class WxMpExample {

	public static void main(String[] args) throws Exception {
		// All arguments joined by single spaces form the text, and with no arguments it is
		// "hello"; for example, args ["ni", "hao"] gives "ni hao".
		String text = args.length > 0 ? String.join(" ", args) : "hello";
		// 平台：微信服务器替身与一个服务号应用
		WxServerStandIn.start();
		try {
			AppWmsSerManageService.addApp("echoapp",
					AppServiceBean.mp("svc-echo", "wxecho", "echosecret", "echotoken", "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG"));
			// 平台：微信服务器转发来的消息
			String xml = "<xml><ToUserName>gh_echo</ToUserName><FromUserName>oEcho_user</FromUserName>"
					+ "<CreateTime>" + System.currentTimeMillis() / 1000 + "</CreateTime><MsgType>text</MsgType><Content>"
					+ text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</Content><MsgId>1</MsgId></xml>";
			// The content above escapes & first and then < and >, so the & inside the produced
			// &lt; and &gt; is not escaped a second time.
			MockHttpServletRequest request = new MockHttpServletRequest("POST", "/wms/echoapp");
			request.setContent(xml.getBytes(StandardCharsets.UTF_8));
			request.setAttribute(WxConstant.WX_SERVICE_WXAPPID, "echoapp");
			request.setAttribute(WxConstant.WX_APP_Module, "echo");
			// The XML is parsed once here, and the raw string is kept beside it, so
			// getWxCallBackBody on the wrapper returns this same XML.
			request.setAttribute(WxConstant.WX_XML_MESSAGE, new WmsWxMpXmlMessageImpl(WxMpXmlMessage.fromXml(xml), xml));

			// 应用：被动应答与客服消息
			WxMpUtil wxMpUtil = new WxMpUtil(request);
			// The content is read back from the message wrapped under WX_XML_MESSAGE, where the
			// XML parser has already undone the escaping.
			String content = wxMpUtil.common.getWxMessage().getContent();
			System.out.println("被动应答: " + wxMpUtil.wxRsp.createTextRspMsg(content));
			wxMpUtil.toUser.sendCustomTextMsg(content);
			System.out.println("微信服务器收到的客服消息: " + WxServerStandIn.received("/cgi-bin/message/custom/send"));
		} finally {
			WxServerStandIn.stop();
		}
	}
}
