/*
 * Sends messages to android.util.Log under the tag "PUPPPay" through one eagerly created instance.
 * DEBUG is private and starts false, and every method writes only when it is true, so output stays
 * off unless this class sets it.
 */
package com.torvatec.pupp.utils;

import android.util.Log;

/**
 * 日志工具类
 */

public class LogUtil {
    private static String TAG = "PUPPPay";
    private static boolean DEBUG;

    private static LogUtil logUtil = new LogUtil();
    private LogUtil() {
    }
    public static LogUtil getInstance() { return logUtil; }
    public void e(String message) {
        if(DEBUG) Log.e(TAG,message);
    }
    public void i(String message) {
        if(DEBUG) Log.i(TAG,message);
    }
    public void d(String message) {
        if(DEBUG) Log.d(TAG,message);
    }
    public void v(String message) {
        if(DEBUG) Log.v(TAG,message);
    }
    public void w(String message) {
        if(DEBUG) Log.w(TAG,message);
    }
}
