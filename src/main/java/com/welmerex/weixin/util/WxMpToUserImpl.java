/*
 * Sends customer-service messages for the current service account. Each public method fills a
 * library builder for its message kind and passes it to send, which picks the recipient, sets it
 * on the builder, builds the message and sends it through the account service found from the
 * request's appid attribute. Overloads without a recipient pass null, so the sender of the message
 * stored on the request becomes the recipient.
 */
package com.welmerex.weixin.util;

import com.welmerex.weixin.WxConstant;
import com.welmerex.weixin.bean.IWxMpMessage;
import com.welmerex.weixin.service.ServiceFactory;
import com.welmerex.weixin.util.interfaces.IWxMpToUser;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import me.chanjar.weixin.mp.bean.WxMpCustomMessage;
import me.chanjar.weixin.mp.bean.custombuilder.BaseBuilder;
import me.chanjar.weixin.mp.bean.custombuilder.NewsBuilder;

/**
 * 公众号客服消息发送：未给openid时发给当前消息的发送者（客服消息没有@all），否则发给给定openid
 */
public class WxMpToUserImpl implements IWxMpToUser {
	/**
	 * Source of both the incoming message, used for the default recipient, and the appid used to
	 * find the service.
	 */
	private HttpServletRequest request;

	public WxMpToUserImpl(HttpServletRequest request) {
		this.request = request;
	}

	public void sendCustomTextMsg(String content) throws Exception {
		sendCustomTextMsg(content, null);
	}

	public void sendCustomTextMsg(String content, String userToken) throws Exception {
		send(WxMpCustomMessage.TEXT().content(content), userToken);
	}

	public void sendCustomImageMsg(String mediaId) throws Exception {
		sendCustomImageMsg(mediaId, null);
	}

	public void sendCustomImageMsg(String mediaId, String userToken) throws Exception {
		send(WxMpCustomMessage.IMAGE().mediaId(mediaId), userToken);
	}

	public void sendCustomVoiceMsg(String mediaId) throws Exception {
		sendCustomVoiceMsg(mediaId, null);
	}

	public void sendCustomVoiceMsg(String mediaId, String userToken) throws Exception {
		send(WxMpCustomMessage.VOICE().mediaId(mediaId), userToken);
	}

	public void sendCustomVideoMsg(String mediaId, String title, String description) throws Exception {
		sendCustomVideoMsg(mediaId, title, description, null);
	}

	public void sendCustomVideoMsg(String mediaId, String title, String description, String userToken) throws Exception {
		send(WxMpCustomMessage.VIDEO().mediaId(mediaId).title(title).description(description), userToken);
	}

	public void sendCustomMusicMsg(String title, String description, String musicUrl, String hqMusicUrl, String thumbMediaId) throws Exception {
		sendCustomMusicMsg(title, description, musicUrl, hqMusicUrl, thumbMediaId, null);
	}

	public void sendCustomMusicMsg(String title, String description, String musicUrl, String hqMusicUrl, String thumbMediaId, String openId) throws Exception {
		// The last parameter is named openId here but plays the same role as userToken in the
		// other kinds.
		send(WxMpCustomMessage.MUSIC().title(title).description(description).musicUrl(musicUrl).hqMusicUrl(hqMusicUrl)
				.thumbMediaId(thumbMediaId), openId);
	}

	public void sendCustomNewsMsg(String title, String description, String url, String picUrl) throws Exception {
		sendCustomNewsMsg(title, description, url, picUrl, null);
	}

	public void sendCustomNewsMsg(String title, String description, String url, String picUrl, String openId) throws Exception {
		send(WxMpCustomMessage.NEWS().addArticle(article(title, description, url, picUrl)), openId);
	}

	public void sendCustomNewsMsg(List<Map<String, String>> articles) throws Exception {
		sendCustomNewsMsg(articles, null);
	}

	/**
	 * 图文项的键同WmsUtil的图文应答：title、description、url、picurl
	 */
	public void sendCustomNewsMsg(List<Map<String, String>> articles, String openId) throws Exception {
		// Keys absent from a map yield null fields; articles are added in list order.
		NewsBuilder builder = WxMpCustomMessage.NEWS();
		for (Map<String, String> map : articles) {
			builder.addArticle(article(map.get("title"), map.get("description"), map.get("url"), map.get("picurl")));
		}
		send(builder, openId);
	}

	/**
	 * Same shape as the enterprise variant but built on the service-account article class.
	 */
	private static WxMpCustomMessage.WxArticle article(String title, String description, String url, String picUrl) {
		WxMpCustomMessage.WxArticle article = new WxMpCustomMessage.WxArticle();
		article.setTitle(title);
		article.setDescription(description);
		article.setUrl(url);
		article.setPicUrl(picUrl);
		return article;
	}

	private void send(BaseBuilder<?> builder, String openId) throws Exception {
		// Null and the empty string both mean no recipient given, e.g. sendCustomTextMsg("hi", "")
		// replies to the message sender.
		if (openId == null || openId.isEmpty()) {
			Object message = request.getAttribute(WxConstant.WX_XML_MESSAGE);
			// Any attribute that is not an IWxMpMessage, null included, fails here before any
			// network call.
			if (!(message instanceof IWxMpMessage)) {
				throw new Exception("未指定openid且当前请求没有公众号消息!");
			}
			// The sender's openid becomes the recipient of the customer-service message.
			openId = ((IWxMpMessage) message).getFromUserName();
		}
		builder.toUser(openId);
		// The service is looked up again on every send rather than kept in a field.
		String appid = (String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
		ServiceFactory.getMpServiceByAppPath(appid).getWxMpService().customMessageSend(builder.build());
	}
}
