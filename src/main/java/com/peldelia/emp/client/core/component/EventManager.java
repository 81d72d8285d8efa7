/*
 * Holds static event-bubbling state for the whole client and turns native results into calls of
 * the JavaScript function Emp.callback. The varargs callBack serializes its arguments with getArgs
 * into a JavaScript array literal. It then passes that string to the string callBack, which
 * evaluates it in the activity's JavaScript engine.
 */
package com.peldelia.emp.client.core.component;

import android.app.Activity;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.javascriptEngine.IJavascriptEngine;
import com.peldelia.emp.client.uitl.L;
import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理交互状态
 *
 */
public class EventManager {
    /**
     * Static, so one map serves the whole process; resetEventMaps clears it together with
     * eventTopModelId.
     */
    public static Map<String, ArrayList<String>> eventMaps = new HashMap<String, ArrayList<String>>();

    public static String eventTopModelId = null;

    /**
     * 重置事件状态
     */
    public static void resetEventMaps() {
        L.e("event", "重置事件冒泡存储");
        eventMaps.clear();
        eventTopModelId = null;
    }

    /**
     * 处理事件到js回调
     *
     * @param callbackId 需要回调的事件
     * @param events     回调的详细信息
     */
    public static void callBack(Activity activity, String callbackId, String events) {

        // Only a BaseActivity can supply an engine; for any other activity, or an engine that is
        // null, the callback is dropped after a debug log.
        IJavascriptEngine jsContext = null;
        if (activity instanceof BaseActivity) {
            jsContext = ((BaseActivity) activity).getJavascriptEngine();
        }
        if (jsContext == null) {
            L.d("jsContext", "jsContext is null...............");
            return;
        }
        // An empty events string still produces a valid call with an empty array, e.g. id 7 gives
        // Emp.callback ('7',[]); otherwise events is pasted in verbatim, so it must already be a
        // JavaScript expression such as the output of getArgs.
        if (Tools.isStrEmpty(events)) {
            String js = "Emp.callback ('" + callbackId + "',[]);";
            jsContext.evaluate(js);
        } else {
            String js = "Emp.callback ('" + callbackId + "'," + events + ");";
            jsContext.evaluate(js);
        }
    }

    /**
     * 处理事件到js回调
     *
     * @param callbackId 需要回调的事件
     * @param events     回调的详细信息
     */
    public static void callBack(Activity activity, String callbackId, Object... events) {
        String eventsStr = getArgs(events);
        callBack(activity, callbackId, eventsStr);
    }

    /**
     * Each argument is followed by a comma and the last comma is removed, so ("a", 2.0, true)
     * yields ["a",2,true] and no arguments yield [].
     */
    public static String getArgs(Object... events) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (Object obj : events) {
            if (obj instanceof CharSequence) {
                // Newlines are dropped, then backslashes are doubled before quotes are escaped; in
                // the reverse order the backslash added before each quote would itself be doubled.
                // Example: a"b becomes "a\"b" and a\b becomes "a\\b".
                String str = obj.toString().replace("\n", "").replace("\\", "\\\\");
                str = str.replace("\"", "\\\"");
                sb.append("\"");
                sb.append(str);
                sb.append("\"");
                sb.append(",");
            } else if (obj instanceof Float) {
                float f = Float.parseFloat(obj.toString());
                // Whole values are written without a fraction, e.g. 3.0f becomes 3 while 2.5f
                // stays 2.5.
                float tempF = (int) (f / 1.0f);
                if (f != tempF) {
                    sb.append(obj);
                    sb.append(",");
                } else {
                    sb.append((int) tempF);
                    sb.append(",");
                }
            } else if (obj instanceof Double) {
                double f = Double.parseDouble(obj.toString());
                double tempF = (int) (f / 1.0);
                if (f != tempF) {
                    sb.append(obj);
                    sb.append(",");
                } else {
                    sb.append((int) tempF);
                    sb.append(",");
                }
            } else {
                // Any other object, such as Integer or Boolean, is appended unquoted in its
                // toString form; a null element appears as null.
                sb.append(obj);
                sb.append(",");
            }
        }
        // A length of 1 means only the opening bracket is present, so there is no trailing comma
        // to remove.
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]");
        return sb.toString();
    }

}
