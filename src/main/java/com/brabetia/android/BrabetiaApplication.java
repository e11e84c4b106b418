/*
 * Sets up the process-wide application object: the constructor publishes the instance through a
 * static field, and onCreate runs a fixed chain of setup steps. Leak detection is installed first,
 * then the Branch and Facebook SDKs, then a Pinterest availability check, a fetch of social
 * messages and a user-id upgrade. Those service calls, and a possible Pinterest disconnect, answer
 * through Retrofit callbacks, so their results reach StorageUtils after onCreate has returned.
 * Finally it only logs whether a stored GCM token exists.
 */
package com.brabetia.android;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.brabetia.android.domain.GcmToken;
import com.brabetia.android.domain.SocialMessage;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.UserId;
import com.brabetia.android.util.PinterestUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.squareup.leakcanary.LeakCanary;

import io.branch.referral.Branch;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BrabetiaApplication extends Application {

    private static final String TAG = BrabetiaApplication.class.getSimpleName();
    /**
     * Set when Android constructs the application, before any activity runs; it is null until
     * then.
     */
    private static BrabetiaApplication instance;

    public BrabetiaApplication() {
        instance = this;
    }

    private void branchInit() {
        Branch.getAutoInstance(this);
    }

    private void facebookInit() {
        // The SDK is initialized first, then given the application id from resources, and only
        // then is app activation logged.
        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        AppEventsLogger.activateApp(this);
    }

    /**
     * Returns the object stored by the constructor, so only code running before the application is
     * constructed would see null.
     */
    public static BrabetiaApplication getInstance() {
        return instance;
    }

    /**
     * Installs LeakCanary, skipping the installation inside LeakCanary's own analyzer process.
     */
    private void leakCanaryInit() {
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);
        }
    }

    private void pinterestInit() {
        // The installed state is stored on every launch, so saved preferences follow installs and
        // removals of the Pinterest app.
        boolean pinterestInstalled = PinterestUtils.isPinterestInstalled(this);
        StorageUtils.setPinterestInstalled(this, pinterestInstalled);
        // The service is asked to disconnect only when Pinterest is not installed but sync is
        // still enabled; both outcomes are only logged, and nothing in local storage changes here.
        if (!pinterestInstalled && StorageUtils.isPinterestEnabled(this)) {
            ServiceUtils.disconnectPinterest(this, new Callback<Void>() {
                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Log.d(TAG, "Failed to removed pinterest sync.");
                }

                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Log.d(TAG, "Removed pinterest sync.");
                }
            });
        }
    }

    private void socialMessages() {
        ServiceUtils.socialMessages(this, new Callback<List<SocialMessage>>() {
            @Override
            public void onFailure(Call<List<SocialMessage>> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<List<SocialMessage>> call, Response<List<SocialMessage>> response) {
                // A failed request, an error answer, a null body or an empty list never calls
                // setSocialMessages, so the previously stored messages stay as they were.
                if (response.isSuccessful()) {
                    List<SocialMessage> socialMessages = response.body();
                    if (socialMessages != null && !socialMessages.isEmpty()) {
                        StorageUtils.setSocialMessages(getApplicationContext(), socialMessages);
                    }
                }
            }
        });
    }

    /**
     * Retrieves the user id from the service when needed and saves it into the stored user.
     */
    private void upgradeApplication() {
        // Update the stored user with the userId.
        Log.d(TAG, "Upgrading Wishbox application...");
        final Context context = this.getApplicationContext();
        // updateUserId decides whether the request is made at all; when it returns false, no call
        // goes to the service.
        if (StorageUtils.updateUserId(context)) {
            ServiceUtils.userId(this, new Callback<UserId>() {
                @Override
                public void onFailure(Call<UserId> call, Throwable t) {
                    Log.e(TAG, "Failure: upgrade", t);
                }

                @Override
                public void onResponse(Call<UserId> call, Response<UserId> response) {
                    if (response.isSuccessful()) {
                        User storedUser = StorageUtils.getUser(context);
                        UserId userId = response.body();
                        // The id is copied only into a user that is already stored, and the whole
                        // user is written back; with no stored user or no body the answer is
                        // dropped.
                        if (storedUser != null && userId != null) {
                            storedUser.userId = userId.userId;
                            StorageUtils.setUser(context, storedUser);
                        }
                    }
                }
            });
        }
        
        // Prompt Pinterest users
        StorageUtils.setPinterestShowReminder(this, true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        leakCanaryInit();
        branchInit();
        facebookInit();
        pinterestInit();
        socialMessages();
        upgradeApplication();

        // Only the presence of a stored token is logged, never its value.
        GcmToken gcmToken = StorageUtils.getGcmToken(getApplicationContext());
        if (gcmToken != null) {
            Log.d(TAG, "Token: present");
        }
    }
}
