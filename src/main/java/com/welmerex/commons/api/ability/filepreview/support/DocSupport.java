/*
 * Wraps two Dcs document-conversion calls in request and response beans: the blocking docConvert,
 * and getConvertedDoc, which fetches a result by request identifier. Each method first sets the
 * request-ID header through setWsReqHeader. It then passes empty Holder objects to the proxy as
 * out-parameters and times the remote call. Finally it copies the filled holders into a new
 * response bean.
 */
package com.welmerex.commons.api.ability.filepreview.support;

import com.welmerex.dcs_1.DocConvert;
import com.welmerex.dcs_1.DocConvertResponse;
import com.welmerex.dcs_1.GetConvertedDoc;
import com.welmerex.dcs_1.GetConvertedDocResponse;
import com.welmerex.dcs_1.PageAddr;
import com.welmerex.dcs_1_0.Dcs;

import java.util.List;

import javax.xml.ws.Holder;

import org.apache.log4j.Logger;

public class DocSupport extends DcsSupport{
	private static final Logger log=Logger.getLogger(DocSupport.class);

	/**
	 * 同步阻塞方式
	 * @param dcs
	 * @param docConvert
	 * @param md5
	 * @return
	 * @throws Exception
	 */
	public static DocConvertResponse docConvert(Dcs dcs, DocConvert docConvert, String md5) throws Exception{
		// Must run before the proxy call, because the header is taken from the client's request
		// context when the call is sent.
		setWsReqHeader(dcs, md5);
		// The service returns its results through these Holders. Any holder the call leaves unset
		// keeps a null value, which is copied into the response as is.
		Holder<String> docConvertResult = new Holder<String>();
		Holder<String> docConvertMsg = new Holder<String>();
		Holder<List<PageAddr>> docConvertDestDocAddr = new Holder<List<PageAddr>>();
		Holder<Integer> docConvertTotalPage = new Holder<Integer>();
		Holder<String> docConvertRequestIdentifier = new Holder<String>();
		
		long startTime = System.currentTimeMillis();
		dcs.docConvert(
				docConvert.getSrcDocType(),
				docConvert.getSrcDocAddr(),
				docConvert.getDestDocType(),
				docConvert.getCheckKey(),
				docConvert.getDocConvertParams(),
				docConvertResult,
				docConvertMsg,
				docConvertDestDocAddr,
				docConvertTotalPage,
				docConvertRequestIdentifier
		);
		// The elapsed time covers only the remote call, not the header setup or the copying of the
		// response.
		log.info("请求DCS [耗时:"+(System.currentTimeMillis()-startTime)+" ms]");
		DocConvertResponse rsp = new DocConvertResponse();
		rsp.setResult(docConvertResult.value);
		rsp.setMsg(docConvertMsg.value);
		rsp.setTotalPage(docConvertTotalPage.value);
		// A null page-address list is skipped, leaving the response's list as its getter returns
		// it. Otherwise each PageAddr is appended in the order the service gave.
		if(docConvertDestDocAddr.value != null) {
			for (PageAddr pageAddr : docConvertDestDocAddr.value) {
				rsp.getDestDocAddr().add(pageAddr);
			}
		}
		rsp.setRequestIdentifier(docConvertRequestIdentifier.value);
		return rsp;
	}
	/**
	 * 异步非阻塞方式
	 * @param dcs
	 * @param getConvertedDoc
	 * @param md5
	 * @return
	 * @throws Exception
	 */
	public static GetConvertedDocResponse getConvertedDoc(Dcs dcs,
			GetConvertedDoc getConvertedDoc, String md5) throws Exception {
		setWsReqHeader(dcs, md5);
		Holder<String> getConvertedDocResult = new Holder<String>();
		Holder<String> getConvertedDocMsg = new Holder<String>();
		Holder<List<PageAddr>> getConvertedDocDestDocAddr = new Holder<List<PageAddr>>();
		
		long startTime = System.currentTimeMillis();
		dcs.getConvertedDoc(
				getConvertedDoc.getRequestIdentifier(),
				getConvertedDoc.getCheckKey(),
				getConvertedDoc.getDocConvertParams(), 
				getConvertedDocResult, 
				getConvertedDocMsg, 
				getConvertedDocDestDocAddr);
		log.info("请求DCS [耗时:"+(System.currentTimeMillis()-startTime)+" ms]");
		// Unlike docConvert, this response gets no total-page count or request identifier, because
		// the call returns neither.
		GetConvertedDocResponse rsp = new GetConvertedDocResponse();
		rsp.setResult(getConvertedDocResult.value);
		rsp.setMsg(getConvertedDocMsg.value);
		if(getConvertedDocDestDocAddr.value != null) {
			for (PageAddr pageAddr : getConvertedDocDestDocAddr.value) {
				rsp.getDestDocAddr().add(pageAddr);
			}
		}
		return rsp;
	}
}
