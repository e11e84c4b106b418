/*
 * Single callback asking the implementer to start finding friends.
 */
package com.brabetia.android.listener;

public interface OnFindFriendsListener {
    void onFindFriends();
}
