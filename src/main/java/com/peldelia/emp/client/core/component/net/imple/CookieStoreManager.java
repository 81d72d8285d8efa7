package com.peldelia.emp.client.core.component.net.imple;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * 每个主机一份 Cookie：HttpTask 收发、WebView 同步和页面的 getCookies 读同一份
 */
public class CookieStoreManager {

    private static final Map<String, CookieStore> stores = new HashMap<String, CookieStore>();

    public static synchronized CookieStore getCookieStore(String url) {
        String host = url;
        try {
            host = new URL(url).getHost();
        } catch (Exception e) {
            // 不是完整地址（如未解析的 action）时按原串归档
        }
        CookieStore store = stores.get(host);
        if (store == null) {
            store = new BasicCookieStore();
            stores.put(host, store);
        }
        return store;
    }
}
