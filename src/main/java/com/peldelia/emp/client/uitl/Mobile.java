/*
 * Device and SIM identifiers read from the telephony and Wi-Fi services. Each method catches every
 * exception, including a missing permission or a null system service, and returns an empty string
 * instead of null, so callers never need null checks.
 */
package com.peldelia.emp.client.uitl;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备信息：取不到（无权限、无 SIM 卡）时返回空串
 */
public class Mobile {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 设备号；系统不给出时用 ANDROID_ID
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            // Any exception here, such as a null TelephonyManager, leaves imei null so that the
            // ANDROID_ID fallback below runs.
            imei = telephony(context).getDeviceId();
        } catch (Exception e) {
            // 无 READ_PHONE_STATE 权限或系统不再开放
        }
        // Covers both a null and an empty device id.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei == null ? "" : imei;
    }

    public static String getImsi(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneNumber(Context context) {
        try {
            String number = telephony(context).getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context, and a null connection info
            // ends in the catch below.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * CDMA 设备的 ESN（MEID）
     */
    public static String getEsn(Context context) {
        try {
            // getMeid exists only from API 26, and an older device fails into the catch, which
            // gives an empty string.
            String esn = telephony(context).getMeid();
            return esn == null ? "" : esn;
        } catch (Exception e) {
            return "";
        }
    }
}
