/*
 * Logging facade whose debug, error, warning and info methods all have empty bodies, so calling
 * them has no effect.
 */
package com.peldelia.emp.client.uitl;

/**
 * 日志封装类，当前不输出任何日志
 */
public class L {

    private static final String TAG = "----->";
    private static final boolean isDebug = false;

    public static void d(String str) {
    }
    
    public static void d(String tag,String str) {
    }
    
	public static void e(String str) {
    }
   
    public static void e(String tag,String str) {
    }
    
    public static void w(String str) {
    }
   
    public static void w(String tag,String str) {
    }
    
    public static void i(String str) {
    }
   
    public static void i(String tag,String str) {
    }
}
