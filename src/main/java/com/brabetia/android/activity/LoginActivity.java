/*
 * Runs email and password sign-in and then preloads the user's data before going home. onLogin
 * checks that both fields are filled, swaps the form for a progress bar and sends the login
 * request. On success the user is stored, and the push token is registered if it has not been
 * sent. A new account is only tracked as a signup here. A returning user is tracked as a login,
 * after which wantlists and then friends are fetched in sequence. Each list is stored only when
 * non-empty, and home opens once the chain ends. Bad credentials or network failures restore the
 * form with an error message.
 */
package com.brabetia.android.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brabetia.android.R;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.GcmToken;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.util.NavUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.SystemUtils;
import com.brabetia.android.util.UserUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    public static final String TAG = "LoginActivity";

    @BindView(R.id.login_error)
    TextView mLoginError;

    @BindView(R.id.login_email)
    EditText mLoginEmail;
    @BindView(R.id.login_password)
    EditText mLoginPassword;
    @BindView(R.id.login_next)
    ImageView mLoginNext;
    @BindView(R.id.login_form_layout)
    View mLoginForm;
    @BindView(R.id.login_progressbar)
    ProgressBar mProgressBar;

    @Override
    protected int getResourceView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.login_title);

        // Focus starts on the email field so the user can type at once.
        mLoginEmail.requestFocus();

        mLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's Done action on the password field submits the login. Returning
                // true consumes the action, so the keyboard does not handle it too.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    onLogin();
                    return true;
                }
                return false;
            }
        });

        mLoginPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the password field again after an error hides the error and brings back
                // the next button, which the error had hidden.
                if (hasFocus && mLoginError.getVisibility() == View.VISIBLE) {
                    mLoginNext.setVisibility(View.VISIBLE);
                    mLoginError.setVisibility(View.GONE);
                }
            }
        });

        // Tints the spinner with colorAccent, a value this class does not declare.
        mProgressBar.getIndeterminateDrawable().setColorFilter(colorAccent, PorterDuff.Mode.SRC_IN);
    }

    @OnClick(R.id.login_help)
    public void onHelp() {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    @OnClick(R.id.login_next)
    public void onLogin() {
        // Clears any earlier error before validating, so a stale message never stays next to a new
        // attempt.
        mLoginNext.setVisibility(View.VISIBLE);
        mLoginError.setVisibility(View.GONE);
        SystemUtils.dismissKeyboard(this, mLoginNext);

        String email = mLoginEmail.getText().toString();
        String password = mLoginPassword.getText().toString();

        // Both Editables must be non-empty. Whitespace counts as content, so a single space passes
        // this check.
        if (!TextUtils.isEmpty(mLoginEmail.getText()) && !TextUtils.isEmpty(mLoginPassword.getText())) {
            showProgress(true);
            ServiceUtils.login(this, email, password, loginCallback);
        } else {
            // While the error is shown the next button is hidden. The keyboard's Done action or
            // refocusing the password field can still start another attempt.
            mLoginNext.setVisibility(View.GONE);
            mLoginError.setText(getString(R.string.login_no_email_or_password));
            mLoginError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding the form and disabling the next button stops a second login request while one is in
     * flight. Passing false reverses both.
     */
    private void showProgress(boolean show) {
        if (show) {
            mLoginNext.setClickable(false);
            mLoginForm.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mLoginNext.setClickable(true);
            mLoginForm.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only a successful response with a body moves on: it stores the user and continues the flow.
     */
    private final Callback<User> loginCallback = new Callback<User>() {
        @Override
        public void onResponse(Call<User> call, Response<User> response) {
            if (response.isSuccessful()) {
                User user = response.body();
                if (user != null) {
                    Log.d(TAG, "Login user: " + user.toString());
                    StorageUtils.setUser(getApplicationContext(), user);

                    GcmToken gcmToken = StorageUtils.getGcmToken(getApplicationContext());
                    // Registers the device for notifications only when the stored token is not yet
                    // marked as sent.
                    if (!gcmToken.isSent) {
                        UserUtils.registerDeviceNotification(getApplicationContext(), gcmToken.token);
                    }

                    // A new account stops at signup tracking in this callback. Only a returning
                    // user chains the wantlists request, which leads to friends and then home.
                    if (user.newAccount) {
                        trackSignup(user);
                    } else {
                        trackLogin(user);
                        ServiceUtils.wantlists(LoginActivity.this, wantlistsCallback);
                    }
                }
            } else {
                // Bad credential error msg
                showProgress(false);
                // Clears only the password, so the user can retry without retyping the email.
                mLoginPassword.getText().clear();
                mLoginNext.setVisibility(View.GONE);
                mLoginError.setText(R.string.login_error_msg);
                mLoginError.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(Call<User> call, Throwable t) {
            // A transport failure restores the form and shows the network error. The password is
            // kept, unlike in the bad-credential branch.
            showProgress(false);
            showErrorMessage(getString(R.string.error_network));
        }
    };

    /**
     * A successful response with a body stores the wantlists when there are any and chains the
     * friends request. An unsuccessful response or a null body goes straight home without them.
     */
    private final Callback<List<Wantlist>> wantlistsCallback = new Callback<List<Wantlist>>() {
        @Override
        public void onResponse(Call<List<Wantlist>> call, Response<List<Wantlist>> response) {
            if (response.isSuccessful() && response.body() != null) {
                List<Wantlist> wantlists = response.body();
                if (wantlists != null && !wantlists.isEmpty()) {
                    StorageUtils.setWantlists(getApplicationContext(), wantlists);
                }
                ServiceUtils.getFriends(LoginActivity.this, friendsCallback);
            } else {
                NavUtils.transitionHome(LoginActivity.this);
                finish();
            }
        }

        @Override
        public void onFailure(Call<List<Wantlist>> call, Throwable t) {
            // A failed wantlists call leaves the user on this screen with the form restored, even
            // though the login itself succeeded.
            showProgress(false);
            showErrorMessage(getString(R.string.error_network));
        }
    };

    /**
     * Any HTTP result, success or error, leads home. Friends are stored only when the list is
     * non-null and non-empty, so an empty list leaves the stored friends unchanged.
     */
    private final Callback<List<Friend>> friendsCallback = new Callback<List<Friend>>() {
        @Override
        public void onResponse(Call<List<Friend>> call, Response<List<Friend>> response) {
            if (response.isSuccessful() && response.body() != null) {
                List<Friend> friends = response.body();
                if (friends != null && !friends.isEmpty()) {
                    StorageUtils.setFriends(getApplicationContext(), friends);
                }
            }
            NavUtils.transitionHome(LoginActivity.this);
            finish();
        }

        @Override
        public void onFailure(Call<List<Friend>> call, Throwable t) {
            // Only a transport failure keeps the user here, with the form shown again and a
            // network error message.
            showProgress(false);
            showErrorMessage(getString(R.string.error_network));
        }
    };
}
