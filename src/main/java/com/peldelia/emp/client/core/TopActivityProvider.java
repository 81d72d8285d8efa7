/*
 * Holds the current top activity as a weak reference in a lazily created singleton, so the
 * activity is not kept alive by it. setTopActivity replaces the reference only when a different
 * activity is passed, and getTopActivity returns null once it is unset or collected.
 */
package com.peldelia.emp.client.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class TopActivityProvider {
    private WeakReference<Activity> mWeakReference;

    private TopActivityProvider() {
    }

    public static TopActivityProvider getInstance() {
        return Holder.ACTIVITY_PROVIDER;
    }

    private static class Holder {
        private static final TopActivityProvider ACTIVITY_PROVIDER = new TopActivityProvider();
    }

    public Activity getTopActivity() {
        return mWeakReference != null ? mWeakReference.get() : null;
    }

    public void setTopActivity(Activity activity) {
        Activity activityTop = getTopActivity();
        if (activityTop == null || activityTop != activity) {
            mWeakReference = new WeakReference<>(activity);
        }
    }
}
