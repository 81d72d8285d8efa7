// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves:
// keeps the platform keys it is given.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    static final Map<String, String> keys = new HashMap<>();

    public static void setWeixin(String appId, String secret) {
        keys.put("weixin", appId);
    }

    public static void setQQZone(String appId, String secret) {
        keys.put("qq", appId);
    }

    public static void setWXFileProvider(String authority) {
        keys.put("wxFileProvider", authority);
    }
}
