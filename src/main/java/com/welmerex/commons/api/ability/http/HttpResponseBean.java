/*
 * Exposes a completed HTTP exchange through IHttpResponse by delegating each call to the wrapped
 * HttpRsp. That covers the status code, headers found by case-insensitive name, and the body read
 * as text, file or stream, or copied to an output stream or path. Content length and content type
 * are read from the Content-Length and Content-Type headers through getHeader.
 */
package com.welmerex.commons.api.ability.http;

import com.welmerex.bcs.communication.http.HttpRsp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * HTTP响应对象实体
 * 使用通信类执行请求后会返回此实体对象，需注意调用释放功能资源的方法进行
 * 系统资源释放。
 * 临时文件需要调用{@link HttpResponseBean#writeTo(OutputStream)}方法进行另存或者调用
 * {@link HttpResponseBean#getResponseFile()}方法执行临时文件拷贝，否则临时文件
 * 将在释放功能资源时被删除。
 */
public class HttpResponseBean implements Serializable,IHttpResponse {
	private static final Logger log=Logger.getLogger(HttpResponseBean.class);
	private static final long serialVersionUID = -1383381351205484637L;
	
	/**
	 * Set once by the constructor and used by every accessor, so a null response makes each call
	 * throw NullPointerException.
	 */
	private HttpRsp httpRsp = null;

	public HttpResponseBean(HttpRsp rsp) {
		this.httpRsp = rsp;
	}

	/**
	 * HTTP状态码，如200代表成功执行请求。
	 * @return
	 */
	@Override
	public int getStatusCode() {
		return this.httpRsp.getStatusCode();
	}

	/**
	 * 响应内容长度，响应未带Content-Length头（如分块传输）时返回-1
	 * @return
	 */
	@Override
	public int getContentLength() {
		// Integer.parseInt throws NumberFormatException when the header is not a number.
		String contentLengthStr = this.getHeader("Content-Length");
		if (contentLengthStr == null) {
			return -1;
		}
		return Integer.parseInt(contentLengthStr);
	}

	/**
	 * 内容类型（mineType)
	 * @return
	 */
	@Override
	public String getContentType() {
		return this.getHeader("Content-Type");
	}

	/**
	 * 获取指定HTTP响应头，如没找到对应的头则返回null
	 * @param name
	 * @return
	 */
	@Override
	public String getHeader(String name) {
		List<com.welmerex.bcs.communication.http.bean.HttpHeader> headers = this.httpRsp.getHeaders();
		for (com.welmerex.bcs.communication.http.bean.HttpHeader httpHeader : headers) {
			// Header names are matched ignoring case, and the first matching header wins.
			if(name.equalsIgnoreCase(httpHeader.getName())){
				return httpHeader.getValue();
			}
		}
		
		return null;
	}

	/**
	 * 获取指定HTTP响应头（包括每一个同名称的头）
	 * @param name
	 * @return
	 */
	@Override
	public List<String> getHeaders(String name){
		// Collects every case-insensitive match in header order. When none match it returns an
		// empty list, never null.
		List<String> headerValues = new ArrayList<String>();
		List<com.welmerex.bcs.communication.http.bean.HttpHeader> headers = this.httpRsp.getHeaders();
		for (com.welmerex.bcs.communication.http.bean.HttpHeader httpHeader : headers) {
			if(name.equalsIgnoreCase(httpHeader.getName())){
				headerValues.add(httpHeader.getValue());
			}
		}
		
		return headerValues;
	}

	/**
	 * 获取响应主体内容，如有图片可能会是乱码，出错时返回null。
	 * 
	 * @param charset
	 * @return
	 */
	@Override
	public String getResponseBody(String charset) {
		String responseBodyObject = null;
		// Any failure here, such as an unknown charset name or missing body data, is logged and
		// turned into a null result instead of an exception.
		try{
			byte[] responseBody = this.httpRsp.getHttpRspData().getData();
			responseBodyObject = new String(responseBody,charset);
		}catch(Exception e){
			log.error(e.getMessage(),e);
		}
		
		return responseBodyObject;
	}

	/**
	 * HTTP内容文件
	 * @return
	 */
	@Override
	public File getResponseFile() {
		// Only wraps the stored path; the file is not checked for existence.
		return new File(this.httpRsp.getHttpRspData().getDataFilePath());
	}

	/**
	 * 获取附件流
	 * @return
	 */
	@Override
	public InputStream getResponseFileInputStream() throws IOException {
		return this.httpRsp.getHttpRspData().getDataInputStream();
	}

	
	/**
	 * 将当前HTTP响应主体写入指定输出流
	 * @param out
	 */
	@Override
	public void writeTo(OutputStream out) throws IOException {
		this.httpRsp.getHttpRspData().writeTo(out);
	}


	@Override
	public void writeTo(String filePath) throws IOException {
		// Creates or truncates the file at filePath, and the finally block closes the stream even
		// when writing fails.
		FileOutputStream out=new FileOutputStream(filePath);
		try {
			this.httpRsp.getHttpRspData().writeTo(out);
		} catch (IOException e) {
			throw e;
		}finally{
			if(out!=null){
				out.close();
			}
		}
	}

	@Override
	public List<HttpHeader> getHeaders() {
		// Builds a new list of this package's HttpHeader copies on each call, so changes to it do
		// not reach the wrapped response.
		List<HttpHeader> headerList = new ArrayList<HttpHeader>();  
		List<com.welmerex.bcs.communication.http.bean.HttpHeader> headers = this.httpRsp.getHeaders();
		for (com.welmerex.bcs.communication.http.bean.HttpHeader hh : headers) {
			HttpHeader header = new HttpHeader(hh.getName(), hh.getValue());
			headerList.add(header);
		}
		return headerList;
	}

	/**
	 * 返回是否文件下载的请求
	 * @return
	 */
	@Override
	public boolean isAttachment() {
		return this.httpRsp.getHttpRspData().isAttachment();
	}
}
