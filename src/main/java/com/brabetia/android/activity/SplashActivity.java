/*
 * Startup screen that decides where the app goes next. onCreate sets up crash reporting and loads
 * the stored user when the logged-in flag is set. It tracks the login and fills in a missing
 * userId or locale, then initialises analytics and Pinterest and clears the onboarding-signup
 * flag. onStart records any app-link URI and starts a Branch session. The Branch listener routes
 * item, user and invite links: when logged in it fetches the target from the backend and opens it;
 * otherwise, or on failure, it saves a Deeplink and calls transition, which picks login or home
 * and finishes. isUserLoggedIn and user are set in onCreate and read by these later callbacks.
 */
package com.brabetia.android.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import bolts.AppLinks;

import com.crashlytics.android.Crashlytics;
import com.facebook.applinks.AppLinkData;
import com.brabetia.android.R;
import com.brabetia.android.domain.Deeplink;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.UserId;
import com.brabetia.android.util.NavUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.pinterest.android.pdk.PDKClient;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Read once in onCreate; the Branch listener uses it to choose between fetching a link target
     * and saving it as a Deeplink.
     */
    private boolean isUserLoggedIn = false;
    /**
     * Loaded only when the logged-in flag is set; a null value makes transition send the app to
     * login.
     */
    private User user;

    /**
     * Chooses a URI in priority order: a deferred Facebook app link target, then the App Links
     * target of the launching intent, then the intent's raw data. For example, with no deferred
     * data and no App Links target but intent data present, the intent data is stored. If all
     * three are null, nothing is stored.
     */
    private void handleDeepLinks() {
        AppLinkData.fetchDeferredAppLinkData(this,
            getString(R.string.facebook_app_id),
            new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    Uri targetUri = AppLinks.getTargetUrlFromInboundIntent(SplashActivity.this, getIntent());
                    Uri dataUri = getIntent().getData();
                    if(appLinkData != null && appLinkData.getTargetUri() != null) {
                        targetUri = appLinkData.getTargetUri();
                    } else if(targetUri == null) {
                        targetUri = dataUri;
                    }
                    if(targetUri != null) {
                        StorageUtils.setDeepLinkUri(SplashActivity.this, targetUri);
                    }
                }
            });
    }

    private void handleOnboardSignup() {
        // Runs on every create, so the onboarding-signup flag never survives past the splash
        // screen.
        StorageUtils.removeOnboardSignup(getApplicationContext());
    }

    /**
     * "app open" is always tracked. Identification and the increment happen only when the user has
     * a non-empty invitation code, which is then used as the analytics identity.
     */
    private void mixpanelInit() {
        trackEvent("app open");
        if(user != null && !TextUtils.isEmpty(user.invitationCode)) {
            mixpanel.identify(user.invitationCode);
            trackIncrement("app open");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("platform", "android");
        trackSuperPropertiesOnce(map);
    }

    private void pinterestInit() {
        // Configuration must come before getInstance so that the instance onConnect acts on is the
        // configured one.
        PDKClient.configureInstance(this, getString(R.string.pinterest_app_id));
        PDKClient.getInstance().onConnect(this);
    }

    /**
     * Both the in-memory user and the stored flag must be present for home; if either is missing
     * the app goes to login. In both cases this activity is finished.
     */
    private void transition() {
        if(user == null || !StorageUtils.isUserLoggedIn(getApplicationContext())) {
            NavUtils.transitionLogin(SplashActivity.this);
        } else {
            NavUtils.transitionHome(SplashActivity.this);
        }
        finish();
    }

    @Override
    protected int getResourceView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting starts first, before any storage or network work in onCreate.
        Fabric.with(this, new Crashlytics());
        final Context appContext = getApplicationContext();
        isUserLoggedIn = StorageUtils.isUserLoggedIn(appContext);
        if(isUserLoggedIn) {
            user = StorageUtils.getUser(appContext);
            if(user != null) {
                // ================================ User Tracking ====================================
                trackLogin(user);
                // =============================== Get userId ========================
                if(user.userId == null || user.userId == 0) {
                    // A null or 0 userId triggers a fetch. The response re-reads the stored user
                    // instead of using the field, so the write builds on the latest stored copy,
                    // such as one that already includes the locale set below.
                    ServiceUtils.userId(SplashActivity.this, new Callback<UserId>() {
                        @Override
                        public void onResponse(Call<UserId> call, Response<UserId> response) {
                            if(response.isSuccessful() && response.body() != null) {
                                User storageUser = StorageUtils.getUser(appContext);
                                UserId userId = response.body();
                                if(storageUser != null && userId != null) {
                                    storageUser.userId = userId.userId;
                                    StorageUtils.setUser(appContext, storageUser);
                                }
                            }
                        }

                        // Ignoring the error leaves the stored userId missing, so the same check
                        // and fetch repeat on the next launch.
                        @Override
                        public void onFailure(Call<UserId> call, Throwable t) {
                            // ignore error
                        }
                    });
                }
                // ===================== change user's locale if it's null =================================
                if(user.locale == null) {
                    // Locale.toString gives the language and country joined by an underscore, for
                    // example "en_US".
                    user.locale = Locale.getDefault().toString();
                    // The locale is saved locally before the server call, so it stays set even if
                    // that call fails, and a later launch does not repeat this branch.
                    StorageUtils.setUser(appContext, user);
                    // The outcome is ignored either way.
                    ServiceUtils.locale(SplashActivity.this, new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // ignore response
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // ignore error
                        }
                    });
                }
                // ======================================================================================
            }
        }
        mixpanelInit();
        pinterestInit();
        handleOnboardSignup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        user = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        View decor = getWindow().getDecorView();
        // Re-applied on every resume, so the screen is full-screen again after returning to it.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, before the Branch session, and stores only a URI; routing is
        // decided by the Branch listener.
        handleDeepLinks();

        // Branch init
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    // params are the deep linked params associated with the link that the user clicked before showing up
                    Log.d(TAG, "Handling branch.io link");
                    // check if deep link was passed
                    String type = referringParams.optString("type");
                    // optString gives an empty string for a missing type, and an empty type leads
                    // to the normal transition.
                    if(!type.isEmpty()) {
                        // optInt defaults to 0. Item and user links act only on a positive id;
                        // without one the normal transition follows.
                        final int id = referringParams.optInt("id", 0);
                        // Each case ends either by opening a fetched item or friend, or by calling
                        // transition, with or without first saving a Deeplink. An unknown type
                        // just transitions.
                        switch(type) {
                            // item
                            case "item":
                                // For example, type "item" with id 42 while logged out saves
                                // Deeplink(42, "item") and then goes to login.
                                if(id > 0) {
                                    Log.d(TAG, "Handling deeplink for an item: " + id);
                                    if(isUserLoggedIn) {
                                        ServiceUtils.getItem(SplashActivity.this, id, new Callback<Item>() {
                                            @Override
                                            public void onResponse(Call<Item> call, Response<Item> response) {
                                                if(response.isSuccessful() && response.body() != null) {
                                                    NavUtils.transitionItem(SplashActivity.this, response.body());
                                                } else {
                                                    // A missing or unsuccessful item response is kept as
                                                    // a Deeplink before the normal transition.
                                                    StorageUtils.setDeepLink(SplashActivity.this, new Deeplink(id, type));
                                                    transition();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Item> call, Throwable t) {
                                                StorageUtils.setDeepLink(SplashActivity.this, new Deeplink(id, type));
                                                transition();
                                            }
                                        });
                                    } else {
                                        // save the deeplink
                                        StorageUtils.setDeepLink(SplashActivity.this, new Deeplink(id, type));
                                        transition();
                                    }
                                } else {
                                    transition();
                                }
                                break;
                            case "user":
                                if(id > 0) {
                                    Log.d(TAG, "Handling deeplink for a user: " + id);
                                    if(isUserLoggedIn) {
                                        // =============================== Get user's info from Friends API ========================
                                        ServiceUtils.getFriend(SplashActivity.this, id, new Callback<Friend>() {
                                            @Override
                                            public void onResponse(Call<Friend> call, Response<Friend> response) {
                                                if(response.isSuccessful() && response.body() != null) {
                                                    NavUtils.transitionFriend(SplashActivity.this, response.body());
                                                } else {
                                                    StorageUtils.setDeepLink(SplashActivity.this, new Deeplink(id, type));
                                                    transition();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Friend> call, Throwable t) {
                                                StorageUtils.setDeepLink(SplashActivity.this, new Deeplink(id, type));
                                                transition();
                                            }
                                        });
                                    } else {
                                        // save the deeplink
                                        StorageUtils.setDeepLink(SplashActivity.this, new Deeplink(id, type));
                                        transition();
                                    }
                                } else {
                                    transition();
                                }
                                break;
                            case "invite":
                                // Invite links carry their id under "referrerId" rather than "id";
                                // a missing value defaults to 0 and is not acted on.
                                final int referrerId = referringParams.optInt("referrerId", 0);
                                if(referrerId > 0) {
                                    Log.d(TAG, "Handling deeplink for invite: " + referrerId);
                                    if(isUserLoggedIn) {
                                        // Asks the backend to add the referrer as a friend.
                                        ServiceUtils.addFriend(SplashActivity.this, referrerId, new Callback<Friend>() {
                                            @Override
                                            public void onResponse(Call<Friend> call, Response<Friend> response) {
                                                if(response.isSuccessful() && response.body() != null) {
                                                    // add to the existing list of friends and then update the storage

                                                    Friend friend = response.body();
                                                    if(friend != null) {
                                                        Context appContext = getApplicationContext();
                                                        List<Friend> friends = StorageUtils.getFriends(appContext);
                                                        // The stored friend list is appended and written
                                                        // back, so the new friend appears without a full
                                                        // friends reload.
                                                        friends.add(friend);
                                                        StorageUtils.setFriends(appContext, friends);
                                                        // transition to the specific friend
                                                        NavUtils.transitionFriend(SplashActivity.this, friend);
                                                    }
                                                } else {
                                                    // An unsuccessful response goes straight to the
                                                    // normal transition without saving a Deeplink.
                                                    transition();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Friend> call, Throwable t) {
                                                // A network failure keeps the invite as a Deeplink
                                                // before continuing.
                                                StorageUtils.setDeepLink(getApplicationContext(), new Deeplink(referrerId, type));
                                                // if the friend request failed, keep the deeplink and continue
                                                transition();
                                            }
                                        });
                                    } else {
                                        StorageUtils.setDeepLink(SplashActivity.this, new Deeplink(referrerId, type));
                                        transition();
                                    }
                                } else {
                                    transition();
                                }
                                break;
                            default:
                                transition();
                                break;
                        }
                    } else {
                        Log.d(TAG, "The deeplink is empty.");
                        transition();
                    }
                } else {
                    // optString returns an empty string when the key is absent, so the log shows
                    // empty brackets in that case.
                    String errorMessage = referringParams.optString("error_message");
                    Log.e(TAG, "Branch error: " + error.getMessage() + ", [" + errorMessage + "]");
                    transition();
                }
            }
        }, getIntent().getData(), this);
    }

}
