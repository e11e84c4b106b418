/*
 * Offers three ways in: email login, signup, and Facebook login. Tapping the Facebook button asks
 * the Facebook SDK's LoginManager for read permissions. The result comes back through
 * onActivityResult into callbackManager, which calls the callback registered in onCreate. On
 * success the access token goes to the backend login call, and loginCallback stores the returned
 * user. For an existing account, wantlistsCallback then fetches wantlists and friends one after
 * the other, stores whatever is non-empty, and ends on the home screen.
 */
package com.brabetia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brabetia.android.R;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.util.NavUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupLoginActivity extends BaseActivity {


    private static final String TAG = "SignupLoginActivity";
    /**
     * Created in onCreate and set to null in onDestroy; onActivityResult needs it to exist, so
     * Facebook results can only be delivered between those two points.
     */
    private CallbackManager callbackManager;

    /**
     * Assigned by the generated view binding. It is shown while the backend login runs, and every
     * outcome of loginCallback hides it again.
     */
    @BindView(R.id.signup_login_progressbar) ProgressBar mProgressBar;

    /**
     * Used only for returning accounts. Every path through both this callback and the nested
     * friends callback ends with transitionHome and finish, so the screen always leaves whatever
     * the outcome.
     */
    private final Callback<List<Wantlist>> wantlistsCallback = new Callback<List<Wantlist>>() {

        @Override
        public void onResponse(Call<List<Wantlist>> call, Response<List<Wantlist>> response) {
            // An unsuccessful or empty wantlist response skips both storing and the friends
            // request. For example, a response with 0 wantlists goes straight home and no friends
            // are fetched.
            if(response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                List<Wantlist> wantlists = response.body();
                if(wantlists != null) {
                    StorageUtils.setWantlists(getApplicationContext(), wantlists);
                }
                // Friends are requested only after wantlists succeed, so the two calls always run
                // in sequence rather than in parallel.
                ServiceUtils.getFriends(SignupLoginActivity.this, new Callback<List<Friend>>() {
                    @Override
                    public void onResponse(Call<List<Friend>> call, Response<List<Friend>> response) {
                        if(response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                            List<Friend> friends = response.body();
                            if(friends != null) {
                                StorageUtils.setFriends(getApplicationContext(), friends);
                            }
                        }
                        // Navigation happens whether or not a non-empty friend list was stored.
                        NavUtils.transitionHome(SignupLoginActivity.this);
                        finish();
                    }

                    @Override
                    public void onFailure(Call<List<Friend>> call, Throwable t) {
                        NavUtils.transitionHome(SignupLoginActivity.this);
                        finish();
                    }
                });
            } else {
                NavUtils.transitionHome(SignupLoginActivity.this);
                finish();
            }
        }

        @Override
        public void onFailure(Call<List<Wantlist>> call, Throwable t) {
            NavUtils.transitionHome(SignupLoginActivity.this);
            finish();
        }
    };

    /**
     * Receives the backend's answer to the Facebook access token sent from onSuccess.
     */
    private final Callback<User> loginCallback = new Callback<User>() {

        @Override
        public void onResponse(Call<User> call, Response<User> response) {
            if(response.isSuccessful()) {
                User user = response.body();
                // Hidden before the null check, so the progress bar also stops when the body is
                // missing.
                mProgressBar.setVisibility(View.GONE);
                if(user != null) {
                    Log.d(TAG, "Login user: " + user.toString());
                    // The user is stored before tracking and before the wantlist request, so code
                    // reached later can read it from storage.
                    StorageUtils.setUser(getApplicationContext(), user);
                    // A new account is only tracked as a signup; this branch makes no wantlist
                    // request and performs no transition here.
                    if (user.newAccount) {
                        trackSignup(user);
                    } else {
                        trackLogin(user);
                        ServiceUtils.wantlists(SignupLoginActivity.this, wantlistsCallback);
                    }
                } else {
                    // A successful HTTP status with no body is reported the same way as a refused
                    // login.
                    showErrorMessage(getString(R.string.signup_login_error_facebook_login));
                }
            } else {
                // So is an error answer, such as a refused token.
                mProgressBar.setVisibility(View.GONE);
                showErrorMessage(getString(R.string.signup_login_error_facebook_login));
            }
        }

        @Override
        public void onFailure(Call<User> call, Throwable t) {
            mProgressBar.setVisibility(View.GONE);
            // A transport failure gets the network error text instead of the Facebook login error.
            showErrorMessage(getString(R.string.error_network));
        }

    };

    @Override
    protected int getResourceView() {
        return R.layout.activity_signup_login;
    }

    @OnClick(R.id.login_account_email)
    public void onAccountLogin() {
        // This activity is not finished, so going back from the email login returns here.
        startActivity( new Intent(this, LoginActivity.class) );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Facebook SDK. Without this forward the registered
        // FacebookCallback would never be called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before registering the callback below and before any activity result
        // arrives.
        callbackManager = CallbackManager.Factory.create();
        
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    // Called when Facebook returns a valid authenticated access token
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "Facebook login succeeded.");
                        mProgressBar.setVisibility(View.VISIBLE);
                        // Only the raw token string is sent; the backend answer comes back through
                        // loginCallback.
                        ServiceUtils.login(SignupLoginActivity.this, loginResult.getAccessToken().getToken(), loginCallback);
                    }

                    // Only logs; no progress bar has been shown yet at this stage, so there is
                    // nothing to reset.
                    @Override
                    public void onCancel() {
                        // Called when the user cancels a sign-in flow
                        Log.d(TAG, "Facebook login canceled.");
                    }

                    // Called when there was an error during the sign-in flow
                    @Override
                    public void onError(FacebookException error) {
                        Log.e(TAG, "Facebook LoginManager", error);
                        showMessage(getString(R.string.signup_login_error_facebook_login));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callbackManager = null;
    }

    @OnClick(R.id.login_facebook_btn)
    public void onFacebookLogin() {
        // The login result does not return here but through onActivityResult and the callback
        // registered in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("public_profile", "email", "user_friends"));
    }

    @OnClick(R.id.login_signup_btn)
    public void onSignup() {
        startActivity(new Intent(this, SignupActivity.class));
    }

}
