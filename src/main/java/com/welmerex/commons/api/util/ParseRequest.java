/*
 * Reads a servlet request's fields once, on the first accessor call, and caches them by name. A
 * plain form gives one text FormParamter per value. For multipart bodies, each file part is copied
 * to a temporary file and referenced through an AttachFile. getReqBody reads the raw body
 * separately from that cache. Form parsing and raw reading draw on the same request body, so
 * callers normally use only one of them.
 */
package com.welmerex.commons.api.util;

import com.welmerex.commons.api.ability.http.AttachFile;
import com.welmerex.commons.api.ability.http.FormParamter;
import com.welmerex.weixin.WmsTempManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;

public class ParseRequest {
	
	private static final Logger log = Logger.getLogger(ParseRequest.class);
	
	private HttpServletRequest request;
	/**
	 * Maps each name to one FormParamter or, for repeated names, a List of them in submission
	 * order. It is replaced on the first parse.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	/**
	 * Set after the first parse attempt, whether or not it succeeded, so parsing never runs twice.
	 */
	private boolean isparse;

	public ParseRequest(HttpServletRequest request) {
		this.request = request;
	}
	
	/**
	 * For repeated names, returns the first entry, unless it is a file and a text value follows.
	 * For example, file, "a", "b" gives "a": once a text entry is held, later ones never replace
	 * it.
	 */
	public FormParamter getParameter(String name) {
		this.checkIsParse();
		FormParamter formparamter = null;
		Object obj = params.get(name);
		if (obj != null) {
			if (obj instanceof FormParamter) {
				formparamter = (FormParamter) obj;
			}
			else {
				List<FormParamter> list = (List<FormParamter>) obj;
				for (FormParamter fp : list) {
					if (formparamter == null) {
						formparamter = fp;
						continue;
					}
					// prefer a plain text value over an attached file
					if (formparamter.getValue() instanceof AttachFile && fp.getValue() instanceof String) {
						formparamter = fp;
					}
				}
			}
		}
		return formparamter;
	}

    /**
     * Always returns a new list, empty when the name is absent; the entries themselves are the
     * stored ones.
     */
    public List<FormParamter> getParameterValues(String name) {
        this.checkIsParse();
        List<FormParamter> formparamters = new ArrayList<FormParamter>();
        Object obj = params.get(name);
        if (obj != null) {
            if (obj instanceof FormParamter) {
                formparamters.add((FormParamter) obj);
            }
            else {
                formparamters.addAll((List<FormParamter>) obj);
            }
        }
        return formparamters;
    }

	/**
	 * Returns the internal map itself, so changes made by a caller are seen by later lookups.
	 */
	public Map<String, Object> getAllParameters() {
		this.checkIsParse();
		return params;
	}

	/**
	 * A parse failure is logged and leaves the map empty, and parsing is not attempted again.
	 */
	private void checkIsParse() {
		if (!isparse) {
			try {
				params = getReqFormMap();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
			isparse = true;
		}
	}

	/**
	 * Returns null, not an empty array, when the body is empty.
	 */
	public byte[] getReqBody() throws Exception {
		return getBytes(request.getInputStream());
	}

	private List<FormParamter> getReqForm() throws Exception {
		// Must run before any parameter is read, since the servlet container ignores the encoding
		// after that.
		request.setCharacterEncoding("utf-8");
		List<FormParamter> list = new ArrayList<FormParamter>();
		boolean isMultipart = ServletFileUpload.isMultipartContent(request);
		if (!isMultipart) {
			for (Enumeration<String> enu = request.getParameterNames(); enu.hasMoreElements();) {
				String name = enu.nextElement();
				String[] values = request.getParameterValues(name);
				if (values != null && values.length > 0) {
					for (String value : values) {
						list.add(new FormParamter(name, value));
					}
				}
			}
		}
		else {
			DiskFileItemFactory factory = new DiskFileItemFactory();
			ServletFileUpload upload = new ServletFileUpload(factory);
			// 限定最大提交20m
			upload.setSizeMax(20 * 1024 * 1024);
			upload.setHeaderEncoding("UTF-8");
			// A request over the size limit makes this throw; checkIsParse logs it and leaves no
			// parameters.
			List<?> items = upload.parseRequest(request);
			if (items != null && items.size() > 0) {
				for (Object i : items) {
					FileItem fi = (FileItem) i;
					if (fi.isFormField()) {
						list.add(new FormParamter(fi.getFieldName(), fi.getString("UTF-8")));
					}
					else {
						// The upload is copied to disk at once, and the attachment refers to it
						// only by file path.
						AttachFile attachfile = new AttachFile();
						attachfile.setFilename(fi.getName());
						attachfile.setDataFilePath(writeFile(fi.getInputStream()));
						attachfile.setContenttype(fi.getContentType());
						FormParamter formparam = new FormParamter(fi.getFieldName(), attachfile);
						list.add(formparam);
					}
				}
			}
		}
		return list;
	}

	/**
	 * The first value for a name is stored directly; a second turns the entry into a list, and
	 * later ones are appended. For a=1&a=2&b=3, the result is a as a list of 1 and 2, and b as a
	 * single entry.
	 */
	private Map<String, Object> getReqFormMap() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		List<FormParamter> list = getReqForm();
		for (FormParamter fp : list) {
			Object obj = map.get(fp.getName());
			if (obj == null) {
				map.put(fp.getName(), fp);
			}
			else {
				if (obj instanceof FormParamter) {
					List templist = new ArrayList();
					templist.add(obj);
					templist.add(fp);
					map.put(fp.getName(), templist);
				}
				else if (obj instanceof List) {
					List templist = (List) obj;
					templist.add(fp);
					map.put(fp.getName(), templist);
				}
			}
		}
		return map;
	}

	private static String writeFile(InputStream is) throws Exception {
		// The random name is appended to the directory path with no separator inserted.
		String path = WmsTempManager.getTempDirPath() + UUID.randomUUID();
		byte[] temp = new byte[1024];
		FileOutputStream fos = null;
		int len;
		try {
			fos = new FileOutputStream(path);
			// Copying stops at the first read that returns zero or less. The input stream is
			// closed in the finally block either way.
			while ((len = is.read(temp)) > 0) {
				fos.write(temp, 0, len);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// Rethrown so the whole parse fails rather than keeping an attachment with a partial
			// file.
			throw e;
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e1) {
					log.error(e1.getMessage(), e1);
				}
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
		}
		return path;
	}
	
	/**
	 * Copies each read into an exact-size chunk, then joins the chunks into a stream pre-sized to
	 * the total. A 2,500,000-byte body yields chunks summing to 2,500,000 and a result of that
	 * length.
	 */
	private static byte[] getBytes(InputStream is) throws Exception {
        byte[] data = null;
        Collection chunks = new ArrayList();
        byte[] buffer = new byte[1024000]; // 1M buffer
        int size = 0;
        int read = -1;
        while ((read =is.read(buffer)) != -1) {
            if (read > 0) {
                byte[] chunk = new byte[read];
                System.arraycopy(buffer, 0, chunk, 0, read);
                chunks.add(chunk);
                size += chunk.length;
            }
        }
        if (size > 0) {
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream(size);
                Iterator itr = chunks.iterator();
                while (itr.hasNext()) {
                    byte[] chunk = (byte[]) itr.next();
                    bos.write(chunk);
                }
                data = bos.toByteArray();
            } finally {
                if (bos != null) {
                    bos.close();
                }
            }
        }
        return data;
    }
}
