/*
 * Fingerprint checks through the system BiometricPrompt. Callers check isBiometricPromptEnable and
 * hasEnrolledFingerprints first, then call authenticate, which maps each prompt event onto one
 * OnBiometricIdentifyCallback method. Every callback runs on the activity's main executor.
 */
package com.peldelia.emp.client.uitl.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * 指纹验证：系统的 BiometricPrompt 对话框（Android 9 起），结果交给 OnBiometricIdentifyCallback
 */
public class BiometricPromptManager {

    public interface OnBiometricIdentifyCallback {
        /** 点了“使用密码” */
        void onUsePassword();

        void onSucceeded();

        /** 指纹不匹配，可重试 */
        void onFailed();

        void onError(int code, String reason);

        void onCancel();
    }

    private final Activity activity;

    private BiometricPromptManager(Activity activity) {
        this.activity = activity;
    }

    public static BiometricPromptManager from(Activity activity) {
        return new BiometricPromptManager(activity);
    }

    public boolean isBiometricPromptEnable() {
        // BiometricPrompt and getMainExecutor need API 28, so authenticate should only be called
        // when this returns true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public boolean hasEnrolledFingerprints() {
        // From API 29, canAuthenticate reports whether any enrolled biometric is usable, not only
        // a fingerprint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BiometricManager manager = activity.getSystemService(BiometricManager.class);
            return manager != null && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        }
        // Below API 29 the older FingerprintManager is used, and it needs both hardware present
        // and at least one fingerprint enrolled.
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /**
     * @param desc 对话框说明
     * @param title 对话框标题
     */
    public void authenticate(String desc, String title, final OnBiometricIdentifyCallback callback) {
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle(title == null ? "" : title)
                .setDescription(desc)
                .setNegativeButton("使用密码", activity.getMainExecutor(), (dialog, which) -> callback.onUsePassword())
                .build();
        // A new CancellationSignal is made on every call and is not stored.
        prompt.authenticate(new CancellationSignal(), activity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                // A non-matching finger leaves the prompt open for another try; only errors and
                // success end it.
                callback.onFailed();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Both a cancel by the user and a cancel by the system are reported as onCancel;
                // every other error code goes to onError with its message.
                if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED || errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(errorCode, String.valueOf(errString));
                }
            }
        });
    }
}
