/*
 * Single callback fired when the user asks to log out.
 */
package com.brabetia.android.listener;

public interface OnLogoutListener {
    void onLogout();
}
