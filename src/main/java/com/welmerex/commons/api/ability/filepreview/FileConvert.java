/*
 * Drives a remote document conversion service through a JAX-WS client, built by initDcs for the
 * convert and fetch-page calls, and through plain HTTP for uploading the source and downloading
 * pages. doConvert hashes the local file and asks the service whether that MD5 is already stored.
 * It uploads the file if not, requests conversion of one page of the stored copy, and downloads
 * that page through sampleFile. doGetConvertedPage reuses the identifier returned by doConvert to
 * fetch another page without resending the file. Failures come back as a FilePreviewResult with
 * result "-1" rather than as exceptions; subclasses set dcsServiceUrl and may set cachePolicy.
 */
package com.welmerex.commons.api.ability.filepreview;

import com.welmerex.commons.api.ability.filepreview.bean.FileDataBean;
import com.welmerex.commons.api.ability.filepreview.bean.FilePreviewResult;
import com.welmerex.commons.api.ability.filepreview.cachepolicy.ICachePolicy;
import com.welmerex.commons.api.ability.filepreview.support.DocSupport;
import com.welmerex.commons.api.ability.http.AttachFile;
import com.welmerex.commons.api.ability.http.FormParamter;
import com.welmerex.commons.api.ability.http.HttpRequestBean;
import com.welmerex.commons.api.ability.http.HttpResponseBean;
import com.welmerex.commons.api.ability.http.HttpUtil;
import com.welmerex.commons.log.impl.Log;
import com.welmerex.dcs_1.DocConvert;
import com.welmerex.dcs_1.DocConvertResponse;
import com.welmerex.dcs_1.GetConvertedDoc;
import com.welmerex.dcs_1.GetConvertedDocResponse;
import com.welmerex.dcs_1_0.Dcs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.log4j.Logger;
import org.json.JSONObject;

public abstract class FileConvert {
	/**DCS 服务URL*/
	protected String dcsServiceUrl = null;
	/**缓存器*/
	protected ICachePolicy cachePolicy = null;
	
	/**转换成功*/
	public static String CONVERT_RESULT_SUCCESS = "0";
	/**文件过期*/
	public static String CONVERT_RESULT_FILEEXPIRED = "211";
	
	private static final Logger log = Logger.getLogger(FileConvert.class);
	
	/**
	 * 文档转换
	 * @param filePath
	 * @param docConvertParam
	 * @return
	 */
	protected FilePreviewResult doConvert(String filePath,DocConvertParam docConvertParam,String srcDocType,String destDocType) {
		log.info("开始转换文档[filePath="+filePath+"][pageNum="+docConvertParam.getPageNum()+"][zoom="+docConvertParam.getZoom()+"]");
		FilePreviewResult filePreviewResult = new FilePreviewResult();
		try{
			// A new client is built on every call; if building it fails, initDcs logs the error
			// and returns null, and that null is what gets passed on to DocSupport.
			Dcs dcs = initDcs(dcsServiceUrl);
			
			// The srcfile and dcs_file addresses keep only the scheme, host and port of
			// dcsServiceUrl. URI.getPort() gives -1 when none is written, and the port is then left
			// out, so the scheme's default applies.
			URI uri = new URI(dcsServiceUrl);
			//dcs/srcfile
			String srcFileReqUrl = uri.getScheme()+"://"+uri.getHost()+(uri.getPort() == -1 ? "" : ":"+uri.getPort())+"/dcs/srcfile";
			//原文件md5
			String fileMd5 = getFileMd5(filePath);
			//检查DCS中是否存在原文件
			HttpResponseBean checkSrcFileRsp = checkSrcFileExistInDcs(srcFileReqUrl,fileMd5);
			// Any status other than 200 ends the call with result "-1" before anything is uploaded
			// or converted.
			if (checkSrcFileRsp.getStatusCode() != 200) {
				//HTTP状态异常
				log.info("查询预览源文档在DCS中是否存在失败，原因：请求DCS失败");
				filePreviewResult.setResult("-1");
				filePreviewResult.setMsg("DCS版本错误");
				return filePreviewResult;
			}
			String checkResult = checkSrcFileRsp.getResponseBody("UTF-8");
			JSONObject checkSrcFileJsonRsp = new JSONObject(checkResult);
			
			// The cast expects a JSON string; any other type throws ClassCastException, which the
			// outer catch turns into result "-1".
			String result = (String)checkSrcFileJsonRsp.get("result");
			
			String filepath = null;
			// Only the exact value fileexist skips the upload; any other value leads to posting
			// the file.
			if (!"fileexist".equals(result)) {
				//如果文件不存在，则提交文件到DCS
				HttpResponseBean httpResponseBean = postSrcFileToDcs(filePath,srcFileReqUrl,fileMd5);
				if (httpResponseBean.getStatusCode() != 200) {
					//HTTP状态异常
					log.info("提交原文件到DCS失败");
					filePreviewResult.setResult("-1");
					filePreviewResult.setMsg("DCS版本错误");
					return filePreviewResult;
				}
				log.info("提交原文件到DCS成功");
				JSONObject postSrcFileJsonRsp = new JSONObject(httpResponseBean.getResponseBody("UTF-8"));
				// After an upload, the stored path comes from the upload response instead of the
				// check response.
				result = (String)postSrcFileJsonRsp.get("result");
				filepath = (String)postSrcFileJsonRsp.get("filepath");
			}else{
				filepath =  (String)checkSrcFileJsonRsp.get("filepath");    
			}
			
			String srcFileAddr = uri.getScheme()+"://"+uri.getHost()+(uri.getPort() == -1 ? "" : ":"+uri.getPort())+"/dcs_file/"+filepath;
			//调用DCS文件转换
			DocConvertResponse convertRsp = DocSupport.docConvert(dcs,setupDocConvert(srcFileAddr,srcDocType,destDocType,docConvertParam),fileMd5);
			
			// Only result "0" counts as success; any other code is copied into the result with its
			// message and identifier, and no page is fetched.
			if (FileConvert.CONVERT_RESULT_SUCCESS.equals(convertRsp.getResult())) {
				//转换成功
				filePreviewResult.setResult(convertRsp.getResult());
				filePreviewResult.setMsg(convertRsp.getMsg());
				// The request identifier is returned so later pages can be fetched through
				// doGetConvertedPage with the same fileMd5.
				filePreviewResult.setConvertIdentifier(convertRsp.getRequestIdentifier());
				// Only the first destination address is used because a single page was requested;
				// an empty list throws and ends in result "-1".
				filePreviewResult.setFilePage(sampleFile(fileMd5,
						convertRsp.getDestDocAddr().get(0).getPageAddr()));
				// The page number echoed back is the requested one, not a value reported by the
				// service.
				filePreviewResult.setCurrentPageNum(docConvertParam.getPageNum());
				filePreviewResult.setTotalPageNum(convertRsp.getTotalPage());
				filePreviewResult.setFileMd5(fileMd5);
			}else{
				//转换失败
				filePreviewResult.setResult(convertRsp.getResult());
				filePreviewResult.setMsg(convertRsp.getMsg());
				filePreviewResult.setConvertIdentifier(convertRsp.getRequestIdentifier());
			}
		}catch(Exception e){
			// Any exception, including a failed page download in sampleFile or a malformed JSON
			// body, is logged and reported as result "-1".
			log.error(e.getMessage(),e);
			filePreviewResult.setResult("-1");
			filePreviewResult.setMsg("文档转换异常");
		}
		return filePreviewResult;
	}
	
	/**
	 * 转换后的分页预览
	 * @param convertIdentifier
	 * @param fileMd5
	 * @param docConvertParam
	 * @return
	 */
	protected FilePreviewResult doGetConvertedPage(String convertIdentifier,String fileMd5,DocConvertParam docConvertParam) {
		FilePreviewResult filePreviewResult = new FilePreviewResult();
		try{
			// No file check or upload happens here; the page is taken from the conversion named by
			// convertIdentifier.
			Dcs dcs = initDcs(dcsServiceUrl);

			//调用DCS获取文档
			GetConvertedDocResponse getConvertedDocResponse = DocSupport.getConvertedDoc(dcs,setupConvertedDoc(convertIdentifier,docConvertParam),fileMd5);
			
			if (FileConvert.CONVERT_RESULT_SUCCESS.equals(getConvertedDocResponse.getResult())) {
				//转换成功
				filePreviewResult.setResult(getConvertedDocResponse.getResult());
				filePreviewResult.setMsg(getConvertedDocResponse.getMsg());
				// The identifier passed in is echoed back, and the total page count is not set on
				// this path.
				filePreviewResult.setConvertIdentifier(convertIdentifier);
				filePreviewResult.setFilePage(sampleFile(fileMd5,
						getConvertedDocResponse.getDestDocAddr().get(0).getPageAddr()));
				filePreviewResult.setCurrentPageNum(docConvertParam.getPageNum());
				filePreviewResult.setFileMd5(fileMd5);
			}else{
				//转换失败
				filePreviewResult.setResult(getConvertedDocResponse.getResult());
				filePreviewResult.setMsg(getConvertedDocResponse.getMsg());
				filePreviewResult.setConvertIdentifier(convertIdentifier);
			}
		}catch(Exception e){
			log.error(e.getMessage(), e);
			filePreviewResult.setResult("-1");
			filePreviewResult.setMsg("文档转换异常");
		}
		return filePreviewResult;
	}
	
	/**
	 * 获取文件md5
	 * @param filePath
	 * @return
	 */
	protected String getFileMd5(String filePath) {
		// The whole file is loaded into memory before hashing, so a 20 MB document needs a 20 MB
		// array.
		byte[] fileByte = readBinaryFile(new File(filePath));
		// md5Hex gives 32 lowercase hex characters; this string keys the service's stored copy and
		// is also sent as the requestid header when pages are downloaded.
		return DigestUtils.md5Hex(fileByte);
	}
	
	/**
	 * 构造DocConvert对象
	 * @param srcFileAddr
	 * @param srcDocType
	 * @param desDocType
	 * @param docConvertParam
	 * @return
	 */
	protected DocConvert setupDocConvert(String srcFileAddr,String srcDocType, String desDocType,DocConvertParam docConvertParam) {
		DocConvert docConvert = new DocConvert();
		docConvert.setSrcDocAddr(srcFileAddr);
		// 生成MD5校验串，规则：srcDocAddr+destDocType+signature，UTF-8编码
		StringBuffer checkKeyStr = new StringBuffer();
		checkKeyStr.append(srcFileAddr).append(desDocType);
		checkKeyStr.append("dcs");
		docConvert.setCheckKey(DigestUtils.md5Hex(checkKeyStr.toString().getBytes(Charset.forName("UTF-8"))));
		docConvert.setSrcDocType(srcDocType);
		docConvert.setDestDocType(desDocType);
		com.welmerex.dcs_1.DocConvertParam dcsConvertParam = new com.welmerex.dcs_1.DocConvertParam();
		// Start and end page are both pageNum, so pageNum 3 asks the service for page 3 through
		// page 3.
		dcsConvertParam.setStartPage(docConvertParam.getPageNum());
		dcsConvertParam.setEndPage(docConvertParam.getPageNum());
		dcsConvertParam.setZoom(docConvertParam.getZoom());
		docConvert.setDocConvertParams(dcsConvertParam);
		return docConvert;
	}
	
	/**
	 * 构造GetConvertedDoc对象
	 * @param convertIdentifier
	 * @param docConvertParam
	 * @return
	 */
	protected GetConvertedDoc setupConvertedDoc(String convertIdentifier, DocConvertParam docConvertParam) {
		GetConvertedDoc getConvertedDoc = new GetConvertedDoc();
		// 生成MD5校验串，规则：requestIdentifier+signature，UTF-8编码
		StringBuffer checkKeyStr = new StringBuffer();
		// This key covers only the identifier, so the same key is sent for every page of one
		// conversion.
		checkKeyStr.append(convertIdentifier);
		checkKeyStr.append("dcs");
		getConvertedDoc.setCheckKey(DigestUtils.md5Hex(checkKeyStr.toString().getBytes(Charset.forName("UTF-8"))));
		com.welmerex.dcs_1.DocConvertParam dcsConvertParam = new com.welmerex.dcs_1.DocConvertParam();
		dcsConvertParam.setStartPage(docConvertParam.getPageNum());
		dcsConvertParam.setEndPage(docConvertParam.getPageNum());
		dcsConvertParam.setZoom(docConvertParam.getZoom());
		getConvertedDoc.setDocConvertParams(dcsConvertParam);
		getConvertedDoc.setRequestIdentifier(convertIdentifier);
		return getConvertedDoc;
	}

	/**
	 * 初始化DCS服务
	 * 
	 * @param dcsServiceUrl
	 *            dcsservice的url
	 * @return
	 */
	protected Dcs initDcs(String dcsServiceUrl) {
		Dcs port = null;
		try {
			Log.info(2, "与DCS建立连接，DCS服务地址：" + dcsServiceUrl);
			JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
			factory.setAddress(dcsServiceUrl);
			factory.setServiceClass(Dcs.class);
			// create() returns a proxy implementing Dcs that sends each method call to
			// dcsServiceUrl.
			port = (Dcs) factory.create();
			setHttpClientPolicy(port);
		} catch (Exception e) {
			log.error("与DCS建立webservice连接失败", e);
		}
		// Null is returned when proxy creation or timeout setup throws; the exception is only
		// logged.
		return port;
	}

	/**
	 * 设置http超时时间
	 */
	protected void setHttpClientPolicy(Dcs port) {
		Client client = ClientProxy.getClient(port);
		HTTPConduit http = (HTTPConduit) client.getConduit();
		HTTPClientPolicy httpClientPolicy = new HTTPClientPolicy();
		// Timeouts are in milliseconds: 60 s to connect and 360 s, six minutes, to read the reply.
		httpClientPolicy.setConnectionTimeout(60000);
		// With chunking off, CXF sends request bodies with a Content-Length instead of chunked
		// transfer encoding.
		httpClientPolicy.setAllowChunking(false);
		httpClientPolicy.setReceiveTimeout(360000);
		http.setClient(httpClientPolicy);
	}
	
	/**
	 * 查询DCS中原文件是否存在
	 * @return
	 */
	protected HttpResponseBean checkSrcFileExistInDcs(String srcFileReqUrl , String fileMd5) {
		//dcs/srcfile?filemd5=31f762d464d44960590b21ec6ce5a506
		Map<String, Object> formParams = new HashMap<String, Object>();
		// The MD5 is the only lookup key and no file name is sent, so two identical files map to
		// one stored copy.
		formParams.put("filemd5", new FormParamter("filemd5", fileMd5));
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrl(srcFileReqUrl);
		httpRequestBean.setMethod("get");
		httpRequestBean.setFormParams(formParams);
		HttpUtil httputil = new HttpUtil();
		log.info("查询预览源文档在DCS中是否存在");
		return httputil.sendHttpRequest(httpRequestBean);
	}
	
	/**
	 * 上传原文档到DCS
	 * @param filePath
	 * @param srcFileReqUrl
	 * @param fileMd5
	 * @return
	 */
	protected HttpResponseBean postSrcFileToDcs(String filePath,String srcFileReqUrl , String fileMd5) {
		AttachFile attachFile = new AttachFile();
		// The multipart part is always named temp, so the real file name is not sent.
		attachFile.setFilename("temp");
		attachFile.setDataFilePath(filePath);
		//dcs/srcfile?srcfile=temp&filemd5=31f762d464d44960590b21ec6ce5a506
		Map<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("filemd5", new FormParamter("filemd5", fileMd5));
		formParams.put("srcfile", new FormParamter("srcfile", attachFile));
		HttpUtil httputil = new HttpUtil();
		log.info("提交原文件到DCS");
		return httputil.sendMultipart(srcFileReqUrl, formParams);
	}

	/**
	 * 获取分页文档内容
	 * @param fileMd5
	 * @param fileAddr
	 * @return
	 * @throws Exception
	 */
	protected FileDataBean sampleFile(String fileMd5, String fileAddr) throws Exception {
		log.info("抓取文档分页，地址："+fileAddr);
		FileDataBean file = new FileDataBean();
		if (fileAddr.startsWith("http://")) {
			HttpUtil httputil = new HttpUtil();
			HttpRequestBean req = new HttpRequestBean();
			req.addHeader("requestid", fileMd5);
			req.setMethod("get");
			req.setUrl(fileAddr);
			
			HttpResponseBean httpRsp = httputil.sendHttpRequest(req);
			
			if (httpRsp.getStatusCode() != 200) {
				throw new Exception("向DCS请求预览分页文件异常，DCS响应错误，状态码："+httpRsp.getStatusCode());
			}
			
			// The downloaded body is held in a file provided by HttpUtil, and that file's absolute
			// path becomes the page's data path.
			file.setDataFilePath(httpRsp.getResponseFile().getAbsolutePath());
			file.setFilename(fileAddr.substring(fileAddr.lastIndexOf("/") + 1));
		} else if (fileAddr.startsWith("file://")) {
			file.setDataFilePath(fileAddr.substring("file://".length()));
			file.setFilename(fileAddr.substring(fileAddr.lastIndexOf('/') + 1));
		}
		return file;
	}
	
	/**
	 * 设置缓存策略
	 * 
	 * @param cachePolicy
	 */
	public void setCachePolicy(ICachePolicy cachePolicy) {
		// FileToHtml reads this policy when extracting and registering page files; while it is
		// null, temp files go to the default directory and raw HTML is returned.
		this.cachePolicy = cachePolicy;
	}
	
	/**
	 * 读取本地文件
	 * @param f	文件
	 * @return
	 */
	public static byte[] readBinaryFile(File f) {
		byte[] data = null;
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(f, "r");
			// The buffer is sized from the file length cast to int and filled by a single read
			// call.
			data = new byte[(int)raf.length()];
			raf.read(data);
		}
		catch(FileNotFoundException e) {
			Log.error(2, "读取文件不存在", e);
			// Failures give null instead of throwing, and the caller receives that null in place
			// of the bytes.
			return null;
		}
		catch(Exception e) {
			Log.error(2, "读取文件异常", e);
			return null;
		}
		finally {
			// The file is closed on every path, including the early null returns.
			if(raf != null) {
				try {
					raf.close();
				}
				catch(IOException e) {
					Log.error(2, "RandomAccessFile关闭异常",e);
				}
			}
		}
		return data;
	}
}
