/*
 * Stand-in for the Crashlytics kit, not the library: a Fabric kit that reports nothing anywhere.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
