/*
 * Receives Mi Push callbacks for registration results, topic command results, pass-through
 * messages and notification clicks. A successful registration stores a "3_"-prefixed ID in static
 * state, read by getRegID, and passes it to the token listener. Subscribe and unsubscribe results
 * go to their listeners as status strings. Pass-through payloads are RSA-decrypted and broadcast
 * to an in-app receiver class when one exists, otherwise passed to the message listener. A clicked
 * notification is decrypted and opens LaunchFromMiPushActivity if the app is running; otherwise it
 * starts StartUpActivity with a JSON wrapper. All listeners are static and must be set before the
 * callbacks arrive.
 */
package com.veltalio.mobile.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.veltalio.mobile.push.topic.Const;
import com.veltalio.mobile.push.utils.LogUtil;
import com.veltalio.mobile.push.utils.PushUtils;
import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.core.nativeAbility.launchFromOther.LaunchFromMiPushActivity;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.config.ClientConfig;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Arrays;
import java.util.List;

public class XiaomiPushReceiver extends PushMessageReceiver {
    /**
     * Null until onReceiveRegisterResult sees a successful register; onCommandResult does not set
     * it.
     */
    private static String regID;
    private static ITokenReceiveListener tokenReceiveListener;
    /**
     * Called only when no in-app receiver class exists, so registering it has no effect in builds
     * that include that receiver.
     */
    private static IMessageListener messageListener;
    private static String messageData;
    /**
     * Both topic listeners are optional; a null listener means the results below are only logged
     * on failure or dropped on success.
     */
    private static OnSubscribeListener onSubscribeListener;
    private static OnUnSubscribeListener onUnSubscribeListener;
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
     * 设置token通知监听器
     *
     * @param listener 监听器
     */
    public static void setTokenReceiveListener(ITokenReceiveListener listener) {
        XiaomiPushReceiver.tokenReceiveListener = listener;
    }

    /**
     * 当前应用在前台的注册的透传消息监听器
     *
     * @param listener 监听器
     */
    public static void setMessageListener(IMessageListener listener) {
        XiaomiPushReceiver.messageListener = listener;
    }

    /**
     * 获取小米推送注册ID
     *
     * @return 小米推送注册ID
     */
    public static String getRegID() {
        return regID;
    }

    /**
     * 设置订阅通知监听器
     *
     * @param onSubscribeListener 订阅通知监听器
     */
    public static void setOnSubscribeListener(OnSubscribeListener onSubscribeListener) {
        XiaomiPushReceiver.onSubscribeListener = onSubscribeListener;
    }

    /**
     * 设置退订订阅通知监听器
     *
     * @param onUnSubscribeListener 退订通知监听器
     */
    public static void setOnUnSubscribeListener(OnUnSubscribeListener onUnSubscribeListener) {
        XiaomiPushReceiver.onUnSubscribeListener = onUnSubscribeListener;
    }


    /**
     * 消息是否是点击通知栏消息打开应用的
     * @return 是否点击消息打开应用的
     */
    public static boolean isStartfromMessageNotify() {
        return isStartfromMessageNotify;
    }

    /**
     * onReceivePassThroughMessage 是用于接收服务器向客户端发送的透传消息。
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogUtil.i("=====onReceivePassThroughMessage====:");
        String encryData = message.getContent();
        // The content is decrypted with the app's public key before any routing, so every
        // destination gets plaintext.
        String data = PushUtils.RSAdecrypt(PushUtils.getPubilcKey(context), encryData, Const.DECRYPT_TYPE_RSA_1024);

        // A pass-through message does not come from a notification tap, so the flag is cleared for
        // each one.
        isStartfromMessageNotify = false;

        // 应用内存在推送广播接收器时，将消息转发给它
        try {
            String processName = PushUtils.getAppProcessName(context);
            // For example, process "com.example.app" gives
            // "com.example.app.pfpj.PFPJPushManangerReceiver"; Class.forName throws when that
            // class is absent.
            String receiverClassName = processName + ".pfpj.PFPJPushManangerReceiver";
            Class.forName(receiverClassName);

            Intent intent = new Intent();
            intent.setAction(receiverClassName);
            intent.setClassName(processName, receiverClassName);
            intent.putExtra("PushType", "new_push_passthrough");
            intent.putExtra("MessagData", data);
            context.sendBroadcast(intent);
            // After a broadcast the message listener is not called, so each message reaches one
            // destination.
            return;

        } catch (ClassNotFoundException e) {
            LogUtil.e(e.getMessage());
            if (messageListener != null) {
                messageListener.onMessageReceive(data);
            }
        }

    }

    /**
     * onNotificationMessageArrived 在通知栏消息到达时触发。
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Arrival of a notification only logs its content; decryption and routing happen when it
        // is clicked.
        LogUtil.i("=====onNotificationMessageArrived====:" + message.getContent());
    }

    /**
     * onNotificationMessageClicked 是在用户点击了通知栏消息后触发。
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtil.i("luodl=====onNotificationMessageClicked====:" + message.toString());
        PushUtils.getPubilcKey(context);
        String data = PushUtils.RSAdecrypt(PushUtils.getPubilcKey(context), message.getContent(), Const.DECRYPT_TYPE_RSA_1024);

        // The cast requires the application object to be App, or this throws ClassCastException.
        App app = (App) context.getApplicationContext();

        // Running means initialized with a top activity, the same test MessageActivity uses.
        if (app.isInit() && app.getTop() != null) { // 应用在运行

            Intent intent = new Intent(context, LaunchFromMiPushActivity.class);
            intent.putExtra("xiaomiPushData", data);
            // NEW_TASK is required because a receiver's context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else { // 应用未启动
            Log.d("luodl", "应用未启动");
            // Cold start: this JSON has the same shape MessageActivity builds, so StartUpActivity
            // handles both alike.
            // a cold start has not read the client config yet
            if (ConfigManager.getClientConfig() == null) {
                ConfigManager.init();
            }
            ClientConfig clientConfig = ConfigManager.getClientConfig();
            AppManager.setCurrentAppId(clientConfig.getEntryAppId());
            AppManager.adapte(clientConfig.getEntryAppId());

            JSONObject data2Json = new JSONObject();
            data2Json.put("appId", clientConfig.getEntryAppId());
            data2Json.put("pushType", "new_push_notify");
            data2Json.put("messageData", data);

            // NEW_TASK is set here too, because the receiver context cannot start an activity in
            // an existing task.
            Intent intent = new Intent(context, StartUpActivity.class);
            intent.putExtra("jsonData", data2Json.toJSONString());
            intent.putExtra("paramIsObject", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }

    }

    /**
     * onCommandResult是用于处理 SDK 发送客户端命令后返回的执行结果。
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtil.i("MiPushCommandMessage----------------:"+message);
        // Command names are compared as exact strings; any command other than the three below is
        // ignored.
        String command = message.getCommand();
        message.getCommandArguments();
        if ("register".equals(command)) {
            // A result code of 0 means success; any other value is a failure code.
            if (message.getResultCode() == 0L) {
                LogUtil.i("注册成功");
            } else {
                // 注册失败设置
                LogUtil.e("注册失败");
                // Failure code 22006 is logged as 800102 and 22007 as 800101; any other code logs
                // only the generic failure above.
                switch ((int)message.getResultCode()){
                    case 22006:
                        LogUtil.e("800102");
                        break;
                    case 22007:
                        LogUtil.e("800101");
                        break;
                    default:
                        break;
                }
            }
        } else if ("subscribe-topic".equals(command)) {
            // On success the listener gets "订阅成功", on failure "订阅失败"; a failure is logged as
            // 800201 even with no listener.
            if (message.getResultCode() == 0L) {
                if(onSubscribeListener != null){
                    onSubscribeListener.onSubscribeTopic("订阅成功");
                }
            } else {
                if(onSubscribeListener != null){
                    onSubscribeListener.onSubscribeTopic("订阅失败");
                }
                LogUtil.e("800201");
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                if(onUnSubscribeListener != null){
                    onUnSubscribeListener.onUnSubscribeTopic("退订成功");
                }
            } else {
                if(onUnSubscribeListener != null){
                    onUnSubscribeListener.onUnSubscribeTopic("退订失败");
                }
                LogUtil.e("800202");
            }
        }
    }

    /**
     * onReceiveRegisterResult 是使用小米推送服务进行注册后返回的响应，可以通过返回的错误码和失败原因调试注册问题。
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtil.i("MiPushCommandMessage------------------:"+message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument is the registration ID; it is null when arguments are missing
        // or empty, and then a success stores "3_null".
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                // For example, argument "abc" gives "3_abc"; the "3_" prefix sets Mi Push IDs
                // apart from the "2_" HMS tokens.
                regID = "3_" + cmdArg1;
                 if(tokenReceiveListener != null){
                     tokenReceiveListener.onTokenReceive(regID);
                 }

            } else {
                // 注册失败设置
                switch ((int)message.getResultCode()){
                    case 22006:
                        LogUtil.e("800102");
                        break;
                    case 22007:
                        LogUtil.e("800101");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 当使用小米推送服务时，需要的权限
     * @param context       上下文
     * @param permissions   权限类型
     */
    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        // The SDK's default handling runs first, then the requested permissions are logged as one
        // array string.
        super.onRequirePermissions(context, permissions);
        LogUtil.e(Arrays.toString(permissions));
    }


    /**
     * 判断app是否在前台显示
     * @param context 上下文
     * @return 是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        // Foreground means a running process named exactly like the package with
        // IMPORTANCE_FOREGROUND; a null or empty process list counts as background.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.size() <= 0) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
