/*
 * Builds and sends a web-link share through the UMeng SDK. Platform setters write straight into
 * one ShareAction. Title, text and image are kept in fields and copied onto the UMWeb whenever it
 * exists, so they can be set before or after url. share sends only after url has been called.
 * callBack attaches the internal listener, which logs each event and forwards success, error or
 * cancel to the caller's listener.
 */
package com.peldelia.emp.client.core.umeng;

import android.app.Activity;
import android.graphics.Bitmap;

import com.peldelia.emp.client.uitl.L;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * 友盟分享 支持：微信，qq ,新浪微博，短信，邮箱。
 */
@SuppressWarnings("all")
public class UMShareUtil {
    private Activity activity;
    private ShareAction shareAction;
    private UmShareListener callback;
    /**
     * These start as empty strings so that url can always copy them onto a new UMWeb.
     */
    private String title = "";
    private String content = "";
    /**
     * Kept so that a later url call can reuse it as the link thumbnail.
     */
    private UMImage umImage;
    private UMWeb umWeb;
    /**
     * This listener is attached to the ShareAction only by callBack; without that call it is not
     * registered here.
     */
    private UMShareListener umListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            L.e("分享开始 " + share_media.name());
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            L.e("分享成功 " + share_media.name());
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            L.e("分享失败 " + share_media + "\n" + throwable.toString());
            // This check only logs, and only while the activity is not finishing; the callback
            // below gets the raw message either way.
            if (!activity.isFinishing()) {
                if (throwable.getMessage().contains("没有安装应用")) {
                    L.e("本机暂未安装该应用");
                } else {
                    L.e(throwable.toString());
                }
            }
            if (callback != null) {
                callback.onError(throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            L.e("分享取消 " + share_media.name());
            if (callback != null) {
                callback.onCancel();
            }
        }
    };

    public UMShareUtil(Activity activity) {
        this.activity = activity;
        // There is one ShareAction per instance; each platform setter overwrites its platform, so
        // the last one called wins.
        this.shareAction = new ShareAction(this.activity);
    }

    /**
     * 微信平台
     *
     * @return
     */
    public UMShareUtil wx() {
        this.shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        return this;
    }

    /**
     * 微信平台
     *
     * @return
     */
    public UMShareUtil wx_circle() {
        this.shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        return this;
    }

    /**
     * 微信平台
     *
     * @return
     */
    public UMShareUtil wx_favor() {
        this.shareAction.setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE);
        return this;
    }

    /**
     * QQ平台
     *
     * @return
     */
    public UMShareUtil qq() {
        this.shareAction.setPlatform(SHARE_MEDIA.QQ);
        return this;
    }

    /**
     * QZONE平台
     *
     * @return
     */
    public UMShareUtil qzone() {
        this.shareAction.setPlatform(SHARE_MEDIA.QZONE);
        return this;
    }

    /**
     * 支付宝
     *
     * @return
     */
    public UMShareUtil ali() {
        this.shareAction.setPlatform(SHARE_MEDIA.ALIPAY);
        return this;
    }

    /**
     * 钉钉
     *
     * @return
     */
    public UMShareUtil ding() {
        this.shareAction.setPlatform(SHARE_MEDIA.DINGTALK);
        return this;
    }

    /**
     * 微博
     *
     * @return
     */
    public UMShareUtil sina() {
        this.shareAction.setPlatform(SHARE_MEDIA.SINA);
        return this;
    }

    /**
     * 短信
     *
     * @return
     */
    public UMShareUtil sms() {
        this.shareAction.setPlatform(SHARE_MEDIA.SMS);
        return this;
    }

    /**
     * 邮件
     *
     * @return
     */
    public UMShareUtil email() {
        this.shareAction.setPlatform(SHARE_MEDIA.EMAIL);
        return this;
    }

    public UMShareUtil platform(SHARE_MEDIA platform) {
        this.shareAction.setPlatform(platform);
        return this;
    }

    public UMShareUtil title(String t) {
        // A null or empty value keeps the stored title: title("A") followed by title("") leaves
        // "A".
        if (t == null || t.equals("")) {
            t = this.title;
        }
        this.title = t;
        // Before url is called there is no UMWeb, so the title is only stored here and applied
        // later by url.
        if (this.umWeb != null) {
            this.umWeb.setTitle(t);
        }
        return this;
    }

    /**
     * 分享图片
     */
    public UMShareUtil image(int resId) {
        // Each image overload replaces the stored image and, if a link already exists, its
        // thumbnail as well.
        this.umImage = new UMImage(activity, resId);
        if (umWeb != null) {
            this.umWeb.setThumb(this.umImage);
        }
        return this;
    }

    /**
     * 分享图片
     */
    public UMShareUtil image(String url) {
        this.umImage = new UMImage(activity, url);
        if (umWeb != null) {
            this.umWeb.setThumb(this.umImage);
        }
        return this;
    }

    /**
     * 分享图片
     */
    public UMShareUtil image(Bitmap bmp) {
        this.umImage = new UMImage(activity, bmp);
        if (umWeb != null) {
            this.umWeb.setThumb(this.umImage);
        }
        return this;
    }

    /**
     * 分享图片
     */
    public UMShareUtil image(byte[] ary) {
        this.umImage = new UMImage(activity, ary);
        if (umWeb != null) {
            this.umWeb.setThumb(this.umImage);
        }
        return this;
    }

    /**
     * 分享网页链接
     */
    public UMShareUtil url(String url) {
        // A null link becomes an empty one, so a UMWeb is always created.
        if (url == null)
            url = "";
        // Each call builds a fresh UMWeb and discards any earlier one along with its settings.
        this.umWeb = new UMWeb(url);
        // Passing the stored values back through title and text copies them onto the new UMWeb;
        // the empty check in those methods leaves the values themselves unchanged.
        title(title);
        text(content);
        if (this.umImage != null) {
            this.umWeb.setThumb(this.umImage);
        }
        return this;
    }

    /**
     * 分享网页描述文字
     *
     * @param t
     * @return
     */
    public UMShareUtil text(String t) {
        if (t == null || t.equals("")) {
            t = this.content;
        }
        this.content = t;
        if (this.umWeb != null) {
            this.umWeb.setDescription(t);
        }
        return this;
    }

    public UMShareUtil file(File f) {
        // The file goes straight onto the ShareAction, but share still adds the UMWeb and returns
        // early if url was never called.
        this.shareAction.withFile(f);
        return this;
    }

    public UMShareUtil callBack(UmShareListener callback) {
        this.callback = callback;
        // The internal listener reads the callback field when each event happens, so replacing the
        // callback later still takes effect.
        this.shareAction.setCallback(this.umListener);
        return this;
    }

    public void share() {
        // Without url there is nothing to send, so the call logs and returns and no callback
        // fires.
        if (umWeb == null) {
            L.e("分享链接是null");
            return;
        }
        this.shareAction.withMedia(umWeb);
        this.shareAction.share();
    }

    public interface UmShareListener {
        void onSuccess();

        void onError(String error);

        void onCancel();
    }
}
