/*
 * Single-method callback whose onFacebookComplete signals completion to the implementer.
 */
package com.brabetia.android.callback;

public interface OnFacebookCallback {
    void onFacebookComplete();
}
