package com.welmerex.commons.api.ability.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Read access to one HTTP response: status, headers, and a body given as a string, a file or a
 * stream.
 */
public interface IHttpResponse {

	/**
	 * 获取返回状态码
	 * @return
	 */
    int getStatusCode();
    
	int getContentLength();

	String getContentType();
	String getHeader(String name);

	/**
	 * All response headers; the overload below returns only the values for one name.
	 */
	List<HttpHeader> getHeaders();
	List<String> getHeaders(String name);

	/**
	 * 获取返回的字符串结果
	 * @param charset
	 * @return
	 */
	String getResponseBody(String charset);
	/**
	 * 返回true时应用层需要将内容写到文件
	 * @return
	 */
	boolean isAttachment();
	/**
	 * get file obj
	 * @return
	 */
	File getResponseFile();
	/**
	 * <p>Title: 获取响应的文件输入流</p>
	 * @return
	 */
	InputStream getResponseFileInputStream() throws IOException;
	/**
	 * 将返回内容写道文件
	 * @param filepath
	 * @throws IOException
	 */
	void writeTo(String filepath) throws IOException;
	/**
	 * 将返回内容写道流
	 * @param os
	 * @throws IOException
	 */
	void writeTo(OutputStream os) throws IOException;
}
