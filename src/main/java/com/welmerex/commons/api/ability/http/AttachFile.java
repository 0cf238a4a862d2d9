/*
 * Declares no members beyond FileDataBean's, only a serialization version.
 */
package com.welmerex.commons.api.ability.http;

import com.welmerex.bcs.communication.bean.FileDataBean;

/**
 * 附件实体
 * 在请求中以FILE方式上传文件时，参照此BEAN格式。
 */
public class AttachFile extends FileDataBean {
	private static final long serialVersionUID = 1L;
	
}
