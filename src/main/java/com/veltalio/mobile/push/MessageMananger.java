/*
 * Keeps one eagerly created shared instance. getStartActivity looks up the package's launch Intent
 * and loads the class named by its component. It returns null when there is no launch intent, when
 * the intent names no component, or when that class cannot be loaded.
 */
package com.veltalio.mobile.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 推送消息的启动入口：应用的启动 Activity
 */
public class MessageMananger {

    private static final MessageMananger instance = new MessageMananger();

    public static MessageMananger getInstance() {
        return instance;
    }

    /**
     * @return 启动 Activity 的类，取不到时为 null
     */
    public Class getStartActivity(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A package without a launcher entry yields a null Intent, so both lookups are guarded
        // before reading the class name.
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return null;
        }
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
