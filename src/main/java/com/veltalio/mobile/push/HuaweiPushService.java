/*
 * Receives HMS push tokens and messages and routes each decrypted message onward. A non-empty new
 * token is given a "2_" prefix, kept in static state read by getRegID, and handed to the token
 * listener. A received message is RSA-decrypted once. It is then broadcast to an in-app receiver
 * class if one exists. Failing that, it goes to the message listener when the app is in the
 * foreground. Otherwise the app's existing task is brought forward, and as a last resort the start
 * activity is launched with the data. Send results are rebroadcast on a fixed in-app action.
 */
package com.veltalio.mobile.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;
import com.veltalio.mobile.push.topic.Const;
import com.veltalio.mobile.push.utils.LogUtil;
import com.veltalio.mobile.push.utils.PushUtils;

import java.util.List;

/**
 * 华为推送服务
 *
 */
public class HuaweiPushService extends HmsMessageService {
    /**
     * Static, so the value set by onNewToken is visible to every getRegID caller in the process;
     * it stays null until a non-empty token arrives.
     */
    private static String regID;
    private static ITokenReceiveListener tokenReceiveListener;
    private static IMessageListener messageListener;
    private static boolean isStartfromMessageNotify;
    /**
     * app内的广播
     */
    private static final String CODELABS_ACTION = "com.huawei.codelabpush.action";

    /**
     * 设置华为token通知监听器
     *
     * @param listener 监听器
     */
    public static void setTokenReceiveListener(ITokenReceiveListener listener) {
        tokenReceiveListener = listener;
    }

    /**
     * 获取注册ID
     *
     * @return 注册ID
     */
    public static String getRegID() {
        return regID;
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
     * 消息是否是点击广播打开应用的
     * @return 是否点击广播打开应用的
     */
    public static boolean isStartfromMessageNotify() {
        return isStartfromMessageNotify;
    }

    @Override
    public void onNewToken(String token) {
        // A null or empty token leaves regID unchanged, so the log and the listener below get the
        // previous ID, or null if none came before.
        if (!TextUtils.isEmpty(token)) {
            // For example, token "abc" becomes "2_abc"; XiaomiPushReceiver uses "3_" for its IDs.
            regID = "2_" + token;
        }
        LogUtil.i(regID);
        if (null != tokenReceiveListener) {
            tokenReceiveListener.onTokenReceive(regID);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        LogUtil.i("luodl=====onMessageReceived====:");
        Context context = getApplicationContext();
        if (message == null) {
            return;
        }
        // The payload is decrypted here with the app's public key, and this plaintext is what
        // every branch below hands on.
        String data = PushUtils.RSAdecrypt(PushUtils.getPubilcKey(context), message.getData(), Const.DECRYPT_TYPE_RSA_1024);
        try {
            // 应用内存在推送广播接收器时，将消息转发给它
            String processName = PushUtils.getAppProcessName(context);
            // For example, process "com.example.app" gives
            // "com.example.app.pfpj.PFPJPushManangerReceiver"; Class.forName throws when that
            // class is absent, which skips the broadcast.
            String receiverClassName = processName + ".pfpj.PFPJPushManangerReceiver";
            Class.forName(receiverClassName);

            Intent intent = new Intent();
            intent.setAction(receiverClassName);
            intent.setClassName(processName, receiverClassName);
            intent.putExtra("PushType", "new_push_passthrough");
            intent.putExtra("MessagData", data);
            context.sendBroadcast(intent);
            return;
        } catch (Throwable e) {
            LogUtil.e(e.getMessage());
        }

        if (!PushUtils.isAppOnForeground(context)) {
            try {
                ActivityManager activtyManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Up to 100 running tasks are scanned for one whose top activity belongs to this
                // package; the raw List is cast per element.
                List runningTaskInfos = activtyManager.getRunningTasks(100);
                for (int i =0;i<runningTaskInfos.size();i++) {
                    ActivityManager.RunningTaskInfo info = (ActivityManager.RunningTaskInfo) runningTaskInfos.get(i);
                    if(info.topActivity.getPackageName().equals(context.getPackageName())) {
                        activtyManager.moveTaskToFront(info.id, 0);
                        if (messageListener != null) {
                            messageListener.onMessageReceive(data);
                        }
                        // Bringing the existing task forward and notifying the listener ends
                        // handling, so no new activity is started.
                        return;
                    }
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
                if (messageListener != null) {
                    messageListener.onMessageReceive(data);
                }
            }
        } else if (messageListener != null) {
            messageListener.onMessageReceive(data);
            return;
        }
        // Reached when no matching task was found, after a task-scan failure, or in the foreground
        // with no listener; a null start activity drops the message.
        Class launchActivity = MessageMananger.getInstance().getStartActivity(context);
        if(launchActivity == null){
            return;
        }

        Context appContext = context.getApplicationContext();

        Intent intent = new Intent(appContext, launchActivity);
        intent.setAction(System.currentTimeMillis() + "");
        // NEW_TASK is needed because the start comes from a service context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("MessagData", data);

        appContext.startActivity(intent);
    }

    @Override
    public void onMessageSent(String msgId) {
        Intent intent = new Intent();
        // Results are broadcast on the fixed CODELABS_ACTION with "method" and "msg" extras for
        // whatever in-app receiver listens for that action.
        intent.setAction(CODELABS_ACTION);
        intent.putExtra("method", "onMessageSent");
        intent.putExtra("msg", "onMessageSent called, Message id:" + msgId);
        sendBroadcast(intent);
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        // The cast expects the SDK to pass a SendException; any other type throws
        // ClassCastException before anything is logged.
        SendException exception = (SendException) e;
        LogUtil.i("onSendError called, message id:" + msgId + ", ErrCode:" + exception.getErrorCode() + ", description:" + e.getMessage());
        Intent intent = new Intent();
        intent.setAction(CODELABS_ACTION);
        intent.putExtra("method", "onSendError");
        intent.putExtra("msg", "onSendError called, message id:" + msgId + ", ErrCode:"
                + exception.getErrorCode() + ", description:" + e.getMessage());
        sendBroadcast(intent);
    }
}
