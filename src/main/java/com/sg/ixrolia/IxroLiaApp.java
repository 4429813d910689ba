/*
 * Application class that registers CleverTap's activity lifecycle callbacks before the base
 * onCreate. It then stores the default CleverTap instance in a static field for app-wide use and
 * installs a StrictMode VM policy.
 */
package com.sg.ixrolia;

import android.content.Context;
import android.os.StrictMode;

import androidx.multidex.MultiDexApplication;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;

public class IxroLiaApp extends MultiDexApplication {
    /**
     * Static and set only in onCreate, so it stays null until the application has been created.
     */
    public static CleverTapAPI cleverTapDefaultInstance;
    private Context context = this;

    public IxroLiaApp() {
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public void onCreate() {
        ActivityLifecycleCallback.register(this);
        super.onCreate();
        cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(this.getApplicationContext());
        // Empty VM policy: no StrictMode VM checks (e.g. file URI exposure) are enforced
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
