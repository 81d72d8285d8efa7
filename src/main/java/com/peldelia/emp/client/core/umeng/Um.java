/*
 * Sets up the UMeng SDK and maps short platform names to SDK platforms. All keys come from
 * manifest meta-data, read once when the class is first loaded. preInit passes only the app key.
 * init then turns SDK logging off, starts the SDK, registers the WeChat and QQ credentials and the
 * FileProvider authority, and sets a share config on the shared UMShareAPI.
 */
package com.peldelia.emp.client.core.umeng;

import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.uitl.L;
import com.peldelia.emp.client.uitl.ManifestUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class Um {
    /**
     * Static fields are filled at class load, so they hold whatever meta-data is present when Um
     * is first used.
     */
    private static final String UMENG_KEY = ManifestUtil.getMetaData("umeng_key");
    /**
     * 微信 appId appSecret
     */
    private static final String WECHAT_KEY = ManifestUtil.getMetaData("webchat_key");
    private static final String WECHAT_SECRET = ManifestUtil.getMetaData("webchat_secret");
    /**
     * QQ  appKey appSecret
     */
    private static final String QQ_KEY = ManifestUtil.getMetaData("qq_key");
    private static final String QQ_SECRET = ManifestUtil.getMetaData("qq_secret");

    /**
     * 支付宝 key secret
     */
    private static final String ALIPAY_KEY = ManifestUtil.getMetaData("alipay_key");
    private static final String ALIPAY_SECRET = ManifestUtil.getMetaData("alipay_secret");

    /**
     * 预初始化
     */
    public static void preInit() {
        UMConfigure.preInit(AppManager.getApp(), UMENG_KEY, "");
    }

    /**
     * 友盟初始化
     */
    public static void init() {
        UMConfigure.setLogEnabled(false);
        // Uses the same app key as preInit; the empty strings fill the channel and push-secret
        // arguments.
        UMConfigure.init(AppManager.getApp(), UMENG_KEY, "", UMConfigure.DEVICE_TYPE_PHONE, "");
//        配置微信 WEIXIN
        PlatformConfig.setWeixin(WECHAT_KEY, WECHAT_SECRET);
//      配置QQ
        PlatformConfig.setQQZone(QQ_KEY, QQ_SECRET);
        //配置微信文件分享使用的 FileProvider
        PlatformConfig.setWXFileProvider(AppManager.getApp().getPackageName()+".fileprovider");
//      UM 配置
        UMShareConfig config = new UMShareConfig();
        // Makes the SDK authorize before fetching user info, which affects getPlatformInfo calls
        // such as the one in UMLoginUtil.oauth.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(AppManager.getApp()).setShareConfig(config);
    }

    /**
     * 根据 name 获取第三方平台 platform
     *
     * @param name 第三方平台名字  wx,qq,sina
     * @return platform 返回第三方平台 platform ； WEIXIN, QQ, SINA
     */
    public static SHARE_MEDIA platform(String name) {
        // Matching is exact and case-sensitive: "wx" gives WEIXIN, while "WX" or null falls
        // through, and names such as sms or ding have no entry here.
        if ("wx".equals(name)) {
            return SHARE_MEDIA.WEIXIN;
        } else if ("wxfavor".equals(name)) {
//            收藏
            return SHARE_MEDIA.WEIXIN_FAVORITE;
        } else if ("wxcircle".equals(name)) {
//            朋友圈
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if ("qq".equals(name)) {
            return SHARE_MEDIA.QQ;
        } else if ("qqzone".equals(name)) {
//            QQ空间
            return SHARE_MEDIA.QZONE;
        } else if ("sina".equals(name)) {
//            新浪微博
            return SHARE_MEDIA.SINA;
        } else if ("alipay".equals(name)) {
//            支付宝
            return SHARE_MEDIA.ALIPAY;
        } else {
            // An unknown name is logged twice and then rejected with an exception rather than a
            // null return.
            Log.e("umeng", "未知平台");
            L.e("umeng未知平台");
        }
        throw new IllegalArgumentException("unknown platform for umeng");
    }
}
