/*
 * Serves two page requests. openFile hands a local file to the system viewer for its MIME type and
 * returns a JSON result string at once. selectImages stores the page callback id, asks for storage
 * permission and then starts the image picker. The picked paths come back later through
 * onActivityResult, which the activity forwards here. selectImages reports success before the
 * picker has run.
 */
package com.peldelia.emp.client.core.component.bridge;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativeAbility.FileUtil;
import com.peldelia.emp.client.core.permissions.AbstractPermissionHandler;
import com.peldelia.emp.client.core.permissions.PermissionUtils;
import com.peldelia.emp.client.core.result.ResultUtil;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.mobile.client.media.ImageSelectActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.File;

/**
 * 基础能力（baseCapacityBridge）：用系统中能查看该类型的应用打开本地文件；多图选择；微信登录、分享的应答经
 * WXEntryActivityCallBack 交回。
 */
public class BaseCapacityBridge extends BaseBridge {

    /** 多图选择的请求码（结果由 BaseActivity.onActivityResult 交回） */
    public static final int REQUEST_SELECT_IMAGES = 0x401;

    /**
     * Only the latest callback id is kept, so overlapping selections all report to the last
     * caller.
     */
    private String selectImagesCallback;

    /** 微信（WXEntryActivity）应答的接收者 */
    public interface WXEntryActivityCallBack {
        void callBack(BaseResp resp);
    }

    public BaseCapacityBridge(BaseActivity context) {
        super(context);
    }

    /**
     * @param data {file: {filename: 本地路径}}
     */
    public String openFile(JSONObject data) {
        // A missing file object or filename key is not checked and raises an exception instead of
        // a failure result.
        File file = new File(data.getJSONObject("file").getString("filename"));
        if (!file.exists()) {
            return ResultUtil.getFailureResult("文件不存在").toString();
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String type = FileUtil.getMIMEType(file);
            // From Android 7, file URIs may not leave the app, so a content URI with a read grant
            // is used. Its authority, the package name plus .fileprovider, must match a provider
            // declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.setDataAndType(uri, type);
            } else {
                intent.setDataAndType(Uri.fromFile(file), type);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("file", "打开文件出错...", e);
            return ResultUtil.getFailureResult("打开文件出错").toString();
        }
        return ResultUtil.getSuccessResult().toString();
    }

    /**
     * 多图选择（ImageSelectActivity，可预览时经 PreviewGalleryActivity），选中图片的路径数组交给 funcId 回调
     *
     * @param data {funcId, maxNumber（不传为 9）, canPreview}
     */
    public String selectImages(final JSONObject data) {
        selectImagesCallback = data.getString("funcId");
        context.requestGroupPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new AbstractPermissionHandler(REQUEST_SELECT_IMAGES, PermissionUtils.REQUEST_PERMISSION_GROUP_STORAGE) {
                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        // The request code is not checked here. On denial the picker never opens,
                        // yet the page was already told success.
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(context, ImageSelectActivity.class);
                            // When the key is absent, e.g. {funcId:"f1"}, the limit is 9;
                            // otherwise the given number is used.
                            intent.putExtra(ImageSelectActivity.KEY_MAX_NUMBER, data.containsKey("maxNumber") ? data.getIntValue("maxNumber") : 9);
                            intent.putExtra(ImageSelectActivity.KEY_PREVIEW, data.getBooleanValue("canPreview"));
                            context.startActivityForResult(intent, REQUEST_SELECT_IMAGES);
                        }
                    }
                });
        return ResultUtil.getSuccessResult().toString();
    }

    /** 选择完成时回调页面；返回键取消时没有结果，不回调 */
    public void onActivityResult(int requestCode, Intent data) {
        if (data != null && data.hasExtra(ImageSelectActivity.KEY_RESULT)) {
            // The path array is wrapped in outer brackets, e.g. ["/a.jpg","/b.jpg"] becomes
            // [["/a.jpg","/b.jpg"]].
            EventManager.callBack(context, selectImagesCallback,
                    "[" + JSONArray.toJSONString(data.getStringArrayExtra(ImageSelectActivity.KEY_RESULT)) + "]");
        }
    }
}
