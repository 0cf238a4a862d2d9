/*
 * Adapts the library's parsed WeChat Work message to IWxCpMessage. Each scalar getter reads
 * straight through to the wrapped message, while the three extra-info getters copy the library's
 * nested objects into WmsMessageInfoImpl value classes and build new ones on every call. The raw
 * callback XML can be kept beside the parsed message.
 */
package com.welmerex.weixin.bean.impl;

import com.welmerex.weixin.bean.IWmsItem;
import com.welmerex.weixin.bean.IWmsScanCodeInfo;
import com.welmerex.weixin.bean.IWmsSendLocationInfo;
import com.welmerex.weixin.bean.IWmsSendPicsInfo;
import com.welmerex.weixin.bean.IWxCpMessage;

import java.util.ArrayList;
import java.util.List;

import me.chanjar.weixin.cp.bean.WxCpXmlMessage;

/**
 * 企业号接收消息: the incoming WeChat Work message, wrapping weixin-java-tools' WxCpXmlMessage.
 */
public class WmsWxCpXmlMessageImpl implements IWxCpMessage {

	/**
	 * Not null-checked; if it is null, every getter throws NullPointerException.
	 */
	private final WxCpXmlMessage message;
	private final String wxCallBackBody;

	/**
	 * Leaves the raw callback body null.
	 */
	public WmsWxCpXmlMessageImpl(WxCpXmlMessage message) {
		this(message, null);
	}

	/**
	 * @param message 解析后的消息
	 * @param wxCallBackBody 微信服务器回调的原始XML报文
	 */
	public WmsWxCpXmlMessageImpl(WxCpXmlMessage message, String wxCallBackBody) {
		this.message = message;
		this.wxCallBackBody = wxCallBackBody;
	}

	public String getToUserName() {
		return message.getToUserName();
	}

	public String getFromUserName() {
		return message.getFromUserName();
	}

	public Long getCreateTime() {
		return message.getCreateTime();
	}

	public String getMsgType() {
		return message.getMsgType();
	}

	public String getContent() {
		return message.getContent();
	}

	public Long getMsgId() {
		return message.getMsgId();
	}

	public String getPicUrl() {
		return message.getPicUrl();
	}

	public String getMediaId() {
		return message.getMediaId();
	}

	public String getFormat() {
		return message.getFormat();
	}

	public String getThumbMediaId() {
		return message.getThumbMediaId();
	}

	/**
	 * These are Doubles from the message's top level, whereas getSendLocationInfo gives strings.
	 */
	public Double getLocationX() {
		return message.getLocationX();
	}

	public Double getLocationY() {
		return message.getLocationY();
	}

	public Double getScale() {
		return message.getScale();
	}

	public String getLabel() {
		return message.getLabel();
	}

	public String getEvent() {
		return message.getEvent();
	}

	public String getEventKey() {
		return message.getEventKey();
	}

	public String getTicket() {
		return message.getTicket();
	}

	public Double getLatitude() {
		return message.getLatitude();
	}

	public Double getLongitude() {
		return message.getLongitude();
	}

	public Double getPrecision() {
		return message.getPrecision();
	}

	/**
	 * Only this Cp wrapper has getAgentId; the Mp wrapper has none.
	 */
	public Integer getAgentId() {
		return message.getAgentId();
	}

	public IWmsScanCodeInfo getScanCodeInfo() {
		WxCpXmlMessage.ScanCodeInfo info = message.getScanCodeInfo();
		// Returns null when the message has no scan info, so callers must check for it.
		return info == null ? null : new WmsMessageInfoImpl.ScanCodeInfo(info.getScanType(), info.getScanResult());
	}

	public IWmsSendPicsInfo getSendPicsInfo() {
		WxCpXmlMessage.SendPicsInfo info = message.getSendPicsInfo();
		// A missing picture block stays null and is not turned into an empty SendPicsInfo.
		if (info == null) {
			return null;
		}
		List<IWmsItem> pics = new ArrayList<IWmsItem>();
		// Each picture becomes an Item that holds only its md5, in the library's order. The loop
		// expects getPicList to return a list, not null.
		for (WxCpXmlMessage.SendPicsInfo.Item item : info.getPicList()) {
			pics.add(new WmsMessageInfoImpl.Item(item.getPicMd5Sum()));
		}
		// The count is passed through as reported, not recounted; for example, count 3 with two
		// items still reports 3.
		return new WmsMessageInfoImpl.SendPicsInfo(info.getCount(), pics);
	}

	public IWmsSendLocationInfo getSendLocationInfo() {
		WxCpXmlMessage.SendLocationInfo info = message.getSendLocationInfo();
		// The location fields arrive as strings, unlike the Double getters on this class.
		return info == null ? null : new WmsMessageInfoImpl.SendLocationInfo(info.getLocationX(), info.getLocationY(),
				info.getScale(), info.getLabel(), info.getPoiname());
	}

	/** 微信服务器回调的原始XML报文; null when the message was wrapped without it. */
	public String getWxCallBackBody() {
		return wxCallBackBody;
	}
}
