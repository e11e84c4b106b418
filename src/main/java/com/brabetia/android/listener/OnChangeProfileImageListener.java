/*
 * Single callback fired when the profile image should be changed.
 */
package com.brabetia.android.listener;

public interface OnChangeProfileImageListener {
    void onChangeProfileImage();
}
