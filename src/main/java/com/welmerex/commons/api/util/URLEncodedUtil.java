/*
 * Normalizes URL strings and builds form-encoded bodies. format flattens a map of FormParamter
 * values into HttpClient pairs, and encode and decode wrap the JDK codecs. processUrl runs
 * urlDecode, urlEncode and checkUrlFile in that order, all sharing defaultCharset. Placeholders
 * such as gaea_plus, gaea_amp and gaea_equal carry '+', '%26' and '%3D' from urlDecode into
 * urlEncode, which restores them at the end. They survive URLEncoder because it leaves letters and
 * '_' unchanged.
 */
package com.welmerex.commons.api.util;

import com.welmerex.commons.api.ability.http.FormParamter;
import com.welmerex.commons.log.impl.Log;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * URLEncodedUtils 工具类functions.
 * 
 */
public class URLEncodedUtil {
	
	/**
	 * Map keys are ignored; each pair takes its name from FormParamter.getName(). A map value is
	 * either one FormParamter or a List of them, and only String values are kept. A null map
	 * yields the encoding of an empty list.
	 */
	public static String format(Map<String, Object> formParams, String charset) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if(formParams != null) {
			for(String key:formParams.keySet()) {
				Object obj = formParams.get(key);
				if(obj instanceof FormParamter) {
					FormParamter fp = (FormParamter)obj;
					if(fp.getValue() instanceof String) {
						nvps.add(new BasicNameValuePair(fp.getName(),(String)fp.getValue()));
					}
				} else {
					// Any value that is not a FormParamter is cast to a List of them.
					List<FormParamter> list = (List<FormParamter>)obj;
					for(FormParamter fp:list) {
						if(fp.getValue() instanceof String) {
							nvps.add(new BasicNameValuePair(fp.getName(),(String)fp.getValue()));
						}
					}
				}
			}
		}
		// HttpClient encodes each name and value with charset and joins the pairs with '&'.
		return URLEncodedUtils.format(nvps, charset);
	}
	
	/**
	 * Decodes with the given encoding, falling back to ISO-8859-1 when it is null.
	 */
	public static String decode(String content, String encoding) {
		try {
			return URLDecoder.decode(
					content,
					encoding != null ? encoding : "ISO-8859-1");
		} catch (UnsupportedEncodingException problem) {
			// An unknown charset name becomes an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(problem);
		}
	}

	/**
	 * Encodes with the given encoding, falling back to ISO-8859-1 when it is null.
	 */
	public static String encode(String content, String encoding) {
		try {
			return URLEncoder.encode(
					content,
					encoding != null ? encoding : "ISO-8859-1");
		} catch (UnsupportedEncodingException problem) {
			throw new IllegalArgumentException(problem);
		}
	}

	/**
	 * Decodes first so already-escaped input is not escaped twice, then re-encodes and ensures a
	 * path. Escaped '&' and '=' stay escaped, so query values keep them. A null charset means
	 * GB18030.
	 */
	public static String processUrl(String url, String charset)
            throws MalformedURLException {
        charset = (charset == null) ? defaultCharset : charset;
       
        url = urlDecode(url, charset);

        url = urlEncode(url, charset);

        // new URL in checkUrlFile rejects input with no recognised protocol, so a bare "host/path"
        // ends in MalformedURLException.
        url = checkUrlFile(url);

        return url;
    }

    /**
     * url解码
     */
    private static String urlDecode(String url, String charset) {
        try {
            if (url == null)
                return url;

            charset = (charset == null) ? defaultCharset : charset;

            // 把"+"自动转换为空格，对于此符号在这之前需要特殊处理
            url = url.replace("+", "gaea_plus");
            // 转义的"&"、"="保持转义，编码完成后还原
            url = url.replaceAll("(?i)%26", "gaea_amp").replaceAll("(?i)%3D", "gaea_equal");
            // The decoded form is adopted only when decoding shortened the string, that is when
            // some %XX escape was present. For example, "a%20b" has length 5 and decodes to "a b"
            // of length 3.
            int bfLength = url.length();
            String afurl = URLDecoder.decode(url, charset);
            int afLength = afurl.length();
            if (bfLength != afLength)
                url = afurl;
            // 还原"+"并进行下面的编码处理
            url = url.replace("gaea_plus", "+");

        } catch (Exception e) {
            // A malformed escape such as a lone "100%" lands here and the partly substituted url
            // is returned. Any placeholders left in it are still restored by urlEncode.
            Log.error(2, e.getMessage(), e);
        }
        return url;
    }

    /**
     * Used by all three URL methods whenever their charset argument is null.
     */
    private static String defaultCharset = "GB18030";

    /**
     * URL编码
     */
    private static String urlEncode(String url, String charset) {
        if (url == null)
            return url;

        charset = (charset == null) ? defaultCharset : charset;

        String schema = "";

        // Only these four schemes are split off; the matched prefix is lowercased when the URL is
        // rebuilt.
        Pattern p = Pattern.compile("^(http://|ftp://|https://|sftp://)",
                Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        if (m.find()) {
            schema = m.group();
        }

        // 编码时" "会被转换为"+"，先用占位符替换
        url = url.replace(" ", "gaea_space");
        // 对"+"进行占位替换
        url = url.replace("+", "gaea_plus");

        // 判断并分离网络标志
        url = url.substring(schema.length());

        // A '?' at index 0 is not treated as a query start, so it stays in the path and is encoded
        // as %3F.
        int i = url.indexOf('?');
        String urlPath = null;
        String urlQuery = null;
        if (i > 0) {
            urlPath = url.substring(0, i);
            urlQuery = url.substring(i + 1);

            // 处理查询参数
            StringBuffer sb = new StringBuffer();
            try {
                String[] pgs = urlQuery.split("&");
                for (String pg : pgs) {
                    int j = pg.indexOf("=");
                    // j > 0 means a pair such as "=x" is encoded whole as "%3Dx". Only the first
                    // '=' separates name from value, so "a=b=c" becomes "a=b%3Dc".
                    if (j > 0) {
                        pg = URLEncoder.encode(pg.substring(0, j), charset)
                                + "=" + URLEncoder.encode(pg.substring(j + 1), charset);
                    } else {
                        pg = URLEncoder.encode(pg, charset);
                    }

                    sb.append(pg);
                    sb.append("&");
                }
                String tempQuery = sb.toString();
                // split drops trailing empty strings, so a trailing '&' is kept only if the input
                // had one. "a=1&" stays "a=1&", while "a=1" loses the extra '&' appended in the
                // loop.
                if (urlQuery.endsWith("&")) {
                    urlQuery = tempQuery;
                } else {
                	urlQuery = tempQuery.substring(0, tempQuery.length()-1);
                }
                
            } catch (Exception e) {
                Log.error(2, e.getMessage(), e);
            }

        } else {
            urlPath = url;
        }

        urlPath = urlPath.replace("\\", "/");
        // 对类似http://ip:port的处理
        urlPath = urlPath.replaceFirst(":", "gaea_colon");
        // Like the query split, this drops trailing empty segments, so the trailing '/' is
        // re-added below only when urlPath ended with one.
        String[] paths = urlPath.split("/");

        StringBuffer sb = new StringBuffer();
        for (String path : paths) {
            // 对每一段url路径进行编码
            try {
                path = URLEncoder.encode(path, charset);
                sb.append(path);
            } catch (Exception e) {
                // A segment that fails to encode is dropped, but its '/' is still appended.
                Log.error(2, e.getMessage(), e);
            }
            sb.append("/");
        }
        String tempPath = sb.toString();
        if (urlPath.endsWith("/")) {
            urlPath = tempPath;
        } else {
        	urlPath = tempPath.substring(0, tempPath.length()-1);
        }

        url = schema.toLowerCase() + urlPath
                + (urlQuery == null ? "" : "?" + urlQuery);

        url = url.replace("gaea_plus", "+");
        url = url.replace("gaea_space", "%20");
        url = url.replace("gaea_colon", ":");
        url = url.replace("gaea_amp", "%26");
        url = url.replace("gaea_equal", "%3D");

        return url;
    }

    /*
     * 检测url是否有file部分，没有则以"/"结尾
     */
    protected static String checkUrlFile(String url)
            throws MalformedURLException {
        String result = url;

        URL u = new URL(url);
        if (u.getFile() == null || u.getFile().length() == 0) {
            result = url + "/";
            Log.info(2, "url地址没有file部分，自动添加\"/\"，矫正后url: " + result);
        }

        return result;
    }
}
