/*
 * Small window helpers for activities.
 */
package com.norlelio.utility;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class Tools {

    /**
     * Colours the status bar with the given colour resource. Before Lollipop the bar keeps its
     * colour.
     */
    public static void setSystemBarColor(Activity act, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            // Without the bar background flag set and the translucent status flag cleared,
            // setStatusBarColor shows nothing. color is a resource id, which
            // ContextCompat.getColor resolves.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(act, color));
        }
    }
}
