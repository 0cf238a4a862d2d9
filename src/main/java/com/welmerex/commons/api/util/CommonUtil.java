package com.welmerex.commons.api.util;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

/**
 * 通用工具
 */
public class CommonUtil {

	/**
	 * BASE64编码
	 * @param data 数据
	 * @param charset 结果字符串的字符集
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String base64(byte[] data, String charset) throws UnsupportedEncodingException {
		return new String(Base64.encodeBase64(data), charset);
	}
}
