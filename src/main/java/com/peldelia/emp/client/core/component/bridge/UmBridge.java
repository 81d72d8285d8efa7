/*
 * Handles third-party login, unbinding, link shares, mini-program shares and a WeChat install
 * check for the JavaScript side. Results come back through named EventManager callbacks. Alipay
 * login runs the blocking AuthTask on a worker thread and posts the raw result to MyHandler, which
 * reads it and fires the callback. QQ login hands off to the activity's own Tencent instance and
 * listener. All other platforms go through UMLoginUtil and UMShareUtil. Images that are not URLs
 * are loaded by createBitmap from a file or an asset.
 */
package com.peldelia.emp.client.core.component.bridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.umeng.AuthResult;
import com.peldelia.emp.client.core.umeng.UMLoginUtil;
import com.peldelia.emp.client.core.umeng.UMShareUtil;
import com.peldelia.emp.client.core.umeng.Um;
import com.peldelia.emp.client.core.umeng.UmUtil;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.L;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

public class UmBridge extends BaseBridge {
    public Tencent instance;

    public UmBridge(BaseActivity context) {
        super(context);
        // The handler is made here so that Alipay results come back on the thread that built the
        // bridge, not on the worker thread.
        myHandler = new MyHandler(context);
    }

    /**
     * 登录授权调用
     *
     * @param data
     */
    public void oauth(final JSONObject data) {
        String platform = data.getString("platform");
        if (platform.equals("alipay")) {
            // authV2 blocks until the user finishes, so it runs on its own thread. The result map
            // goes back through myHandler rather than firing callbacks from the worker thread.
            authRunnable = new Runnable() {
                @Override
                public void run() {
                    AuthTask authTask = new AuthTask(context);
                    String parameter = data.getString("parameter");
                    // "parameter" must be the auth string the Alipay SDK expects; this code passes
                    // it through unchanged.
                    Map<String, String> result = authTask.authV2(parameter, true);
                    Message msg = new Message();
                    // MyHandler does not check what, so every message is treated as an Alipay auth
                    // result.
                    msg.what = 2;
                    msg.obj = result;
                    myHandler.sendMessage(msg);
                }
            };
            authThread = new Thread(authRunnable);
            authThread.start();
        } else if (platform.equals("qq")) {
            // QQ results do not come back through this bridge. They reach whichever listener the
            // activity holds in baseUiListener.
            context.instance.login(context, "all", context.baseUiListener);
        } else {
            // Um.platform maps the platform name to the SDK's platform. Success passes on the data
            // string UMLoginUtil gives, and cancel is sent as the text "cancel" on the failure
            // callback.
            new UMLoginUtil(context).platform(Um.platform(platform)).callback(new UMLoginUtil.UmOauthCallback() {
                @Override
                public void onSuccess(String data) {
                    EventManager.callBack(context, "oauthSuccessCallback", data, "");
                }

                @Override
                public void onError(String message) {
                    EventManager.callBack(context, "oauthFailureCallback", message, "");
                }

                @Override
                public void onCancel() {
                    EventManager.callBack(context, "oauthFailureCallback", "cancel", "");
                }
            }).oauth();
        }
    }


    /**
     * 解绑第三方平台
     *
     * @param data
     */
    public void oauthRemove(JSONObject data) {
        String platform = data.getString("platform");
        // Uses the same callback shape as oauth, but under the "oauthRemove…" event names, so the
        // JavaScript side can tell unbinding from login.
        new UMLoginUtil(context).platform(Um.platform(platform)).callback(new UMLoginUtil.UmOauthCallback() {
            @Override
            public void onSuccess(String data) {
                EventManager.callBack(context, "oauthRemoveSuccessCallback", data, "");
            }

            @Override
            public void onError(String message) {
                EventManager.callBack(context, "oauthRemoveFailureCallback", message, "");
            }

            @Override
            public void onCancel() {
                EventManager.callBack(context, "oauthRemoveFailureCallback", "cancel", "");
            }
        }).oauthRemove();
    }

    /**
     * 分享
     *
     * @param data
     */
    public void share(JSONObject data) {
        L.e("分享：" + data.toString());
        UMShareUtil share = new UMShareUtil(context);
        String platform = data.getString("platform");
        String image = data.getString("image");
        // Same rule as the image share: any "http" prefix is a URL, and anything else is a
        // resource path resolved by createBitmap.
        if (image.startsWith("http")) {
            share.image(image);
        } else {
            Bitmap bitmap = createBitmap(image);
            share.image(bitmap);
        }
        // Title, text and url come from the "title", "content" and "url" keys. Note the key
        // "content" here against "text" in shareMini.
        share.platform(Um.platform(platform))
                .title(data.getString("title"))
                .text(data.getString("content"))
                .url(data.getString("url"))
                .callBack(new UMShareUtil.UmShareListener() {
                    @Override
                    public void onSuccess() {
                        EventManager.callBack(context, "shareSuccessCallback", "", "");
                    }

                    @Override
                    public void onError(String error) {
                        EventManager.callBack(context, "shareFailureCallback", error, "");
                    }

                    @Override
                    public void onCancel() {
                        EventManager.callBack(context, "shareFailureCallback", "cancel", "");
                    }
                }).share();
    }

    /**
     * 判断是否安装了微信
     *
     * @return
     */
    public String isWeixinAvilible() {
        // Returns the result as the string "true" or "false", not a boolean.
        boolean installed = UmUtil.isWeixinAvilible(context);
        if (installed) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * 创建位图
     *
     * @param path
     * @return
     */
    private Bitmap createBitmap(String path) {
        // Same resolution order as the copy in ShareBridge: existing file, then asset, then the
        // "apps.png" asset, then decodeFile on the converted path.
        path = ResourceManager.getResourcePathFormRes(path);
        Bitmap bitmap = null;
        boolean isFile = FileUtil.isFileExist(path);
        if (!isFile) {
            //创建目录
            File file = new File(ResourceManager.getSdcarDir() + "mobile/");
            if (!file.exists()) {
                file.mkdir();
            }
            //转换真实地址
            path = ResourceManager.convertToAssetPath(path);
            // 加载资源文件
            InputStream inputStream = null;
            try {
                inputStream = AppManager.getApp().getAssets().open(path.replace("assets://", ""));
            } catch (IOException e) {
                try {
                    // A missing asset falls back to the bundled "apps.png", so a thumbnail still
                    // exists.
                    inputStream = AppManager.getApp().getAssets().open("apps.png");
                } catch (IOException e1) {
                }
            }
            if (inputStream != null) {
                bitmap = BitmapFactory.decodeStream(inputStream);
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        //对path的值进行处理
        if (bitmap == null) {
            // Runs when the path was a real file or no asset decoded; it can still return null.
            bitmap = BitmapFactory.decodeFile(path);
        }
        return bitmap;
    }

    /**
     * 小程序分享
     *
     * @param data
     */
    public void shareMini(JSONObject data) {
        Log.e("data", data.toString());
        // The "url" value becomes the UMMin's web page address. The other fields change the UMMin
        // only when their string is non-empty.
        UMMin umMin = new UMMin(data.getString("url"));

        // An empty "image" leaves the mini-program share with no thumbnail.
        if (!data.getString("image").isEmpty()) {
            String image = data.getString("image");
            if (image.startsWith("http")) {
                umMin.setThumb(new UMImage(context, image));
            } else {
                Bitmap bitmap = createBitmap(image);
                umMin.setThumb(new UMImage(context, bitmap));
            }
        }
        if (!data.getString("title").isEmpty()) {
            umMin.setTitle(data.getString("title"));
        }
        if (!data.getString("text").isEmpty()) {
            umMin.setDescription(data.getString("text"));
        }
        // "pages" becomes the path to open inside the mini program.
        if (!data.getString("pages").isEmpty()) {
            umMin.setPath(data.getString("pages"));
        }
        // "appid" is stored as the UMMin user name.
        if (!data.getString("appid").isEmpty()) {
            umMin.setUserName(data.getString("appid"));
        }
        new ShareAction(context).withMedia(umMin)
                .setPlatform(Um.platform(data.getString("platform"))).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.e("onStart", "onStart");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.e("onResult", "onResult");
                EventManager.callBack(context, "shareSuccessCallback", "", "");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Log.e("onError", throwable.getMessage());
                // The throwable's message is both logged and sent to the JavaScript side as the
                // failure reason.
                EventManager.callBack(context, "shareFailureCallback", throwable.getMessage(), "");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Log.e("onCancel", "onCancel");
                EventManager.callBack(context, "shareFailureCallback", "cancel", "");
            }
        }).share();
    }

    /**
     * 支付宝登录需要用的
     */
    private MyHandler myHandler;
    /**
     * Overwritten on each Alipay login, so only the latest thread and runnable are kept.
     */
    private Runnable authRunnable;
    private Thread authThread;

    /**
     * Static, holding the activity only through a WeakReference, so a queued message does not keep
     * the activity alive. If the activity is gone, the result is dropped and no callback fires.
     */
    private static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = mActivityReference.get();
            if (activity != null) {
                // The cast relies on oauth putting the Map from authTask.authV2 into msg.obj.
                Map<String, String> result = (Map<String, String>) msg.obj;
                AuthResult authResult = new AuthResult(result, true);
                String resultStatus = authResult.getResultStatus();
                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    // On success, the whole AuthResult goes to the page as text. On failure, only
                    // its result code is sent.
                    EventManager.callBack(activity, "oauthSuccessCallback", authResult.toString(), "");
                } else {
                    // 其他状态值则为授权失败
                    EventManager.callBack(activity, "oauthFailureCallback", authResult.getResultCode(), "");
                }
            }
        }
    }

}
