package com.welmerex.dcs;

import com.welmerex.dcs_1.DocConvertParam;
import com.welmerex.dcs_1.PageAddr;
import com.welmerex.dcs_1_0.Dcs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.jws.WebService;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Holder;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.cxf.BusFactory;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngine;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngineFactory;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.json.JSONObject;

/**
 * Stand-in for the DCS document conversion server, on one loopback host:port (CXF's Jetty
 * engine): the SOAP Dcs service at /dcs/services/dcs; /dcs/srcfile (GET ?filemd5= tells whether
 * the source file is held and its path, POST multipart srcfile + filemd5 stores it); /dcs_file/
 * serving the stored files; /dcs_page/ serving converted pages to a request whose requestid
 * header is the source's MD5. Each line of the (text) source is one page, numbered from 0: html
 * gives a zip of a page .html and the image it shows, jpg gives the image. checkKey rules:
 * md5Hex(srcDocAddr + destDocType + "dcs") and md5Hex(requestIdentifier + "dcs").
 */
@WebService(endpointInterface = "com.welmerex.dcs_1_0.Dcs", targetNamespace = "http://www.welmerex.com/dcs_1.0/", serviceName = "dcs")
public class DcsServer implements Dcs {
	private static final String SIGN = "dcs";
	/** source files by MD5 */
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** conversions by request identifier */
	private final Map<String, Conversion> conversions = new ConcurrentHashMap<String, Conversion>();
	private final AtomicInteger uploads = new AtomicInteger();
	private int port;
	private Endpoint endpoint;

	private static class Conversion {
		String md5;
		String destDocType;
		String[] lines;
		Map<String, byte[]> pages = new ConcurrentHashMap<String, byte[]>();
	}

	/**
	 * @param port a port, or 0 for a free one
	 * @return the SOAP service URL
	 */
	public String start(int port) throws Exception {
		if (port == 0) {
			try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				port = s.getLocalPort();
			}
		}
		this.port = port;
		JettyHTTPServerEngine engine = BusFactory.getDefaultBus().getExtension(JettyHTTPServerEngineFactory.class)
				.createJettyHTTPServerEngine("127.0.0.1", port, "http");
		engine.setHandlers(Collections.<Handler>singletonList(new FileHandler()));
		endpoint = Endpoint.publish(getServiceUrl(), this);
		return getServiceUrl();
	}

	public String getServiceUrl() {
		return "http://127.0.0.1:" + port + "/dcs/services/dcs";
	}

	/** number of source files uploaded so far */
	public int getUploadCount() {
		return uploads.get();
	}

	public void stop() {
		endpoint.stop();
		JettyHTTPServerEngineFactory.destroyForPort(port);
	}

	@Override
	public void docConvert(String srcDocType, String srcDocAddr, String destDocType, String checkKey,
			DocConvertParam docConvertParams, Holder<String> result, Holder<String> msg,
			Holder<List<PageAddr>> destDocAddr, Holder<Integer> totalPage, Holder<String> requestIdentifier) {
		if (!DigestUtils.md5Hex(srcDocAddr + destDocType + SIGN).equals(checkKey)) {
			result.value = "201";
			msg.value = "checkKey error";
			return;
		}
		if (!"html".equals(destDocType) && !"jpg".equals(destDocType)) {
			result.value = "202";
			msg.value = "unsupported destDocType";
			return;
		}
		Conversion c = new Conversion();
		try (InputStream in = new URL(srcDocAddr).openStream()) {
			byte[] src = in.readAllBytes();
			c.md5 = DigestUtils.md5Hex(src);
			c.lines = new String(src, StandardCharsets.UTF_8).split("\r?\n");
		} catch (IOException e) {
			result.value = "203";
			msg.value = "source file not readable: " + e;
			return;
		}
		c.destDocType = destDocType;
		String id = UUID.randomUUID().toString().replace("-", "");
		conversions.put(id, c);
		requestIdentifier.value = id;
		totalPage.value = c.lines.length;
		makePages(id, c, docConvertParams, result, msg, destDocAddr);
	}

	@Override
	public void getConvertedDoc(String requestIdentifier, String checkKey, DocConvertParam docConvertParams,
			Holder<String> result, Holder<String> msg, Holder<List<PageAddr>> destDocAddr) {
		if (!DigestUtils.md5Hex(requestIdentifier + SIGN).equals(checkKey)) {
			result.value = "201";
			msg.value = "checkKey error";
			return;
		}
		Conversion c = conversions.get(requestIdentifier);
		if (c == null) {
			result.value = "211";
			msg.value = "file expired";
			return;
		}
		makePages(requestIdentifier, c, docConvertParams, result, msg, destDocAddr);
	}

	private void makePages(String id, Conversion c, DocConvertParam p, Holder<String> result, Holder<String> msg,
			Holder<List<PageAddr>> destDocAddr) {
		List<PageAddr> addrs = new ArrayList<PageAddr>();
		try {
			for (int n = p.getStartPage(); n <= p.getEndPage(); n++) {
				if (n < 0 || n >= c.lines.length) {
					result.value = "210";
					msg.value = "page out of range";
					return;
				}
				byte[] image = image(c.lines[n], p.getZoom() > 0 ? p.getZoom() : 1f, "html".equals(c.destDocType) ? "png" : "jpg");
				String name = n + ("html".equals(c.destDocType) ? ".zip" : ".jpg");
				if ("html".equals(c.destDocType)) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
						zip.putNextEntry(new ZipEntry("page" + n + ".html"));
						String text = c.lines[n].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
						zip.write(("<html><body><p>" + text + "</p><img src=\"img" + n + ".png\"/></body></html>")
								.getBytes(StandardCharsets.UTF_8));
						zip.putNextEntry(new ZipEntry("img" + n + ".png"));
						zip.write(image);
					}
					image = bytes.toByteArray();
				}
				c.pages.put(name, image);
				PageAddr addr = new PageAddr();
				addr.setPageAddr("http://127.0.0.1:" + port + "/dcs_page/" + id + "/" + name);
				addrs.add(addr);
			}
		} catch (IOException e) {
			result.value = "204";
			msg.value = "conversion failed: " + e;
			return;
		}
		result.value = "0";
		msg.value = "success";
		destDocAddr.value = addrs;
	}

	/** a picture of the line: one bar per character, its height from the character code */
	private static byte[] image(String line, float zoom, String format) throws IOException {
		int w = Math.max(1, (int) (400 * zoom)), h = Math.max(1, (int) (100 * zoom));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.BLACK);
		for (int i = 0; i < line.length(); i++) {
			int bar = (line.charAt(i) & 0x7f) * h / 128;
			g.fillRect((int) (i * 4 * zoom), h - bar, Math.max(1, (int) (3 * zoom)), bar);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	private class FileHandler extends AbstractHandler {
		@Override
		public void handle(String target, Request baseRequest, HttpServletRequest req, HttpServletResponse rsp)
				throws IOException {
			byte[] body = null;
			if ("/dcs/srcfile".equals(target)) {
				body = srcfile(req).toString().getBytes(StandardCharsets.UTF_8);
				rsp.setContentType("application/json;charset=UTF-8");
			} else if (target.startsWith("/dcs_file/")) {
				body = files.get(target.substring("/dcs_file/".length()));
			} else if (target.startsWith("/dcs_page/")) {
				String[] parts = target.split("/");
				Conversion c = parts.length == 4 ? conversions.get(parts[2]) : null;
				if (c != null && c.md5.equals(req.getHeader("requestid"))) {
					body = c.pages.get(parts[3]);
				} else if (c != null) {
					baseRequest.setHandled(true);
					rsp.sendError(403);
					return;
				}
			} else {
				return;
			}
			baseRequest.setHandled(true);
			if (body == null) {
				rsp.sendError(404);
				return;
			}
			rsp.setContentLength(body.length);
			rsp.getOutputStream().write(body);
		}
	}

	private JSONObject srcfile(HttpServletRequest req) throws IOException {
		JSONObject rsp = new JSONObject();
		if (!ServletFileUpload.isMultipartContent(req)) {
			String md5 = req.getParameter("filemd5");
			rsp.put("result", md5 != null && files.containsKey(md5) ? "fileexist" : "filenotexist");
			rsp.put("filepath", md5);
			return rsp;
		}
		String md5 = null;
		byte[] data = null;
		try {
			for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(req)) {
				if ("filemd5".equals(item.getFieldName())) {
					md5 = item.getString("UTF-8");
				} else if ("srcfile".equals(item.getFieldName())) {
					data = item.get();
				}
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		if (data == null || !DigestUtils.md5Hex(data).equals(md5)) {
			rsp.put("result", "md5error");
			return rsp;
		}
		files.put(md5, data);
		uploads.incrementAndGet();
		rsp.put("result", "success");
		rsp.put("filepath", md5);
		return rsp;
	}
}
