/*
 * Static helpers that log info and error lines under one fixed tag. String.valueOf turns a null
 * message into the text "null".
 */
package com.veltalio.mobile.push.utils;

import android.util.Log;

/**
 * 推送模块日志
 */
public class LogUtil {

    private static final String TAG = "push";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
