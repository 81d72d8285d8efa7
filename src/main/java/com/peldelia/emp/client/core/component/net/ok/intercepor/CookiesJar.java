/*
 * Bridges OkHttp's cookie callbacks to CookieStoreManager's Apache cookie stores, keyed by the
 * full request URL string. After each response that sets cookies, it copies that store into the
 * WebView.
 */
package com.peldelia.emp.client.core.component.net.ok.intercepor;

import android.text.TextUtils;

import com.peldelia.emp.client.core.component.net.ConnCookie;
import com.peldelia.emp.client.core.component.net.imple.CookieStoreManager;
import com.peldelia.emp.client.manager.AppManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.apache.http.impl.cookie.BasicClientCookie;

public class CookiesJar implements CookieJar {

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        String current = url.url().toString();
        if(cookies.size() > 0) {
            for (Cookie cookie : cookies) {
                // Only the name, value, domain and path are copied, and the cookie's other
                // attributes are not stored.
                BasicClientCookie stored = new BasicClientCookie(cookie.name(), cookie.value());
                stored.setDomain(cookie.domain());
                stored.setPath(cookie.path());
                CookieStoreManager.getCookieStore(current).addCookie(stored);
            }
            // Runs once after the loop, and is skipped when the response set no cookies.
            ConnCookie.syncToWebview(AppManager.getApp(), CookieStoreManager.getCookieStore(current), current);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        if(!TextUtils.isEmpty(url.url().toString())){
            // The store is looked up by the same URL string that saveFromResponse uses, so
            // requests read whatever store that key maps to.
            for (org.apache.http.cookie.Cookie ck : CookieStoreManager.getCookieStore(url.url().toString()).getCookies()) {
                Cookie.Builder builder = new Cookie.Builder()
                        .domain(ck.getDomain())
                        .name(ck.getName())
                        .path(ck.getPath())
                        .value(ck.getValue());
                // The secure flag is carried over only when the stored cookie reports it.
                if(ck.isSecure()) builder.secure();
                cookies.add(builder.build());
            }
        }
        return cookies;
    }

    private String nullSafe(String object) {
        return object != null ? object : "null";
    }
}
