package com.peldelia.emp.client.core.component.bridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativeAbility.FileUtil;
import com.peldelia.emp.client.core.result.ResultUtil;
import com.peldelia.emp.client.debug.Log;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.File;

/**
 * 基础能力（baseCapacityBridge）：用系统中能查看该类型的应用打开本地文件；微信登录、分享的应答经
 * WXEntryActivityCallBack 交回。
 */
public class BaseCapacityBridge extends BaseBridge {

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
        File file = new File(data.getJSONObject("file").getString("filename"));
        if (!file.exists()) {
            return ResultUtil.getFailureResult("文件不存在").toString();
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String type = FileUtil.getMIMEType(file);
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
}
