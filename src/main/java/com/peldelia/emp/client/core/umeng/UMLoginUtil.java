/*
 * Fetches a user's profile from a third-party platform through the UMeng share SDK for login. A
 * caller picks a platform with sina, qq, wx or platform, sets a callback, and then calls oauth.
 * The SDK reports back through one shared listener. That listener turns the result map into a JSON
 * string, or an error into a short Chinese message, and forwards it to the callback. oauthRemove
 * clears the authorization for the same platform.
 */
package com.peldelia.emp.client.core.umeng;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.peldelia.emp.client.uitl.L;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方登陆 QQ微信 微博 支付宝
 */
public class UMLoginUtil {
    private static final String TAG = "UMLoginUtil";
    private Activity activity;
    /**
     * Obtained once in the constructor from the activity, and used both to fetch and to remove
     * authorization.
     */
    private UMShareAPI mShareAPI;
    /**
     * Stays null until a platform method is called; oauth and oauthRemove pass it to the SDK
     * unchanged.
     */
    private SHARE_MEDIA platform;
    private UmOauthCallback callback;
    /**
     * One listener is shared by oauth and oauthRemove, so results from removal also reach the
     * callback.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            L.e(TAG+"获取信息开始");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            L.e(TAG+": 获取信息完成"+ (map==null ? "" : map.toString()));
            // The map is serialized into one JSON object string, so a map holding key uid arrives
            // as {"uid":...}.
            String jsonString = JSON.toJSONString(map);
//            抛出返回值 key和value处理转换
            if (callback != null) {
                callback.onSuccess(jsonString);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            L.e(TAG+": 获取信息失败"+action+throwable.getMessage());
            String errorMsg = throwable.getMessage();
            // Only messages containing 2008 are treated specially: QQ and WEIXIN get a fixed
            // install hint, and any other platform keeps the SDK's own message. Every other error
            // becomes a generic retry message.
            if (errorMsg.contains("2008")) {
//                未安装客户端
                if (share_media == SHARE_MEDIA.QQ) {
                    errorMsg="没有安装正式版QQ";
                }else if (share_media == SHARE_MEDIA.WEIXIN) {
                    errorMsg="没有安装微信";
                }
            }else {
                errorMsg="获取信息失败,请重试";
            }

            if (callback != null) {
                callback.onError(errorMsg);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            L.e(TAG+": 获取信息取消");
            if (callback != null) {
                callback.onCancel();
            }
        }
    };

    public UMLoginUtil(Activity activity) {
        this.activity = activity;
        this.mShareAPI = UMShareAPI.get(this.activity);
    }

    public UMLoginUtil sina() {
        this.platform = SHARE_MEDIA.SINA;
        return this;
    }

    public UMLoginUtil qq() {
        this.platform = SHARE_MEDIA.QQ;
        return this;
    }

    public UMLoginUtil wx() {
        platform = SHARE_MEDIA.WEIXIN;
        return this;
    }

    public UMLoginUtil platform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public UMLoginUtil callback(UmOauthCallback callback) {
        this.callback = callback;
        return this;
    }

    public void oauth() {
        // onStart is called by hand to log the start; the SDK then reports the outcome on
        // umAuthListener.
        this.umAuthListener.onStart(this.platform);
        this.mShareAPI.getPlatformInfo(this.activity, this.platform, this.umAuthListener);
    }

    public void oauthRemove() {
        // Because it passes the same listener, a completed removal also triggers the callback's
        // onSuccess.
        this.mShareAPI.deleteOauth(this.activity, this.platform, this.umAuthListener);
    }

    /**
     * Results arrive already converted, as a JSON string on success or a user-facing message on
     * error.
     */
    public interface UmOauthCallback {
        void onSuccess(String jsonString);

        void onError(String errorMsg);

        void onCancel();
    }
}
