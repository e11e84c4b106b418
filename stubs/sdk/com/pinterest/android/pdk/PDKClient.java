/*
 * Stand-in for the Pinterest SDK's PDKClient, not the library: a sign-in service that signs in at
 * once. login hands out a fresh random access token; logout drops it.
 */
package com.pinterest.android.pdk;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class PDKClient {
    private static final String TAG = "PDKClient";

    private static PDKClient instance;

    private final String appId;
    private String accessToken;

    private PDKClient(String appId) {
        this.appId = appId;
    }

    public static PDKClient configureInstance(Context context, String appId) {
        instance = new PDKClient(appId);
        return instance;
    }

    public static PDKClient getInstance() {
        if (instance == null) {
            instance = new PDKClient(null);
        }
        return instance;
    }

    public void onConnect(Context context) {
        Log.d(TAG, "Connected app " + appId);
    }

    public void login(Context context, List<String> scopes, PDKCallback callback) {
        accessToken = UUID.randomUUID().toString();
        Log.d(TAG, "Logged in with scopes " + scopes);
        callback.onSuccess(new PDKResponse());
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void logout() {
        accessToken = null;
        Log.d(TAG, "Logged out");
    }
}
