/*
 * Sends active messages to enterprise-account members through the current application. Each public
 * method builds a message of its kind and hands it to send, which stamps the agent id and
 * recipient and calls the service; overloads without a userToken pass "@all". News lists come from
 * maps keyed as in WmsUtil, and mpnews articles go through a MyWxCpMessage whose type is set by
 * hand.
 */
package com.welmerex.weixin.util;

import com.welmerex.weixin.chanjarimpl.cp.bean.MyWxCpMessage;
import com.welmerex.weixin.util.interfaces.IWxCpToUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import me.chanjar.weixin.cp.bean.WxCpMessage;
import me.chanjar.weixin.cp.bean.messagebuilder.NewsBuilder;

/**
 * 企业号发送消息到用户：经当前应用发给userToken，未给出时发给"@all"
 */
public class WxCpToUserImpl extends WxCpSupport implements IWxCpToUser {
	/**
	 * Recipient passed by every overload that takes no userToken.
	 */
	private static final String ALL = "@all";

	public WxCpToUserImpl(HttpServletRequest request) {
		super(request);
	}

	/**
	 * The agent id is resolved on each send, from the incoming message when present, else from the
	 * application config; a failure in agentId or the service lookup propagates before anything is
	 * sent.
	 */
	private void send(WxCpMessage message, String userToken) throws Exception {
		message.setAgentId(agentId());
		message.setToUser(userToken);
		service().messageSend(message);
	}

	public void sendTextMsg(String content) throws Exception {
		sendTextMsg(content, ALL);
	}

	public void sendTextMsg(String content, String userToken) throws Exception {
		send(WxCpMessage.TEXT().content(content).build(), userToken);
	}

	public void sendImageMsg(String mediaId) throws Exception {
		sendImageMsg(mediaId, ALL);
	}

	public void sendImageMsg(String mediaId, String userToken) throws Exception {
		send(WxCpMessage.IMAGE().mediaId(mediaId).build(), userToken);
	}

	public void sendFileMsg(String mediaId) throws Exception {
		sendFileMsg(mediaId, ALL);
	}

	public void sendFileMsg(String mediaId, String userToken) throws Exception {
		send(WxCpMessage.FILE().mediaId(mediaId).build(), userToken);
	}

	public void sendVoiceMsg(String mediaId) throws Exception {
		sendVoiceMsg(mediaId, ALL);
	}

	public void sendVoiceMsg(String mediaId, String userToken) throws Exception {
		send(WxCpMessage.VOICE().mediaId(mediaId).build(), userToken);
	}

	public void sendVideoMsg(String mediaId, String title, String description) throws Exception {
		sendVideoMsg(mediaId, title, description, ALL);
	}

	public void sendVideoMsg(String mediaId, String title, String description, String userToken) throws Exception {
		send(WxCpMessage.VIDEO().mediaId(mediaId).title(title).description(description).build(), userToken);
	}

	public void sendNewsMsg(String title, String description, String url, String picUrl) throws Exception {
		sendNewsMsg(title, description, url, picUrl, ALL);
	}

	public void sendNewsMsg(String title, String description, String url, String picUrl, String userToken) throws Exception {
		send(WxCpMessage.NEWS().addArticle(article(title, description, url, picUrl)).build(), userToken);
	}

	public void sendNewsMsg(List<Map<String, String>> articles) throws Exception {
		sendNewsMsg(articles, ALL);
	}

	/**
	 * 图文项键名同WmsUtil：title、description、url、picurl
	 */
	public void sendNewsMsg(List<Map<String, String>> articles, String userToken) throws Exception {
		NewsBuilder builder = WxCpMessage.NEWS();
		// Keys missing from a map leave that article field null; an empty list still reaches send
		// with no articles.
		for (Map<String, String> map : articles) {
			builder.addArticle(article(map.get("title"), map.get("description"), map.get("url"), map.get("picurl")));
		}
		send(builder.build(), userToken);
	}

	/**
	 * Plain article for the news type; fields are copied as given, nulls included.
	 */
	private static WxCpMessage.WxArticle article(String title, String description, String url, String picUrl) {
		WxCpMessage.WxArticle article = new WxCpMessage.WxArticle();
		article.setTitle(title);
		article.setDescription(description);
		article.setUrl(url);
		article.setPicUrl(picUrl);
		return article;
	}

	public void sendNewssMsg(String title, String description, String url, String picUrl, String author, String content, String showCoverPic) throws Exception {
		sendNewssMsg(title, description, url, picUrl, author, content, showCoverPic, ALL);
	}

	/**
	 * 描述作摘要，链接作原文链接，图片作封面素材（thumb_media_id）
	 */
	public void sendNewssMsg(String title, String description, String url, String picUrl, String author, String content, String showCoverPic, String userToken) throws Exception {
		// The single article is wrapped in a one-element list so it shares the mpnews path with
		// sendNewssListMsg.
		List<MyWxCpMessage.MyWxMpMassNewsArticle> articles = new ArrayList<>();
		articles.add(article(title, description, url, picUrl, author, content, showCoverPic));
		sendMpNews(articles, userToken);
	}

	public void sendNewssListMsg(List<Map<String, String>> articles) throws Exception {
		sendNewssListMsg(articles, ALL);
	}

	/**
	 * 图文项键名同WmsUtil.sendMpNewsList：title、digest、contentSourceUrl、thumbMediaId、author、content、showCoverPic
	 */
	public void sendNewssListMsg(List<Map<String, String>> articles, String userToken) throws Exception {
		List<MyWxCpMessage.MyWxMpMassNewsArticle> list = new ArrayList<>();
		// Maps are converted in list order, so article order in the message follows the input.
		for (Map<String, String> map : articles) {
			list.add(article(map.get("title"), map.get("digest"), map.get("contentSourceUrl"), map.get("thumbMediaId"),
					map.get("author"), map.get("content"), map.get("showCoverPic")));
		}
		sendMpNews(list, userToken);
	}

	/**
	 * Builds an mpnews article; the third and fourth parameters land in contentSourceUrl and
	 * thumbMediaId, so callers pass a link and a media id there.
	 */
	private static MyWxCpMessage.MyWxMpMassNewsArticle article(String title, String digest, String url, String thumbMediaId,
			String author, String content, String showCoverPic) {
		MyWxCpMessage.MyWxMpMassNewsArticle article = new MyWxCpMessage.MyWxMpMassNewsArticle();
		article.setTitle(title);
		article.setDigest(digest);
		article.setContentSourceUrl(url);
		article.setThumbMediaId(thumbMediaId);
		article.setAuthor(author);
		article.setContent(content);
		// Only the exact string "1" turns the cover on; "true", "01", null or anything else give
		// false.
		article.setShowCoverPic("1".equals(showCoverPic));
		return article;
	}

	/**
	 * The mpnews type is set on a MyWxCpMessage directly instead of through a WxCpMessage builder,
	 * and the message then goes through send like every other kind.
	 */
	private void sendMpNews(List<MyWxCpMessage.MyWxMpMassNewsArticle> articles, String userToken) throws Exception {
		MyWxCpMessage message = new MyWxCpMessage();
		message.setMsgType("mpnews");
		message.setMpnewsArticles(articles);
		send(message, userToken);
	}
}
