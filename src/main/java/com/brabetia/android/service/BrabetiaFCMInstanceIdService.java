package com.brabetia.android.service;

import android.text.TextUtils;
import android.util.Log;

import com.brabetia.android.domain.GcmToken;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.UserUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Keeps the token the backend holds for this device in step with the one Firebase issues.
 */
public class BrabetiaFCMInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = "BrabetiaFCMInstanceIS";

    /**
     * Register this device to the service.
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        UserUtils.registerDeviceNotification(getApplicationContext(), token);
    }

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token");

        GcmToken gcmToken = StorageUtils.getGcmToken(getApplicationContext());
        // The grouping is (stored token non-empty and different) or not yet sent. So an empty
        // stored token that is marked as sent skips the upload, while any unsent token is always
        // uploaded.
        if ((!TextUtils.isEmpty(gcmToken.token) && !gcmToken.token.equals(refreshedToken) || !gcmToken.isSent)) {
            // Send the token to the backend if it changed or was never sent.
            sendRegistrationToServer(refreshedToken);
        }
    }
}
