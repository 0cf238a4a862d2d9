/*
 * Turns office and PDF documents into JPG page images through the inherited conversion call, and
 * hands each converted page out as a URL or as Base64 text. convertToJpg checks the source
 * extension and starts a conversion, and getConvertedPage fetches one page result. getPageUrl
 * passes that page to the inherited cachePolicy, which stores or registers it and returns its URL.
 */
package com.welmerex.commons.api.ability.filepreview;

import com.welmerex.commons.api.ability.filepreview.bean.FilePreviewResult;
import com.welmerex.commons.api.util.CommonUtil;

import org.apache.log4j.Logger;

public class FileToImage extends FileConvert {
	private static final Logger log = Logger.getLogger(FileToImage.class);
	public FileToImage(String dcsServiceUrl) {
		// Stores the conversion service address in the field inherited from FileConvert.
		this.dcsServiceUrl = dcsServiceUrl;
	}

	public FilePreviewResult convertToJpg(String filePath,
			DocConvertParam docConvertParam) {
		// Extensions are compared without regard to case, so DOCX passes; a null extension fails
		// every comparison and is rejected like any type outside the twelve listed.
		if (!"doc".equalsIgnoreCase(docConvertParam.getSrcFileExt())
				&& !"docx".equalsIgnoreCase(docConvertParam.getSrcFileExt())
				&& !"ppt".equalsIgnoreCase(docConvertParam.getSrcFileExt())
				&& !"pptx".equalsIgnoreCase(docConvertParam.getSrcFileExt())
				&& !"rtf".equalsIgnoreCase(docConvertParam.getSrcFileExt())
				&& !"pdf".equalsIgnoreCase(docConvertParam.getSrcFileExt())
				&& !"ceb".equalsIgnoreCase(docConvertParam.getSrcFileExt())
				&& !"wps".equalsIgnoreCase(docConvertParam.getSrcFileExt())
				&& !"ett".equalsIgnoreCase(docConvertParam.getSrcFileExt())
				&& !"dps".equalsIgnoreCase(docConvertParam.getSrcFileExt())
				&& !"dot".equalsIgnoreCase(docConvertParam.getSrcFileExt())
				&& !"dotx".equalsIgnoreCase(docConvertParam.getSrcFileExt()))
				 {
			throw new IllegalArgumentException("文档类型错误");
		}
		return this
				.doConvert(filePath, docConvertParam, docConvertParam.getSrcFileExt(),
						"jpg");
	}

	public FilePreviewResult getConvertedPage(String convertIdentifier, String fileMd5,
			DocConvertParam docConvertParam) {
		return doGetConvertedPage(convertIdentifier, fileMd5, docConvertParam);
	}

	public String getPageUrl(FilePreviewResult filePreviewResult)
			throws Exception {
		// cachePolicy must be set before pages can be turned into URLs; without it this throws
		// instead of returning null.
		if (null == cachePolicy) {
			throw new Exception("未设置cachePolicy");
		}
		String pageUrl = cachePolicy.registerCache(filePreviewResult
				.getFilePage(), filePreviewResult);
		log.info("获取分页[fileMd5="+filePreviewResult.getFileMd5()+"][pagenum="+filePreviewResult.getCurrentPageNum()+"][url="+pageUrl+"]");
		return pageUrl;
	}
	
	public String getPageBase64(FilePreviewResult filePreviewResult)
			throws Exception {
		// Reads the whole page into memory through getData, so a page held only on disk is loaded
		// from its file first.
		return CommonUtil.base64(filePreviewResult.getFilePage().getData(), "UTF-8");
	}
}
