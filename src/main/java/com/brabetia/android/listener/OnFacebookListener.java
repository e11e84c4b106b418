/*
 * Callback pair: one connects with a result callback, the other invites friends.
 */
package com.brabetia.android.listener;

import com.brabetia.android.callback.OnFacebookCallback;

public interface OnFacebookListener {
    void onFacebookConnect(OnFacebookCallback callback);
    void onInviteFacebookFriend();
}
