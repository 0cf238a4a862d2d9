/*
 * A mutable upload-result holder filled through setters. Its toString prints all four fields.
 */
package com.welmerex.weixin.bean.impl;

import com.welmerex.weixin.bean.WxMediaResult;

/**
 * 媒体文件上传结果.
 */
public class WxMediaResultImpl implements WxMediaResult {

	private String type;
	private String mediaId;
	/**
	 * A primitive long, so an unset value reads 0 rather than null.
	 */
	private long createdAt;
	private String thumbMediaId;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public String getThumbMediaId() {
		return thumbMediaId;
	}

	public void setThumbMediaId(String thumbMediaId) {
		this.thumbMediaId = thumbMediaId;
	}

	@Override
	public String toString() {
		// For example, type image, mediaId m1 and nothing else set prints
		// WxMediaResult[type=image, mediaId=m1, createdAt=0, thumbMediaId=null].
		return "WxMediaResult[type=" + type + ", mediaId=" + mediaId + ", createdAt=" + createdAt
				+ ", thumbMediaId=" + thumbMediaId + "]";
	}
}
