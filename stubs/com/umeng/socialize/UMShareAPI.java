// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
// No platform app is reached: a login answers on the main thread with the platform name as
// its user info, a removal with nothing; a platform without a configured key answers an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    UMShareConfig config;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        main.post(() -> {
            if (platform == null || PlatformConfig.keys.get(platform.name().toLowerCase()) == null) {
                listener.onError(platform, 2, new IllegalArgumentException("no key configured for " + platform));
                return;
            }
            Map<String, String> info = new HashMap<>();
            info.put("platform", platform.name());
            listener.onComplete(platform, 2, info);
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        main.post(() -> listener.onComplete(platform, 1, new HashMap<>()));
    }
}
