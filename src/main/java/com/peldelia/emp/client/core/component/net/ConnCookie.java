/*
 * Copies cookies from an Apache HttpClient CookieStore into the WebView CookieManager and offers
 * small HTTP helpers. syncToWebview reduces the url to scheme and host and uses cookieToString to
 * collect the name/value pairs whose domain equals the host. It then sets them one by one,
 * optionally with a Path attribute. A ConnCookie instance is just the sorted map that
 * getDataFromCookieStore fills and toString joins. getContentCharSet reads the charset from an
 * entity's Content-Type.
 */
package com.peldelia.emp.client.core.component.net;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Tools;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class ConnCookie {

    /**
     * TreeMap keeps names sorted, so the joined string is in name order; a repeated name keeps the
     * last value read.
     */
    Map<String, String> map = new TreeMap<String, String>();

    /**
     * 将Cookie设置到WebView中
     * 
     * @param context
     * 				上下文
     * @param cookieStore
     * 				Cookie
     * @param url
     * 				地址
     */
    public static void syncToWebview(Context context, CookieStore cookieStore, String url) {
        // 拿到资源path
        String path = "";
        try {
			path = new URL(url).getPath();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
        // Paths beginning with "/" or containing no "/" are cleared, and a malformed url leaves
        // path empty; an empty path means no Path attribute is added below.
        if(!Tools.isStrEmpty(path)){
		    if(path.indexOf("/")!=-1){
		        if(path.startsWith("/")){
		            path="";
		        }else{
		            path=path.substring(1);
		            path=path.substring(0,path.indexOf("/"));
		        }
            }else{
                path="";
            }
        }
        String cookieStr = "";
        if (null != cookieStore) {
            printCookieStore(cookieStore);
            try {
                String host = new URL(url).getHost();
                int pos = url.indexOf("//");
                if (pos >= 0) {
                    // 剔出path部分
                    url = url.substring(0, pos);
                    url += "//" + host;
                } else {
                    url = host;
                }
                // Matches only cookies whose domain equals this host, ignoring case; cookies
                // stored for a parent domain are not included.
                cookieStr = cookieToString(host, cookieStore);
            } catch (MalformedURLException e) {
                Log4j.debug(e);
            }
            if (!cookieStr.equals("")) {
                CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                
                // setCookie takes one cookie a call
                for (String cookie : cookieStr.split(";")) {
                    // Each "name=value" piece is set on its own, with ";Path=/segment" appended
                    // when a path survived above.
                    cookieManager.setCookie(url, Tools.isStrEmpty(path) ? cookie : cookie + ";Path=/" + path);
                }
                Log4j.debug("set cookie(" + url + ")");
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    /**
     * @param url
     * @param cookieStore
     * @return
     */
    public static String cookieToString(URL url, CookieStore cookieStore) {
        return cookieToString(url.getHost(), cookieStore);
    }

    /**
     * @param domain
     * @param cookieStore
     * @return
     */
    public static String cookieToString(String domain, CookieStore cookieStore) {
        // A fresh instance per call, so results from different domains do not mix; no matching
        // cookie gives "".
        ConnCookie c = new ConnCookie();
        c.getDataFromCookieStore(domain, cookieStore);
        return c.toString();
    }

    /* 从cookieStore中取得指定domain内的所有变量值 */
    private void getDataFromCookieStore(String domain, CookieStore cookieStore) {
        Cookie cookie;
        List<Cookie> l = cookieStore.getCookies();
        for (int i=0; i < l.size(); i++) {
            cookie = l.get(i);
            if (cookie.getDomain().equalsIgnoreCase(domain))
                map.put(cookie.getName(), cookie.getValue());
        }
    }

    /* 输出为CGI的cookie格式 */
    @Override
    public String toString() {
        // Example: a map holding a=1 and b=2 gives "a=1;b=2"; values are neither quoted nor
        // escaped.
        String s = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (s.length() > 0)
                s += ";";
            s += entry.getKey() + "=" + entry.getValue();
        }
        return s;
    }
    
    /**
     * 输出Cookie信息
     * 
     * @param store
     * 			Cookie
     */
    public static void printCookieStore(CookieStore store) {
        List<Cookie> cookies = store.getCookies();
        for (int i = 0; i < cookies.size(); i++) {
            Log4j.debug("domain " + cookies.get(i).getDomain());
            Log4j.debug("path " + cookies.get(i).getPath());
            Log4j.debug("name " + cookies.get(i).getName());
            Log4j.debug("port " + cookies.get(i).getPorts());
            Log4j.debug("comment " + cookies.get(i).getComment());
            Log4j.debug("commenturl" + cookies.get(i).getCommentURL());
        }
    }
    
    public static String getContentCharSet(final HttpEntity entity)   {    
        String charset = "UTF-8";    
       
        if (entity == null) {    
            return charset;    
        }    


        // Stays "UTF-8" when there is no entity, no Content-Type, no header elements or no charset
        // parameter. Example: "text/html; charset=GBK" gives "GBK".
        Header contentType = entity.getContentType();    

        if (contentType != null) {    
            HeaderElement values[] = contentType.getElements();    
            if (values.length>0) {    
                NameValuePair param = values[0].getParameterByName("charset");    
                if (param != null) {    
                    charset = param.getValue();    
                }    
            }    
        }    
        return charset;    
    }    
    
}
