package com.welmerex.bcs.dataprocess.filepreview.bean;

/**
 * Stand-in for the BCS platform's file preview request: the group and app that asked for it.
 */
public class FilePreviewReq {
	private String groupId = null;
	private String appId = null;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
