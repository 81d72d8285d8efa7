// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves:
// the platforms this program names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE, SINA, ALIPAY, DINGTALK, SMS, EMAIL
}
