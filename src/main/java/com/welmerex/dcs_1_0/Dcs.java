package com.welmerex.dcs_1_0;

import com.welmerex.dcs_1.DocConvertParam;
import com.welmerex.dcs_1.PageAddr;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.ws.Holder;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * DCS 文档转换服务接口（服务端点接口）
 */
@WebService(targetNamespace = "http://www.welmerex.com/dcs_1.0/", name = "dcs")
public interface Dcs {

	/**
	 * 文档转换（同步）：返回所请求分页的地址、总页数与转换标识
	 */
	@WebMethod
	@RequestWrapper(localName = "docConvert", targetNamespace = "http://www.welmerex.com/dcs_1/", className = "com.welmerex.dcs_1.DocConvert")
	@ResponseWrapper(localName = "docConvertResponse", targetNamespace = "http://www.welmerex.com/dcs_1/", className = "com.welmerex.dcs_1.DocConvertResponse")
	void docConvert(
			@WebParam(name = "srcDocType", targetNamespace = "") String srcDocType,
			@WebParam(name = "srcDocAddr", targetNamespace = "") String srcDocAddr,
			@WebParam(name = "destDocType", targetNamespace = "") String destDocType,
			@WebParam(name = "checkKey", targetNamespace = "") String checkKey,
			@WebParam(name = "docConvertParams", targetNamespace = "") DocConvertParam docConvertParams,
			@WebParam(mode = WebParam.Mode.OUT, name = "result", targetNamespace = "") Holder<String> result,
			@WebParam(mode = WebParam.Mode.OUT, name = "msg", targetNamespace = "") Holder<String> msg,
			@WebParam(mode = WebParam.Mode.OUT, name = "destDocAddr", targetNamespace = "") Holder<List<PageAddr>> destDocAddr,
			@WebParam(mode = WebParam.Mode.OUT, name = "totalPage", targetNamespace = "") Holder<Integer> totalPage,
			@WebParam(mode = WebParam.Mode.OUT, name = "requestIdentifier", targetNamespace = "") Holder<String> requestIdentifier);

	/**
	 * 获取已转换文档的其他分页
	 */
	@WebMethod
	@RequestWrapper(localName = "getConvertedDoc", targetNamespace = "http://www.welmerex.com/dcs_1/", className = "com.welmerex.dcs_1.GetConvertedDoc")
	@ResponseWrapper(localName = "getConvertedDocResponse", targetNamespace = "http://www.welmerex.com/dcs_1/", className = "com.welmerex.dcs_1.GetConvertedDocResponse")
	void getConvertedDoc(
			@WebParam(name = "requestIdentifier", targetNamespace = "") String requestIdentifier,
			@WebParam(name = "checkKey", targetNamespace = "") String checkKey,
			@WebParam(name = "docConvertParams", targetNamespace = "") DocConvertParam docConvertParams,
			@WebParam(mode = WebParam.Mode.OUT, name = "result", targetNamespace = "") Holder<String> result,
			@WebParam(mode = WebParam.Mode.OUT, name = "msg", targetNamespace = "") Holder<String> msg,
			@WebParam(mode = WebParam.Mode.OUT, name = "destDocAddr", targetNamespace = "") Holder<List<PageAddr>> destDocAddr);
}
