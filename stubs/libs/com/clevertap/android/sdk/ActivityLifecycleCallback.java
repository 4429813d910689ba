// Stand-in for ActivityLifecycleCallback of the CleverTap Android SDK (analytics).
// Not the real library: it registers activity lifecycle callbacks that only log the screens seen.
package com.clevertap.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Its callbacks only fetch the default instance and log, while the SDK's pass activity resume and
 * pause on to CleverTapAPI to track sessions.
 */
public final class ActivityLifecycleCallback {
    private static final String TAG = "CleverTapLifecycle";
    private static Application registeredApp;

    private ActivityLifecycleCallback() {
    }

    public static synchronized void register(Application application) {
        if (application == null || application == registeredApp) {
            return;
        }
        registeredApp = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                CleverTapAPI.getDefaultInstance(activity);
                Log.d(TAG, "created " + activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d(TAG, "resumed " + activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(TAG, "paused " + activity.getLocalClassName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
