/*
 * Validates text input: each check returns false for null or empty text, then applies the platform
 * email pattern or a length range.
 */
package com.brabetia.android.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Various validation utilities.
 */
public final class ValidationUtils {
    private ValidationUtils() {

    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isValidName(CharSequence target) {
        // Names must be 6 to 255 characters long, so "Alice" (5) fails.
        return !TextUtils.isEmpty(target) && target.length() > 5 && target.length() < 256;
    }

    public static boolean isValidPassword(CharSequence target) {
        // Passwords must be 3 to 255 characters long.
        return !TextUtils.isEmpty(target) && target.length() > 2 && target.length() < 256;
    }
}
