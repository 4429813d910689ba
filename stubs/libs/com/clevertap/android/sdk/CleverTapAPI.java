// Stand-in for CleverTapAPI of the CleverTap Android SDK (analytics and marketing pushes).
// Not the real library: it sends nothing anywhere; it keeps and logs what the app hands it.
package com.clevertap.android.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends nothing: profile updates and push tokens are only kept in public fields and logged, unlike
 * the SDK, which queues them for upload to its servers.
 */
public class CleverTapAPI {
    private static final String TAG = "CleverTapAPI";
    private static final String MARKETING_KEY_PREFIX = "wzrk_";
    private static CleverTapAPI defaultInstance;

    private final Context appContext;
    /** Profile properties pushed so far, merged in push order (null until the first push). */
    public Map<String, Object> profile;
    /** The last push token handed on (null after it was unregistered). */
    public String fcmToken;

    private CleverTapAPI(Context appContext) {
        this.appContext = appContext;
    }

    /** One instance per process, i.e. per Application. */
    public static synchronized CleverTapAPI getDefaultInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Always gives an instance here; the SDK returns null when the manifest carries no account
        // credentials.
        if (defaultInstance == null || defaultInstance.appContext != appContext) {
            defaultInstance = new CleverTapAPI(appContext);
            Log.d(TAG, "default instance created for " + appContext.getPackageName());
        }
        return defaultInstance;
    }

    public synchronized void pushProfile(Map<String, Object> profileUpdate) {
        if (profileUpdate == null) {
            return;
        }
        if (profile == null) {
            profile = new HashMap<>();
        }
        profile.putAll(profileUpdate);
        Log.d(TAG, "pushProfile " + profileUpdate);
    }

    public synchronized void pushFcmRegistrationId(String token, boolean register) {
        fcmToken = register ? token : null;
        Log.d(TAG, (register ? "register" : "unregister") + " push token " + token);
    }

    /** A push comes from the marketing service when its payload carries that service's wzrk_ keys. */
    public static CleverTapNotificationInfo getNotificationInfo(Bundle extras) {
        boolean fromCleverTap = false;
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (key != null && key.startsWith(MARKETING_KEY_PREFIX)) {
                    fromCleverTap = true;
                    break;
                }
            }
        }
        return new CleverTapNotificationInfo(fromCleverTap);
    }

    public static final class CleverTapNotificationInfo {
        public final boolean fromCleverTap;

        CleverTapNotificationInfo(boolean fromCleverTap) {
            this.fromCleverTap = fromCleverTap;
        }
    }
}
