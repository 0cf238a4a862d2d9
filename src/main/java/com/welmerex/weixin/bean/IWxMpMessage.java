/*
 * A WxMessage with extra recognition, title, description and url strings.
 */
package com.welmerex.weixin.bean;

public interface IWxMpMessage extends WxMessage {
	String getRecognition();
	String getTitle();
	String getDescription();
	String getUrl();
}
