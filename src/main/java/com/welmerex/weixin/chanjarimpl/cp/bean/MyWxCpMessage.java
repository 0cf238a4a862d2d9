package com.welmerex.weixin.chanjarimpl.cp.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import me.chanjar.weixin.cp.bean.WxCpMessage;
import me.chanjar.weixin.cp.util.json.WxCpGsonBuilder;
import me.chanjar.weixin.mp.bean.WxMpMassNews;
import me.chanjar.weixin.mp.util.json.WxMpGsonBuilder;

/**
 * 企业号消息: a WxCpMessage that also sends mpnews (永久素材图文) messages. With msgType "mpnews"
 * its JSON carries "mpnews": {"articles": [...]} built from mpnewsArticles; a "file" message carries
 * its media id, as WxCpMessage already writes it.
 */
public class MyWxCpMessage extends WxCpMessage {

	private static final long serialVersionUID = 1L;

	private List<MyWxMpMassNewsArticle> mpnewsArticles = new ArrayList<MyWxMpMassNewsArticle>();

	public List<MyWxMpMassNewsArticle> getMpnewsArticles() {
		return mpnewsArticles;
	}

	public void setMpnewsArticles(List<MyWxMpMassNewsArticle> mpnewsArticles) {
		this.mpnewsArticles = mpnewsArticles;
	}

	@Override
	public String toJson() {
		// WxCpMessage.toJson would write this subclass field by field: its adapter is bound to WxCpMessage
		JsonObject json = WxCpGsonBuilder.create().toJsonTree(this, WxCpMessage.class).getAsJsonObject();
		if ("mpnews".equals(getMsgType())) {
			Gson gson = WxMpGsonBuilder.create();
			JsonArray articles = new JsonArray();
			for (MyWxMpMassNewsArticle article : mpnewsArticles) {
				articles.add(gson.toJsonTree(article, WxMpMassNews.WxMpMassNewsArticle.class));
			}
			JsonObject mpnews = new JsonObject();
			mpnews.add("articles", articles);
			json.add("mpnews", mpnews);
		}
		return json.toString();
	}

	/**
	 * 图文消息中的一篇文章 (thumb_media_id, author, title, content_source_url, content, digest,
	 * show_cover_pic).
	 */
	public static class MyWxMpMassNewsArticle extends WxMpMassNews.WxMpMassNewsArticle {
	}
}
