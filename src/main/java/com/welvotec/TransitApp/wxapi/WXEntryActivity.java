/*
 * Handles callbacks from the WeChat SDK. onCreate and onNewIntent hand the intent to the SDK,
 * which calls onReq or onResp on this activity. A show-message request from WeChat sets a flag and
 * keeps the message extension. onCreate then either broadcasts it to the running app or
 * cold-starts StartUpActivity with the entry app id. Auth, send-message and mini-program responses
 * go once to the static callBack, which is then cleared, and the activity finishes.
 */
package com.welvotec.TransitApp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.core.component.bridge.BaseCapacityBridge;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.config.ClientConfig;
import com.peldelia.emp.client.uitl.ManifestUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信启动接口实现类
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    /**
     * Static so a caller can register it before WeChat opens this activity; each handled response
     * consumes and nulls it, so one registration serves one response.
     */
    public static BaseCapacityBridge.WXEntryActivityCallBack callBack;
    /**
     * Set by onReq during handleIntent and read by onCreate right after, so handleIntent must run
     * before the check below.
     */
    private boolean isLaunchFromWX = false;
    private String messageExt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ManifestUtil.getMetaData("webchat_key"), false);
        api.handleIntent(getIntent(), this);
        if (isLaunchFromWX) {
            isLaunchFromWX = false;
            App application = (App)getApplication();
            // When the application is initialised and has a top page, the message goes out as a
            // broadcast instead of restarting the app.
            if (application.isInit() && application.getTop() != null){
                Intent intent = new Intent("com.peldelia.mobile.msg.broadcast");
                intent.putExtra("type", "onLaunchFromOther");
                intent.putExtra("args", messageExt);
                sendBroadcast(intent);
                finish();
                return;
            }
            // Cold start: selects the entry app and passes the message to StartUpActivity as JSON,
            // e.g. {"appId":entryAppId,"pushType":"onLaunchFromOther","urlData":messageExt}.
            ClientConfig config = ConfigManager.getClientConfig();
            AppManager.setCurrentAppId(config.getEntryAppId());
            AppManager.adapte(config.getEntryAppId());
            JSONObject json = new JSONObject();
            json.put("appId", config.getEntryAppId());
            json.put("pushType", "onLaunchFromOther");
            json.put("urlData", messageExt);
            Intent intent = new Intent();
            intent.putExtra("jsonData", json.toJSONString());
            intent.putExtra("paramIsObject", true);
            intent.setClass(WXEntryActivity.this, StartUpActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A reused activity gets its new intent here, so onResp can still deliver the result.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // 4: message shown from WeChat
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && baseReq instanceof ShowMessageFromWX.Req){
            isLaunchFromWX = true;
            ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
            messageExt= req.message.messageExt;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                if (null != callBack) {
                    callBack.callBack(baseResp);
                    callBack = null;
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                if (null != callBack) {
                    callBack.callBack(baseResp);
                    callBack = null;
                }
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                if (null != callBack) {
                    callBack.callBack(baseResp);
                    callBack = null;
                }
                break;
        }
        // Runs for every response type, including ones not matched above.
        finish();
    }
}
