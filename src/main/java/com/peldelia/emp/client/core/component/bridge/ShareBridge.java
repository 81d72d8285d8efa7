/*
 * Starts a share that the JavaScript side asks for and reports the outcome back through
 * EventManager callbacks. share first turns the optional "scene" value into a "platform" key. When
 * "type" is "1", it shares a single image through the social SDK's ShareAction and picks a remote
 * URL or a local bitmap from createBitmap. Any other type goes to UmBridge.share with the same,
 * possibly updated, JSON. Success fires "shareSuccessCallback", and both error and cancel fire
 * "shareFailureCallback".
 */
package com.peldelia.emp.client.core.component.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.umeng.Um;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Js调用原生分享
 */
public class ShareBridge extends BaseBridge {

    private BaseActivity context;

    public ShareBridge(BaseActivity context) {
        super(context);
        this.context = context;
    }

    /**
     * Changes the caller's JSON in place, so the "platform" set here is the one that is read below
     * and the one UmBridge receives.
     */
    public void share(JSONObject data) {
        String scene = JsonUtil.getString(data, "scene");
        String type = JsonUtil.getString(data, "type");
        // A scene that matches none of these three values leaves any "platform" the caller already
        // sent untouched.
        if ("timeline".equals(scene)) {
            data.put("platform", "wxcircle");
        } else if ("session".equals(scene)) {
            data.put("platform", "wx");
        } else if ("favorite".equals(scene)) {
            data.put("platform", "wxfavor");
        }
        // Type "1" shares the image alone, with no title, text or url. Every other type takes the
        // full link share in UmBridge.
        if (type.equals("1")) {
            ShareAction action = new ShareAction(context);
            String platform = data.getString("platform");
            String image = data.getString("image");
            UMImage umImage = null;
            // Any value that starts with "http", including "https", is passed as a URL. Everything
            // else is treated as a local resource path.
            if (image.startsWith("http")) {
                umImage = new UMImage(context, image);
            } else {
                Bitmap bitmap = createBitmap(image);
                umImage = new UMImage(context, bitmap);
            }
            // The image is set as its own thumbnail, so no separate thumb is needed.
            umImage.setThumb(umImage);
            action.setPlatform(Um.platform(platform))
                    .withMedia(umImage).setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    EventManager.callBack(context, "shareSuccessCallback", "", "");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    // Unlike the cancel case, the error callback gets the SHARE_MEDIA value
                    // instead of a message string.
                    EventManager.callBack(context, "shareFailureCallback", share_media, "");
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    EventManager.callBack(context, "shareFailureCallback", "cancel", "");
                }
            }).share();
        } else {
            // A new UmBridge is made on each call, which also makes its own handler.
            new UmBridge(context).share(data);
        }
    }

    /**
     * 创建位图
     *
     * @param path
     * @return
     */
    private Bitmap createBitmap(String path) {
        // Tries in order: the resolved path as a file; if it is not a file, the asset named by the
        // path, then the "apps.png" asset; and finally decodeFile on whatever path is left. A null
        // return means every attempt failed.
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
                    // If the asset is missing, the bundled "apps.png" is used instead, so the
                    // share still has an image.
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
            // Reached when the path was already an existing file, or when no asset could be
            // decoded; decodeFile then returns null on failure.
            bitmap = BitmapFactory.decodeFile(path);
        }
        return bitmap;
    }
}
