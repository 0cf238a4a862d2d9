/*
 * A WxMessage that additionally carries an Integer agent id.
 */
package com.welmerex.weixin.bean;

public interface IWxCpMessage extends WxMessage {
	Integer getAgentId();
}
