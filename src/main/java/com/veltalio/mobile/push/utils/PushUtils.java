/*
 * Reads a Base64 X.509 public key from the app's manifest meta-data and uses it to decrypt Base64
 * RSA ciphertext block by block. It also asks ActivityManager for the current process name and for
 * whether the app's main process is in the foreground. The output of getPubilcKey is the intended
 * publicKey input of RSAdecrypt. Otherwise the methods share no state. Failures come back as null,
 * or false for the foreground check, rather than as exceptions.
 */
package com.veltalio.mobile.push.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import com.veltalio.mobile.push.topic.Const;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import javax.crypto.Cipher;

/**
 * 推送消息工具：用推送服务的公钥解密消息，应用进程与前后台判断
 */
public class PushUtils {

    /**
     * @return 清单 meta-data "publicKey"（Base64 的 X.509 公钥），没有时为 null
     */
    public static String getPubilcKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, and getString
            // returns null when the key is absent, so both cases give null.
            return info.metaData == null ? null : info.metaData.getString(Const.PUBLIC_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 公钥解密（服务端以私钥加密），按密钥长度分块
     *
     * @param data Base64 密文
     * @param type Const.DECRYPT_TYPE_RSA_1024 或 DECRYPT_TYPE_RSA_2048
     * @return 明文，失败时为 null
     */
    public static String RSAdecrypt(String publicKey, String data, int type) {
        // An empty key or null ciphertext returns null before any crypto work is done.
        if (TextUtils.isEmpty(publicKey) || data == null) {
            return null;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] encrypted = Base64.decode(data, Base64.NO_WRAP);
            // Any type other than the 2048 constant gets 1024-bit blocks. For example, 512 bytes
            // of ciphertext under the 2048 type are decrypted as bytes 0–255 and then 256–511.
            int block = type == Const.DECRYPT_TYPE_RSA_2048 ? 256 : 128;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each doFinal decrypts one whole RSA block and resets the cipher, so the same
            // instance can handle the next block; the plaintext pieces are appended in order.
            for (int i = 0; i < encrypted.length; i += block) {
                // Math.min keeps a short final chunk within the array bounds. For example, 300
                // bytes with 256-byte blocks give chunks of 256 and 44.
                out.write(cipher.doFinal(encrypted, i, Math.min(block, encrypted.length - i)));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("RSAdecrypt: " + e.getMessage());
            return null;
        }
    }

    public static String getAppProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, and the service may be missing; both cases fall
        // through to the package-name fallback.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The entry whose pid equals this process's pid gives the real name, including any
                // ":suffix" of a secondary process.
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        // Used when no running entry matches, so the default process name (the package name) is
        // assumed.
        return context.getPackageName();
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            // With no process list the app is reported as not in the foreground.
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name counts, so a secondary ":suffix"
            // process in the foreground does not make this return true.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
