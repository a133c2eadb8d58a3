// Stand-in for alfonz's Logcat (org.alfonz:alfonz-utility): debug messages to android.util.Log.
package org.alfonz.utility;

import android.util.Log;

public final class Logcat {
    private static final String TAG = "Logcat";

    private Logcat() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
