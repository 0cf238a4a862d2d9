package com.welmerex.weixin.bean;

/**
 * Exposes only a picture checksum; IWmsSendPicsInfo lists these items.
 */
public abstract interface IWmsItem {
	public abstract String getPicMd5Sum();
}
