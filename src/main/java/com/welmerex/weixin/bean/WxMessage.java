/*
 * Read-only view of a message that gathers address and type fields, text and media ids, location
 * and precision as Double, and event key and ticket into one flat interface. It also exposes three
 * nested IWms detail views and a raw callback body string, and is extended by IWxCpMessage and
 * IWxMpMessage.
 */
package com.welmerex.weixin.bean;

public interface WxMessage {
  String getToUserName();

  String getFromUserName();

  Long getCreateTime();

  String getMsgType();

  String getContent();

  Long getMsgId();

  String getPicUrl();

  String getMediaId();

  String getFormat();

  String getThumbMediaId();

  Double getLocationX();

  Double getLocationY();

  Double getScale();

  String getLabel();

  String getEvent();

  String getEventKey();

  String getTicket();

  Double getLatitude();

  Double getLongitude();

  Double getPrecision();

  IWmsScanCodeInfo getScanCodeInfo();

  IWmsSendPicsInfo getSendPicsInfo();

  IWmsSendLocationInfo getSendLocationInfo();

  String getWxCallBackBody();
}
