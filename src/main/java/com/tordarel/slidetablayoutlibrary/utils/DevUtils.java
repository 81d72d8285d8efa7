/*
 * Process-wide singleton that holds the environment mode, version strings and per-environment host
 * addresses. The public mode field decides what each switch method returns, so one assignment to
 * it moves every host getter together. It also builds and caches a plugin identity string from a
 * UUID kept through SPUtils, and checks whether a URL belongs to one of the allowed hosts.
 * getPluginIdentity(Context) must run before the no-argument getPluginIdentity or getAppId.
 */
package com.tordarel.slidetablayoutlibrary.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tordarel.slidetablayoutlibrary.pms.PermissionUtils;
import com.tordarel.slidetablayoutlibrary.view.BottomSlideView;

import java.util.UUID;

public class DevUtils {

    /**
     * Forms part of the identity string built by getPluginIdentity(Context) and of the prefix that
     * getAppId strips. Changing it between those calls stops the strip from matching.
     */
    public String versionName =  "1.0.0";
    public String buildTime = "20240108 18:15";
    /**
     * Selects the value returned by every environment switch below. Because it is public and
     * mutable, every later call follows the last assignment.
     */
    public BottomSlideView.EnvironmentMode mode = BottomSlideView.EnvironmentMode.DEV;

    /**私有域名地址*/
    private static final String DOMAINNAME = "http://203.0.113.20";
    public String localServerHost = "";
    public String localshopHost = "";
    private static final String DEVWEBHOST = "http://203.0.113.10:31313";
    private static final String PROWEBHOST = "https://web.example";
    private static final String UATWEBHOST = "http://web.uat.example";
    private static final String GRAYWEBHOST = "http://web.gray.example";

    private static final String HARMONY_OS = "harmony";

    private static final String DEVSERVERHOST = "http://203.0.113.10:31312";
    private static final String PROSERVERHOST = "https://api.example";
    private static final String UATSERVERHOST = "http://api.uat.example";
    private static final String GRAYSERVERHOST = "http://api.gray.example";

    // 测试地址
    private static final String YSHUATSELFHOST = "http://life.uat.example";
    // 生产地址
    private static final String YSHPROSELFHOST = "https://life.example";
    // 灰度地址
    private static final String YSHGRAYSELFHOST = "http://life.gray.example";

    private static final String YSHDEVSELFHOST = "http://life.sit.example";
    // 测试环境个人中心
    private static final String YSHUATSELFCENTER = "http://life.uat.example/wx/#/pluginH5Mine";
    // 生产环境个人中心
    private static final String YSHPROSELFCENTER = "https://life.example/wx/#/pluginH5Mine";
    // 灰度环境个人中心
    private static final String YSHGRAYSELFCENTER = "http://life.gray.example/wx/#/pluginH5Mine";

    private static final String YSHDEVSELFCENTER = "http://life.sit.example/wx/#/pluginH5Mine";

    // 用户个人中心与首页地址（=用户首页路由入口）
    public String yshSelfCenter() {
        // A mode with no matching case returns an empty string. A null mode makes the switch throw
        // NullPointerException.
        switch (mode) {
            case DEV:
                return YSHDEVSELFCENTER;
            case UAT:
                return YSHUATSELFCENTER;
            case PRO:
                return YSHPROSELFCENTER;
            case GRAY:
                return YSHGRAYSELFCENTER;
        }
        return "";
    }

    // 用户个人中心所在域名
    public String yshSelfCenterHOST() {
        // isValidityUrl uses only the scheme, host and port of the returned value.
        switch (mode) {
            case DEV:
                return YSHDEVSELFHOST;
            case UAT:
                return YSHUATSELFHOST;
            case PRO:
                return YSHPROSELFHOST;
            case GRAY:
                return YSHGRAYSELFHOST;
        }
        return "";
    }

    public PermissionUtils.PermissionCallbacks callbacks;

    /**
     * Holder idiom: the instance is created when DevUtilsHelper is first initialized, on the first
     * call. JVM class initialization ensures it is created only once, even across threads.
     */
    public static DevUtils getInstance(){
        return DevUtilsHelper.sSingle;
    }

    private static class DevUtilsHelper {
        static DevUtils sSingle = new DevUtils();
    }

    private  DevUtils(){
        
    }

    private String pluginIdentity;

    /**
     * Reads the id stored under file "plugin", key "PLUGINUUID". If that is empty, it generates a
     * random UUID and stores it, so later calls read the same id back. The result looks like
     * "ExampleOMP/1.0.0 APPID/<uuid>" and is cached for the no-argument getter.
     */
    public String getPluginIdentity(Context context){
        String pluginUUID = SPUtils.INSTANCE.getStringValue(context, "plugin", "PLUGINUUID");
        if(TextUtils.isEmpty(pluginUUID)) {
            pluginUUID = String.valueOf(UUID.randomUUID());
            SPUtils.INSTANCE.putKeyValue(context, "plugin", "PLUGINUUID", pluginUUID);
        }
        pluginIdentity = "ExampleOMP/" + versionName + " APPID/" + pluginUUID;
        return pluginIdentity;
    }

    public  String getSysId(){
        // The result starts with a space, for example " SYSID/<channel>", so it can be appended
        // straight after another token.
        return " SYSID/" + SlideTabLayoutManager.Companion.getInstance().getBowClientInfo().getChannelId();
    }

    public  String processingStr (String str) {
        // Removes every space and newline, so "a b\nc" becomes "abc". replaceAll takes a regex,
        // but both patterns here are literal characters.
        return str.replaceAll(" ", "").replaceAll("\n", "");
    }

    /**
     * True when the URL matches the fixed domain, the current web host or the current self-center
     * host. The last two depend on mode at call time.
     */
    public  boolean isValidityUrl(String url){
        if(isSameHost(url, DOMAINNAME) || isSameHost(url, DevUtils.getInstance().webHost()) || isSameHost(url, DevUtils.getInstance().yshSelfCenterHOST())){
            return true;
        }
        return false;
    }

    /**
     * An empty base never matches. Scheme and host compare case-insensitively. A base without an
     * explicit port accepts any port; otherwise the ports must be equal. For example, a base on
     * port 31313 rejects the same URL written without a port, because its getPort returns -1.
     */
    private static boolean isSameHost(String url, String base) {
        if (TextUtils.isEmpty(base)) {
            return false;
        }
        // A URL without a scheme or host, such as a relative path, is rejected. A null url throws
        // on trim.
        Uri target = Uri.parse(url.trim());
        Uri expected = Uri.parse(base);
        if (target.getScheme() == null || target.getHost() == null) {
            return false;
        }
        if (!target.getScheme().equalsIgnoreCase(expected.getScheme())
                || !target.getHost().equalsIgnoreCase(expected.getHost())) {
            return false;
        }
        return expected.getPort() == -1 || expected.getPort() == target.getPort();
    }

    /**
     * Returns null until getPluginIdentity(Context) has run at least once.
     */
    public String getPluginIdentity() {
        return pluginIdentity;
    }

    public String getAppId(){
        // Strips the identity prefix and leaves only the UUID. Throws NullPointerException if the
        // identity was never built.
        return getPluginIdentity().replace("ExampleOMP/" + versionName + " APPID/","");
    }

    public String serverHost(){
        switch (mode){
            case DEV:
                return DEVSERVERHOST;
            case UAT:
                return UATSERVERHOST;
            case PRO:
                return PROSERVERHOST;
            case GRAY:
                return GRAYSERVERHOST;
        }
        return "";
    }

    public String webHost(){
        switch (mode){
            case DEV:
                return DEVWEBHOST;
            case UAT:
                return UATWEBHOST;
            case PRO:
                return PROWEBHOST;
            case GRAY:
                return GRAYWEBHOST;
        }
        return "";
    }

    /**
     * 是否鸿蒙OS
     */
    public static boolean isHarmonyOS() {
        // Compares only Build.BRAND against two brand names, case-insensitively. The running OS
        // itself is not inspected.
        String manufacturer = Build.BRAND;
        if (manufacturer.equalsIgnoreCase("HUAWEI") || manufacturer.equalsIgnoreCase("HONOR")) {
            return true;
        }else{
            return false;
        }
    }
}
