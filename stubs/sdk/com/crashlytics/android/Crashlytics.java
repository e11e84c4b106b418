/*
 * Stand-in for the Crashlytics kit, not the library: a Fabric kit that reports nothing anywhere;
 * its breadcrumb log writes the line to the Android log.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.w(TAG, message);
    }
}
