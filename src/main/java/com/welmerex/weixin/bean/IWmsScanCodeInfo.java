package com.welmerex.weixin.bean;

/**
 * Returned by WxMessage.getScanCodeInfo; both values are plain strings.
 */
public interface IWmsScanCodeInfo {
	public abstract String getScanType();

	public abstract String getScanResult();
}
