package com.welmerex.weixin.bean;

/**
 * Coordinates and scale are strings here, unlike the Double values in WxMessage.
 */
public abstract interface IWmsSendLocationInfo {
	public abstract String getLocationX();

	public abstract String getLocationY();

	public abstract String getScale();

	public abstract String getLabel();

	public abstract String getPoiname();
}
