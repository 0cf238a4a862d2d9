/*
 * Holds per-context state for an application: a concurrent key-value attribute map, an identifier,
 * and a cookie jar backed by HttpClient's BasicCookieStore. Cookies come in either as ready cookie
 * objects or as raw Set-Cookie strings. Raw strings are parsed and validated against an origin
 * built from a request URL. Cookies go out as HttpCookie copies of the stored cookies, read partly
 * through reflection on BasicClientCookie's private fields. Removal rebuilds the store and keeps
 * only cookies that fail at least one of the given name, path and domain criteria; bad cookie
 * input is logged rather than thrown.
 */
package com.welmerex.commons.api;

import com.welmerex.commons.api.ability.http.HttpCookie;
import com.welmerex.commons.log.impl.Log;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.message.BasicHeader;

/**
 * appcontext.
 * 
 * <p>描述： appcontext.</p>
 * <p>功能： appcontext..</p>
 * <p>用法： appcontext..</p>
 */
public class AppContext {
    
    /**
     * Backed by a ConcurrentHashMap, so setAttribute with a null key or value throws
     * NullPointerException; after setAttributes swaps in another map, that map's rules apply
     * instead.
     */
    private Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
    
    /**
     * Single jar for every cookie method here; directly added, parsed and filtered cookies all end
     * up in it.
     */
    private  CookieStore cookieStore = new BasicCookieStore();

    /**
     * Stays null until setContextId is called.
     */
    private String contextId = null;

    /**
     * 获取当前应用上下变量.
     * 
     * @param key key值
     * @return Object object
     */
    public Object getAttribute(String key) {
        return this.attributes.get(key);
    }

    /**
     * 获取当前应用id.
     * 
     * @return String 当前应用id
     */
    public String getContextId() {
        return this.contextId;
    }

    /**
     * 设置当前应用id.
     * 
     * @param contextId 当前应用id
     */
    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    /**
     * 获得上下文变量.
     * 
     * @return Map 上下文变量
     */
    public Map<String, Object> getAttributes() {
        // Returns the live map rather than a copy, so changes made by the caller are seen by
        // getAttribute.
        return this.attributes;
    }

    /**
     * 设置上下文变量.
     * 
     * @param attributes 上下文变量
     */
    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    /**
     * 设置上下文变量的值.
     * 
     * @param key key值
     * @param value  value值
     */
    public void setAttribute(String key, Object value) {
        this.attributes.put(key, value);
    }
    
    /**
     * 设置cookie.
     * 
     * @param cookie cookie对象
     */
    public void addCookie(HttpCookie cookie) {
        // Stored as given, with no parsing or origin validation, unlike the String overload.
        this.cookieStore.addCookie(cookie);
    }
    
    /**
     * 设置cookie.
     *  
     * @param cookie cookie字符串
     * @param url url
     */
    public void addCookie(String cookie, String url)
    {
        try {
            // A malformed URL throws here and falls through to the outer catch, so nothing is
            // added and only an error is logged.
            CookieOrigin cookieOrigin = genCookieOrigin(url);

            // BrowserCompatSpec parses the header value, and validate() checks each parsed cookie
            // against the origin built from the URL.
            CookieSpec spec = new BrowserCompatSpec();
            
            // The raw string is wrapped as a Set-Cookie header because CookieSpec.parse takes
            // headers; the list holds only this one header.
            List<Header> headers = new ArrayList<Header>();
            headers.add(new BasicHeader("Set-Cookie", cookie));
            
            for (Header header : headers) {
                try {
                    List<Cookie> cookieList = spec.parse(header, cookieOrigin);
                    for (Cookie ck : cookieList) {
                        try {
                            // A validation failure skips only this cookie; other cookies parsed
                            // from the same header are still stored.
                            spec.validate(ck, cookieOrigin);
                            this.cookieStore.addCookie(ck);
                            if (Log.isDebugEnabled(2)) {
                                Log.debug(2, "Cookie设置成功: " + '"' + ck + '"' + "。");
                            }
                        } catch (MalformedCookieException ex) {
                            Log.warn(2, "无效的Cookie，拒绝设置：" + '"' + ck + '"' + "。", ex);
                        }
                    }
                } catch (MalformedCookieException e) {
                    // A header that cannot be parsed at all adds no cookies.
                    Log.warn(2, "无效的Cookie头：" + '"' + header + '"' + "。", e);
                }
            }
        } catch (Exception e) {
            Log.error(2, "设置cookie失败", e);
        }
        
    }
    
    /**
     * 取得当前应用的Cookie列表.
     *  
     * @return List<HttpCookie> Cookie列表
     */
    public List<HttpCookie> getCookies(){
        // Stays empty when the store holds no cookies, so callers never receive null.
        List<HttpCookie> list = new ArrayList<HttpCookie>();
        List<Cookie> cookies = this.cookieStore.getCookies();
        if(cookies!= null) {
            for(Cookie cookie:cookies) {
                // Each stored cookie is copied field by field into a new HttpCookie, so editing
                // the copy does not change the jar.
                HttpCookie hc = new HttpCookie(cookie.getName(),cookie.getValue());
                hc.setComment(cookie.getComment());
                hc.setDomain(cookie.getDomain());
                hc.setExpiryDate(cookie.getExpiryDate());
                hc.setPath(cookie.getPath());
                hc.setValue(cookie.getValue());
                hc.setVersion(cookie.getVersion());
                try {
                    // The secure flag and extra attributes are read from BasicClientCookie's
                    // private fields isSecure and attribs. A cookie that is not a
                    // BasicClientCookie, or a library build without those fields, makes this
                    // throw. The error is logged, and the copy is still added with whatever was
                    // set before the failure.
                    Field fieldIsSecure = BasicClientCookie.class.getDeclaredField("isSecure");
                    fieldIsSecure.setAccessible(true);
                    hc.setSecure(fieldIsSecure.getBoolean(cookie));
                    Field fieldAttribs = BasicClientCookie.class.getDeclaredField("attribs");
                    fieldAttribs.setAccessible(true);
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) fieldAttribs.get(cookie);
                    if(map != null) {
                        for(String key : map.keySet()) {
                            hc.setAttribute(key, map.get(key));
                        }
                    }
                    
                } catch (Exception e) {
                    Log.error(2, e.getMessage());
                }
                list.add(hc);
            }
            return list;
        }else {
            return list;
        }
        
    }
    
    /**
     * 清除当前应用的所有cookie.
     * 
     */
    public void clearAllCookie() {
        this.cookieStore.clear();
    }
    
    /**
     * 清除指定的cookie.
     * 
     * @param name cookie的key值
     */
    public void removeCookie(String name) {
        // Null path and domain are left out of the filter, so every cookie with this name is
        // removed regardless of its path or domain.
        this.removeCookie(name, null, null);
    }
    

    /**
     * 清除指定的cookie.
     * 
     * @param name cookie的key值
     * @param path 路径
     */
    public void removeCookie(String name,String path) {
        this.removeCookie(name, path, null);
    }
    
    /**
     * 清除指定的cookie.
     * 
     * @param name cookie的key值
     * @param path 路径
     * @param domain 域名
     */
    public void removeCookie(String name,String path,String domain) {
        // Only non-null, non-empty arguments become criteria; with no criteria at all, the loop
        // below keeps every cookie.
        Map<String,String> filter = new HashMap<String,String>();
        if(name != null && !name.isEmpty()) {
            filter.put("name", name);
        }
        if(path != null && !path.isEmpty()) {
            filter.put("path", path);
        }
        if(domain != null && !domain.isEmpty()) {
            filter.put("domain", domain);
        }
        if(this.cookieStore == null) {
            return;
        }
        List<Cookie> tempcookies = this.cookieStore.getCookies();
        List<Cookie> list = this.cookieStore.getCookies();
        if(list != null) {
            for(Cookie cookie : list) {
                tempcookies.add(cookie);
            }
        }
        // The store is emptied and refilled below, re-adding each cookie that fails at least one
        // criterion.
        this.cookieStore.clear();
        for(Cookie cookie : tempcookies) {
            boolean iscontinue = false;
            // A cookie is dropped only when every criterion matches. Any mismatch sets the flag to
            // false and stops checking, so HashMap order does not matter. Example:
            // removeCookie("sid", "/", null) drops a sid cookie at path / but keeps a sid cookie
            // at /app, whose path check fails.
            for(String key : filter.keySet()) {
                if("name".equals(key)) {
                    if(name.equals(cookie.getName())) {
                        iscontinue = true;
                    }else {
                        iscontinue = false;
                        break;
                    }
                }else if("path".equals(key)) {
                    if(path.equals(cookie.getPath())) {
                        iscontinue = true;
                    }else {
                        iscontinue = false;
                        break;
                    }
                }else if("domain".equals(key)) {
                    // Name, path and domain are compared with equals, so they match only on exact,
                    // case-sensitive text.
                    if(domain.equals(cookie.getDomain())) {
                        iscontinue = true;
                    }else {
                        iscontinue = false;
                        break;
                    }
                }else {
                    continue;
                }
            }
            if(!iscontinue) {
                this.cookieStore.addCookie(cookie);
            }
             
        }
    }
    
    
    private static CookieOrigin genCookieOrigin(String requestUrl) throws URISyntaxException,
                                                                  MalformedURLException {
        // java.net.URL reports -1 when the URL has no port, so default ports are filled in: 80 for
        // http, 443 for https, 0 for any other scheme. Example: an https URL with no port and path
        // /a gives an origin for its host at port 443 and path /a.
        URL uri = new URL(requestUrl);
        String hostName = uri.getHost();
        int port = uri.getPort();
        String path = uri.getPath();
        if (port < 0) {
            String scheme = uri.getProtocol();
            if ("http".equalsIgnoreCase(scheme)) {
                port = 80;
            } else if ("https".equalsIgnoreCase(scheme)) {
                port = 443;
            } else {
                port = 0;
            }
        }
        // The last argument marks the origin as not secure for every URL, including https ones.
        return new CookieOrigin(hostName, port, path, false);
    }
}
