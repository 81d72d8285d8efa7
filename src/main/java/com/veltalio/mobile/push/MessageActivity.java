/*
 * Handles a tapped push notification. It reads the encrypted payload from the "extra" intent
 * extra, decrypts it, and always finishes after handing it on. When the app is initialized and has
 * a top activity, the message is sent after a short delay as a new_push_notify event to the top
 * BaseActivity. Otherwise the client config is loaded if needed, the entry app is made current,
 * and StartUpActivity is started with a JSON wrapper holding appId, pushType and messageData.
 */
package com.veltalio.mobile.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.veltalio.mobile.push.topic.Const;
import com.veltalio.mobile.push.utils.LogUtil;
import com.veltalio.mobile.push.utils.PushUtils;
import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.core.TopActivityProvider;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.config.ClientConfig;

public class MessageActivity extends Activity {

    private static String messageData; // 消息内容
    private static IMessageListener messageListener; // 透传消息监听器
    private static boolean isStartfromMessageNotify;


    /**
     * 获取消息内容
     *
     * @return 消息内容
     */
    public static String getMessageData() {
        return messageData;
    }

    /**
     * 消息是否是点击通知栏消息打开应用的
     * @return 是否点击消息打开应用的
     */
    public static boolean isStartfromMessageNotify() {
        return isStartfromMessageNotify;
    }

    /**
     * 当前应用在前台的注册的透传消息监听器
     *
     * @param listener 监听器
     */
    public static void setMessageListener(IMessageListener listener) {
        messageListener = listener;
    }

    /**
     * 获取消息监听
     * @return 消息监听
     */
    public static IMessageListener getMessageListener() {
        return messageListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = "";
        try {
            // A missing intent, missing extras or a missing "extra" key finishes the activity
            // without showing anything, and so does an empty value below.
            if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("extra")) {
                LogUtil.i("传输数据为空");
                finish();
                return;
            }
            data = getIntent().getExtras().getString("extra");
            if (TextUtils.isEmpty(data)) {
                LogUtil.i("传输数据为空");
                finish();
                return;
            }
        } catch (Exception e) {
            LogUtil.e("传输数据为空" + e.getMessage());
            finish();
            return;
        }

        // Decryption uses the app's public key, the same call the Huawei and Xiaomi handlers make
        // on their payloads.
        final String finalData = PushUtils.RSAdecrypt(PushUtils.getPubilcKey(MessageActivity.this), data, Const.DECRYPT_TYPE_RSA_1024);
        Log.d("luodl", "data==" + finalData);
        try {
            final App app = (App) getApplication();
            // The app counts as in the foreground only when it is both initialized and has a top
            // activity; anything else takes the cold-start branch.
            if (app.isInit() && app.getTop() != null) { // 应用在前台
                Log.d("luodl", "app.getTop() != null");
                Log.d("luodl", "前台了");
                // The top activity is looked up only when this runnable runs 100 ms later, after
                // finish() below has been called, and the event is sent only if it is a
                // BaseActivity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = TopActivityProvider.getInstance().getTopActivity();
                        Log.d("luodl", activity.toString());
                        if (activity instanceof BaseActivity) {
                            // The event name is "1onMsgReceive", and the push type and decrypted
                            // text are passed as its arguments.
                            EventManager.callBack(activity, "1onMsgReceive", "new_push_notify", finalData);
                        }
                    }
                }, 100);
                finish();
                Log.d("luodl", "结束");
            } else { // 应用未启动
                Log.d("luodl", "应用未启动");
                // a cold start has not read the client config yet
                if (ConfigManager.getClientConfig() == null) {
                    ConfigManager.init();
                }
                ClientConfig clientConfig = ConfigManager.getClientConfig();
                // The entry app ID from the config becomes the current app before StartUpActivity
                // runs, and the same ID goes into the JSON as appId.
                AppManager.setCurrentAppId(clientConfig.getEntryAppId());
                AppManager.adapte(clientConfig.getEntryAppId());

                JSONObject data2Json = new JSONObject();
                data2Json.put("appId", clientConfig.getEntryAppId());
                data2Json.put("pushType", "new_push_notify");
                data2Json.put("messageData", finalData);


                Intent intent = new Intent();
                intent.putExtra("jsonData", data2Json.toJSONString());
                // The payload travels as a JSON string under "jsonData", with "paramIsObject" set
                // to true alongside it.
                intent.putExtra("paramIsObject", true);
                intent.setClass(MessageActivity.this, StartUpActivity.class);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            finish();
            LogUtil.e(e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
