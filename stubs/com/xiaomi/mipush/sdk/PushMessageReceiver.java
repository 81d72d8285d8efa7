// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), which is not public. The push
// service is not there; its broadcast is the intent this receiver gets: extra "type"
// (passThrough, arrived, clicked, command, register), "content" for a message, "command",
// "arguments" (String[]) and "resultCode" for a command result.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = String.valueOf(intent.getStringExtra("type"));
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"));
        String[] args = intent.getStringArrayExtra("arguments");
        MiPushCommandMessage command = new MiPushCommandMessage(intent.getStringExtra("command"),
                args == null ? Collections.<String>emptyList() : Arrays.asList(args), intent.getLongExtra("resultCode", 0L));
        switch (type) {
            case "passThrough":
                onReceivePassThroughMessage(context, message);
                break;
            case "arrived":
                onNotificationMessageArrived(context, message);
                break;
            case "clicked":
                onNotificationMessageClicked(context, message);
                break;
            case "command":
                onCommandResult(context, command);
                break;
            case "register":
                onReceiveRegisterResult(context, command);
                break;
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
