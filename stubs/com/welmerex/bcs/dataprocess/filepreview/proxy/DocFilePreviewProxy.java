package com.welmerex.bcs.dataprocess.filepreview.proxy;

import com.welmerex.bcs.dataprocess.filepreview.bean.FilePreviewReq;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the BCS platform's preview proxy: the pending preview requests by source file
 * MD5, which the platform records when a user asks to preview a file.
 */
public class DocFilePreviewProxy {
	private static final Map<String, FilePreviewReq> tempReqs = new ConcurrentHashMap<String, FilePreviewReq>();

	public static void addTempFilePreviewReq(String fileMd5, FilePreviewReq req) {
		tempReqs.put(fileMd5, req);
	}

	public static FilePreviewReq getTempFilePreviewReq(String fileMd5) {
		return tempReqs.get(fileMd5);
	}
}
