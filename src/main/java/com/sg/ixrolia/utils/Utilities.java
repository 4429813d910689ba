/*
 * Recolours the status bar of an activity's window and picks light or dark icons to suit the
 * colour.
 */
package com.sg.ixrolia.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.sg.ixrolia.R;

/**
 * Status bar colours: white with dark icons for the white-headed screens, red for the pricing
 * screens with a red header.
 */
public class Utilities {

    public static void SetStatusBarColor(Activity activity) {
        setStatusBar(activity, R.color.white, true);
    }

    public static void SetStatusBarColorRed(Activity activity) {
        setStatusBar(activity, R.color.colorAccent, false);
    }

    private static void setStatusBar(Activity activity, int colour, boolean darkIcons) {
        Window window = activity.getWindow();
        // A translucent status bar ignores setStatusBarColor, so that flag is cleared and the
        // window is told to draw the bar background itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colour));
        // The light-status-bar flag exists only from API 23; older devices keep their default icon
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // The light-bar bit is cleared first, so the red bar always gets light icons whatever
            // an earlier call set; other visibility flags are kept.
            int flags = decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
        }
    }
}
