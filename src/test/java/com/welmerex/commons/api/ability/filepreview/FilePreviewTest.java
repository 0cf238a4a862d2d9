/*
 * Drives FileToHtml and FileToImage against one DcsServer started on a free port for the whole
 * class. Each test writes a small text file as the source document, converts it, then fetches
 * later pages with the convert identifier and md5 returned by the first result. Setting a cache
 * policy decides where page files are written and what URLs or image paths the results give. The
 * expected result codes are "0" for success, "211" for an unknown convert identifier and "-1" when
 * the service cannot be reached.
 */
package com.welmerex.commons.api.ability.filepreview;

import static org.junit.Assert.*;

import com.welmerex.bcs.dataprocess.businesscache.AbstractBusinessCache;
import com.welmerex.bcs.dataprocess.filepreview.bean.FilePreviewReq;
import com.welmerex.bcs.dataprocess.filepreview.proxy.DocFilePreviewProxy;
import com.welmerex.bcs.dataprocess.springcontext.DataProcessApplicationContext;
import com.welmerex.commons.api.ability.filepreview.bean.FilePreviewResult;
import com.welmerex.commons.api.ability.filepreview.cachepolicy.BcsCachePolicy;
import com.welmerex.commons.api.ability.filepreview.cachepolicy.CustomCachePolicy;
import com.welmerex.commons.api.ability.filepreview.cachepolicy.WmsCachePolicy;
import com.welmerex.commons.cachemanager.impl.CacheManageServiceImpl;
import com.welmerex.commons.springcontext.CommonApplicationContext;
import com.welmerex.dcs.DcsServer;
import com.welmerex.dcs_1.DocConvert;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilePreviewTest {
	private static DcsServer dcs;
	private static String url;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		dcs = new DcsServer();
		// Port 0 lets the server pick a free port; start returns the service URL the converters
		// are built with.
		url = dcs.start(0);
	}

	@AfterClass
	public static void stop() {
		dcs.stop();
	}

	/**
	 * Writes the text as UTF-8 to a new file in the per-test folder and returns its path; in these
	 * tests each line comes back as one page, so two lines give a total page count of 2.
	 */
	private String doc(String text) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	/**
	 * Page numbers start at 0.
	 */
	private static DocConvertParam param(String ext, int page) {
		DocConvertParam p = new DocConvertParam();
		p.setSrcFileExt(ext);
		p.setPageNum(page);
		return p;
	}

	/** md5 "abcd..." gives "ab/cd/abcd.../" under the custom cache folder */
	private static String dirs(String md5) {
		return md5.substring(0, 2) + "/" + md5.substring(2, 4) + "/" + md5 + "/";
	}

	@Test
	public void htmlPages() throws Exception {
		FileToHtml html = new FileToHtml(url);
		// The extension is given as "DOCX" here and "docx" below, and both convert.
		FilePreviewResult r = html.convertToHtml(doc("first page\nsecond <page>"), param("DOCX", 0));
		assertEquals("0", r.getResult());
		assertEquals(Integer.valueOf(2), r.getTotalPageNum());
		String page = html.getHtmlPage(r);
		// With no cache policy set, the image src is the bare relative name "img0.png".
		assertTrue(page, page.contains("<p>first page</p><img src=\"img0.png\"/>"));

		File cache = tmp.newFolder();
		// From now on pages are stored under the custom folder and URLs start with "/cache/"
		// followed by the md5 folders.
		html.setCachePolicy(new CustomCachePolicy("cache", cache.getPath()));
		FilePreviewResult r2 = html.getConvertedPage(r.getConvertIdentifier(), r.getFileMd5(), param("docx", 1));
		assertEquals("0", r2.getResult());
		page = html.getHtmlPage(r2);
		String dir = dirs(r.getFileMd5());
		// The page text is HTML-escaped, so "<page>" appears as "&lt;page&gt;".
		assertTrue(page, page.contains("<p>second &lt;page&gt;</p><img src=\"/cache/" + dir + "img1.png\"/>"));
		assertNotNull(ImageIO.read(new File(cache, dir + "img1.png")));
		assertTrue(new File(cache, dir + "page1.html").isFile());
		// The temp folder under the cache is left empty after the page is written.
		assertArrayEquals(new String[0], new File(cache, "temp").list());
	}

	@Test
	public void jpgPages() throws Exception {
		FileToImage image = new FileToImage(url);
		FilePreviewResult r = image.convertToJpg(doc("image one\nimage two"), param("pdf", 0));
		assertEquals("0", r.getResult());
		// Page 1 is fetched by identifier and md5 without converting the file again.
		FilePreviewResult r2 = image.getConvertedPage(r.getConvertIdentifier(), r.getFileMd5(), param("pdf", 1));
		assertEquals("0", r2.getResult());
		byte[] jpg = r2.getFilePage().getData();
		assertNotNull(ImageIO.read(new ByteArrayInputStream(jpg)));
		assertEquals(Base64.getEncoder().encodeToString(jpg), image.getPageBase64(r2));

		File cache = tmp.newFolder();
		image.setCachePolicy(new CustomCachePolicy("c", cache.getPath()));
		// getPageUrl writes the jpg as "<page>.jpg" under the md5 folders and returns its URL
		// under "/c/".
		assertEquals("/c/" + dirs(r.getFileMd5()) + "1.jpg", image.getPageUrl(r2));
		assertArrayEquals(jpg, Files.readAllBytes(new File(cache, dirs(r.getFileMd5()) + "1.jpg").toPath()));
	}

	@Test
	public void platformCachePolicies() throws Exception {
		FileToImage image = new FileToImage(url);
		FilePreviewResult r = image.convertToJpg(doc("platform page"), param("ppt", 0));
		String md5 = r.getFileMd5(), file = r.getFilePage().getDataFilePath();

		CacheManageServiceImpl wms = (CacheManageServiceImpl) CommonApplicationContext.getContext().getBean("wmsCacheManagerService");
		image.setCachePolicy(new WmsCachePolicy());
		// WmsCachePolicy gives a "/wxpreview/pageimage/" URL and registers the converted file
		// under the key "<md5>_0.jpg" in the wmsCacheManagerService bean.
		assertEquals("/wxpreview/pageimage/" + md5 + "/0.jpg", image.getPageUrl(r));
		assertEquals(file, wms.getFileCache(md5 + "_0.jpg").getFilePath());

		FilePreviewReq req = new FilePreviewReq();
		req.setGroupId("g");
		req.setAppId("a");
		// BcsCachePolicy looks up the request stored under the md5, so it must be added before
		// getPageUrl; its group and app ids prefix the cache key as "g_a_".
		DocFilePreviewProxy.addTempFilePreviewReq(md5, req);
		AbstractBusinessCache bcs = (AbstractBusinessCache) DataProcessApplicationContext.getContext().getBean("filePreviewBusinessCache");
		image.setCachePolicy(new BcsCachePolicy());
		assertEquals("/process/pageimage/" + md5 + "/0.jpg", image.getPageUrl(r));
		assertEquals(file, bcs.getFileCache("g_a_" + md5 + "_0.jpg").getFilePath());
	}

	@Test
	public void uploadOnceUnreachableAndExpired() throws Exception {
		String path = doc("held once");
		FileToHtml html = new FileToHtml(url);
		int uploads = dcs.getUploadCount();
		FilePreviewResult r = html.convertToHtml(path, param("xls", 0));
		assertEquals("0", html.convertToHtml(path, param("xls", 0)).getResult());
		// The second conversion of the same file is served without a second upload, so the count
		// rises by only one.
		assertEquals(uploads + 1, dcs.getUploadCount());

		assertEquals("211", html.getConvertedPage("unknown", r.getFileMd5(), param("xls", 0)).getResult());

		// A free port is taken and its socket closed at once, so nothing listens there and the
		// conversion gives "-1".
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		assertEquals("-1", new FileToHtml("http://127.0.0.1:" + port + "/dcs/services/dcs")
				.convertToHtml(path, param("xls", 0)).getResult());
	}

	@Test
	public void serviceUrlWithTheSchemeDefaultPort() throws Exception {
		DcsServer onDefaultPort = new DcsServer();
		try {
			onDefaultPort.start(80);
		} catch (Exception e) {
			// If port 80 cannot be bound, the test is skipped instead of failing.
			Assume.assumeNoException("port 80 is not free here", e);
		}
		try {
			List<String> srcAddrs = new ArrayList<String>();
			// The subclass records the source file address passed to setupDocConvert and then
			// delegates unchanged.
			FileToImage image = new FileToImage("http://127.0.0.1/dcs/services/dcs") {
				@Override
				protected DocConvert setupDocConvert(String srcFileAddr, String srcDocType, String desDocType, DocConvertParam p) {
					srcAddrs.add(srcFileAddr);
					return super.setupDocConvert(srcFileAddr, srcDocType, desDocType, p);
				}
			};
			FilePreviewResult r = image.convertToJpg(doc("default port"), param("pdf", 0));
			assertEquals("0", r.getResult());
			// The recorded address has no ":80": host, then "/dcs_file/" and the md5.
			assertEquals(List.of("http://127.0.0.1/dcs_file/" + r.getFileMd5()), srcAddrs);
		} finally {
			onDefaultPort.stop();
		}
	}

	@Test
	public void refusals() {
		// A path with no file behind it is refused with IllegalArgumentException, as is a null
		// extension below.
		assertThrows(IllegalArgumentException.class, () -> new FileToHtml(url).convertToHtml("x", param("pdf", 0)));
		assertThrows(IllegalArgumentException.class, () -> new FileToImage(url).convertToJpg("x", param(null, 0)));
		Exception e = assertThrows(Exception.class, () -> new FileToImage(url).getPageUrl(new FilePreviewResult()));
		// With no cache policy set, getPageUrl throws with a message saying that cachePolicy is
		// not set.
		assertEquals("未设置cachePolicy", e.getMessage());
	}
}
