/*
 * Read-only view of one item exposing a picture MD5 checksum string.
 */
package com.welmerex.weixin.bean;

public interface IWmsItem {
	public String getPicMd5Sum();
}
