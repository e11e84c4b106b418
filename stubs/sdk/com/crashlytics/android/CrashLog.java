/*
 * Stand-in for Crashlytics' breadcrumb log, not the library: writes the line to the Android log.
 */
package com.crashlytics.android;

import android.util.Log;

public final class CrashLog {
    private static final String TAG = "Crashlytics";

    private CrashLog() {
    }

    public static void log(String message) {
        Log.w(TAG, message);
    }
}
