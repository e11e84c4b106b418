/*
 * Reports whether the Pinterest app package is installed with a version code of at least 16. Any
 * lookup failure, including a missing package, returns false.
 */
package com.brabetia.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class PinterestUtils {
    private static final String PINTEREST_PACKAGE = "com.pinterest";

    private PinterestUtils() {}

    public static boolean isPinterestInstalled(Context context) {
        try {
            final PackageInfo pinterestInfo = context.getPackageManager().getPackageInfo(PINTEREST_PACKAGE, 0);
            return pinterestInfo != null && pinterestInfo.versionCode >= 16;
        } catch (Exception e) {
            return false;
        }
    }
}
