/*
 * Turns a document page into HTML by having the conversion service produce one page as a zip, then
 * unpacking that zip. convertToHtml and getConvertedPage only check the type and delegate to the
 * inherited conversion paths. getHtmlPage extracts every entry of the resulting zip to its own
 * temporary directory, takes the first .html entry as the page body and treats the rest as
 * attached files. With a cache policy set, each attached file is registered and its name in the
 * HTML is replaced by the address the policy returns. Extracted files are deleted before
 * getHtmlPage returns or throws.
 */
package com.welmerex.commons.api.ability.filepreview;

import com.welmerex.commons.api.ability.filepreview.bean.FileDataBean;
import com.welmerex.commons.api.ability.filepreview.bean.FilePreviewResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * 文档转html
 * 
 *
 */
public class FileToHtml extends FileConvert{
	private static final Logger log = Logger.getLogger(FileToHtml.class);
	
	/**
	 * @param dcsServiceUrl DCS服务地址
	 */
	public FileToHtml(String dcsServiceUrl) {
		this.dcsServiceUrl = dcsServiceUrl;
	}
	
	/**
	 * 文档转换(转换为HTML)
	 * @param filePath 文件路径
	 * @param docConvertParam 文档转换参数
	 * @return
	 */
	public FilePreviewResult convertToHtml(String filePath,DocConvertParam docConvertParam) {
		//目前支持doc/docx/xls/xlsx/rtf/wps/dot/dotx
		if("doc".equalsIgnoreCase(docConvertParam.getSrcFileExt()) || 
				"docx".equalsIgnoreCase(docConvertParam.getSrcFileExt()) || 
				"xls".equalsIgnoreCase(docConvertParam.getSrcFileExt()) ||
				"xlsx".equalsIgnoreCase(docConvertParam.getSrcFileExt()) ||
				"rtf".equalsIgnoreCase(docConvertParam.getSrcFileExt()) ||
				"wps".equalsIgnoreCase(docConvertParam.getSrcFileExt()) ||
				"dot".equalsIgnoreCase(docConvertParam.getSrcFileExt()) ||
				"dotx".equalsIgnoreCase(docConvertParam.getSrcFileExt())){
			// The extension itself is sent as the source type with its case unchanged, e.g. DOCX
			// stays DOCX.
			return doConvert(filePath,docConvertParam,docConvertParam.getSrcFileExt(),"html");
		}else{
			// An unsupported or null extension throws here instead of returning a result with code
			// "-1" like other failures.
			throw new IllegalArgumentException("文档类型错误");
		}
	}
	
	/**
	 * 分页预览(转换为HTML)
	 * @param convertIdentifier 转换标识
	 * @param fileMd5 文件md5
	 * @param docConvertParam 文档转换参数
	 * @return
	 */
	public FilePreviewResult getConvertedPage(String convertIdentifier,String fileMd5,DocConvertParam docConvertParam) {
		return doGetConvertedPage(convertIdentifier,fileMd5,docConvertParam);
	}
	
	/**
	 * 根据DCS反馈的ZIP文档，组织网页文件，并返回预览HTML内容
	 * @param filePreviewResult
	 * @return
	 * @throws Exception 
	 */
	public String getHtmlPage(FilePreviewResult filePreviewResult) throws Exception {
		String htmlBody = null;
		FileDataBean htmlFile = null;
		List<FileDataBean> subFile = null;
		List<FileDataBean> fileList  = null;
		try{
			//提取zip文件，使用临时文件存储
			fileList = getFilesFromZip(filePreviewResult);
			//获取文档html主体
			htmlFile = getHtmlFile(fileList);
			// A null list from a failed extraction also ends here, since getHtmlFile returns null
			// for it.
			if (htmlFile == null) {
				throw new Exception("分页文档中没有可读取的html主体文件");
			}
			//获取文档附属文件
			subFile = getPageSubFile(fileList);
			//获取网页内容
			htmlBody = new String(htmlFile.getData(),"UTF-8");
			if(cachePolicy == null){
				log.info("未设置cachePolicy，返回分页html原文本");
				// The finally block still runs on this return, so attached files are deleted and
				// the HTML keeps its original relative names.
				return htmlBody;
			}
			//注册html主体
			cachePolicy.registerCache(htmlFile, filePreviewResult);
			//注册附属文件
			for(FileDataBean fileDataBean : subFile){//将附属文件添加到缓存，同时修改htmlBody的文件指向
				String imgAddr = cachePolicy.registerCache(fileDataBean, filePreviewResult);
				// Each occurrence of the entry name is replaced as plain text, e.g. images/p1.png
				// becomes the address the policy returned for that file.
				htmlBody = htmlBody.replace(fileDataBean.getFilename(), imgAddr);
			}
		}finally{
			// This runs on every exit, after registerCache has been called for the body and each
			// attached file.
			this.removeTempFile(fileList);
		}
		return htmlBody;
	}
	
	/**
	 * 提取zip文档
	 * @param filePreviewResult
	 * @return 文档对应的FileDataBean列表，每个文件都是独立文件
	 */
	public List<FileDataBean> getFilesFromZip(FilePreviewResult filePreviewResult){
		List<FileDataBean> files = new ArrayList<FileDataBean>();
		String zipSourceFilePath = filePreviewResult.getFilePage().getDataFilePath();
		// A null path or an unreadable zip gives null, not an empty list. removeTempFile and
		// getHtmlFile accept null for this case.
		if(zipSourceFilePath == null){
			return null;
		}
		ZipFile zipFile = null;
		try{
			zipSourceFilePath = zipSourceFilePath.replace("\\", "/");
			// Entry names are decoded as GBK.
			zipFile = new ZipFile(zipSourceFilePath,"GBK");
			Enumeration<ZipEntry> e = zipFile.getEntries();
	        while (e.hasMoreElements()) {
				ZipEntry zipentry = e.nextElement();
				// A read failure is logged, the entries extracted so far are removed, and null is
				// returned.
				files.add(getFile(zipFile,zipentry));
			}
		}catch(Exception e1){
			log.error("读取压缩文档异常",e1);
			removeTempFile(files);
			return null;
		}finally{
			if(zipFile!=null){
				try {
					zipFile.close();
				} catch (IOException e) {
					log.error("读取压缩文档异常",e);
				}
			}
		}
		return files;
	}
	
	/**
	 * 获取文档分页模板(HTML文件)
	 * @param files
	 */
	public FileDataBean getHtmlFile(List<FileDataBean> files) {
		if(files == null){
			return null;
		}
		for(FileDataBean file : files){
			// Only the first .html entry in zip order is returned.
			if(file.getFilename().endsWith(".html")){//取结尾带html的作为主体文件
				return file;
			}
		}
		return null;
	}
	
	/**
	 * 获取分页html附属文件
	 * @param files
	 * @return
	 */
	public List<FileDataBean> getPageSubFile(List<FileDataBean> files){
		List<FileDataBean> imagesFiles = new ArrayList<FileDataBean>();
		imagesFiles.addAll(files);
		for(FileDataBean file : files){
			if(file.getFilename().endsWith(".html")){//取结尾带html的作为主体文件
				// Every .html entry is dropped, so a second .html file is neither body nor
				// attachment; a null list would throw here, which getHtmlPage avoids by checking
				// the body first.
				imagesFiles.remove(file);
			}
		}
		return imagesFiles;
	}
	
	
	/**
	 * 清理临时文件
	 * @param files
	 */
	public void removeTempFile(List<FileDataBean> files){
		if(files == null){
			return;
		}
		for(FileDataBean file : files){
			file.removeFile();
		}
	}
	
	/**
	 * @param zipFile zip文档对应的zipfile格式
	 * @param zipEntry
	 * @return
	 * @throws Exception
	 */
	private FileDataBean getFile(ZipFile zipFile,ZipEntry zipEntry) throws Exception {
		String baseurl = null;
		// The policy's temp path is used when a policy is set, otherwise the path from
		// getDefaultTempFilePath.
		if(cachePolicy == null){
			//使用默认临时文件存放位置
			baseurl = getDefaultTempFilePath();
		}else{
			baseurl = cachePolicy.getTempFilePath();
		}
	    String entryDir = baseurl+"/"+UUID.randomUUID().toString();
	    String filePath = entryDir+"/"+zipEntry.getName();
	    File file = new File(filePath);
	    String entryDirPath = new File(entryDir).getCanonicalPath() + File.separator;
	    // The entry path must resolve canonically inside the random directory; a name such as
	    // ../x.html resolves above it and throws, and getFilesFromZip then discards the whole
	    // extraction.
	    if (!file.getCanonicalPath().startsWith(entryDirPath)) {
	        throw new IOException("压缩文档条目路径非法：" + zipEntry.getName());
	    }
        // Entry names with folders, e.g. images/p1.png, need their parent directories created
        // first.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out=new FileOutputStream(file);
        InputStream in = zipFile.getInputStream(zipEntry);
        byte[] buffer=new byte[1024];
        int bytesRead;
        while ((bytesRead=in.read(buffer))!=-1){
            out.write(buffer, 0, bytesRead);
        }
        out.flush();
        out.close();
        in.close();
        FileDataBean fileDataBean = new FileDataBean();
        // The bean keeps the entry name including any folders, which is the text getHtmlPage
        // searches for in the HTML.
        fileDataBean.setDataFilePath(filePath);
        fileDataBean.setFilename(zipEntry.getName());
		return fileDataBean;
	}
	
	/**
	 * 获取默认临时文件路径
	 * @return
	 */
	private static String getDefaultTempFilePath() throws URISyntaxException, UnsupportedEncodingException{
		// The class path root URL is percent-encoded and parsed as a URI whose getPath decodes it
		// again; URLEncoder turns spaces into plus signs, which the next line turns back into
		// spaces.
		String classespath = new URI(URLEncoder.encode(FileToHtml.class.getResource("/").toString(), "utf-8")).getPath();
		classespath = classespath.replace("+", " ").replace("%20", " ");
		// Drops the five-character file: prefix.
		classespath = classespath.substring(5);
		File classesFile = new File(classespath);
		// Goes up three parents from the classes folder: for /opt/app/WEB-INF/classes the result
		// is /opt/data/common/temp.
		String baseurl = classesFile.getParentFile().getParentFile().getParentFile().getPath().replace("\\", "/");
		baseurl = baseurl.endsWith("/")?baseurl:baseurl+"/";
		baseurl = baseurl+"data/"+"common/temp";
		return baseurl;
	}
}
