/*
 * Login screen for returning users, by email and password or by Facebook. Both routes end in
 * ServiceUtils.login with callbackLogin; on success the user is stored, the GCM token is
 * registered if not yet sent, the login is tracked, and wantlists then friends are fetched and
 * cached in turn before moving home and finishing. A rejected login clears the password and shows
 * an error on it, while a network failure at any stage shows a network error and stays on this
 * screen. Facebook results reach the CallbackManager created in onCreate through onActivityResult.
 */
package com.brabetia.android.activity.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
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
import com.brabetia.android.util.ValidationUtils;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnboardLoginActivity extends OnboardBaseActivity {
  private static final String TAG = "OnboardLoginActivity";

  @BindView(R.id.onboard_login_email) protected EditText emailEdit;
  @BindView(R.id.onboard_login_password) protected EditText passwordEdit;

  private CallbackManager callbackManager;

  /**
   * Second stage, started by callbackLogin. A failed wantlists response goes home without fetching
   * friends; a failed friends response goes home without caching friends.
   */
  private final Callback<List<Wantlist>> callbackWantLists = new Callback<List<Wantlist>>() {
    @Override
    public void onFailure(Call<List<Wantlist>> call, Throwable t) {
      showErrorMessage(getString(R.string.error_network));
    }

    @Override
    public void onResponse(Call<List<Wantlist>> call, Response<List<Wantlist>> response) {
      if (response.isSuccessful()) {
        StorageUtils.setWantlists(getApplicationContext(), response.body());
        ServiceUtils.getFriends(OnboardLoginActivity.this, new Callback<List<Friend>>() {
          @Override
          public void onFailure(Call<List<Friend>> call, Throwable t) {
            showErrorMessage(getString(R.string.error_network));
          }

          @Override
          public void onResponse(Call<List<Friend>> call, Response<List<Friend>> response) {
            if (response.isSuccessful()) {
              StorageUtils.setFriends(getApplicationContext(), response.body());
            }
            // Reached whatever the friends response status, so only a network failure keeps the
            // user here.
            NavUtils.transitionHome(OnboardLoginActivity.this);
            OnboardLoginActivity.this.finish();
          }
        });
      } else {
        NavUtils.transitionHome(OnboardLoginActivity.this);
        OnboardLoginActivity.this.finish();
      }
    }
  };

  /**
   * First stage, shared by the email and Facebook login paths.
   */
  private final Callback<User> callbackLogin = new Callback<User>() {
    @Override
    public void onFailure(Call<User> call, Throwable t) {
      showErrorMessage(getString(R.string.error_network));
    }

    @Override
    public void onResponse(Call<User> call, Response<User> response) {
      if (response.isSuccessful()) {
        User user = response.body();
        // A successful response with a null body does nothing further and leaves the user on this
        // screen.
        if (user != null) {
          Log.d(TAG, "Login user: " + user.toString());
          // The stored id is set from the email field's text, replacing the id in the response.
          user.id = emailEdit.getText().toString();
          StorageUtils.setUser(getApplicationContext(), user);

          GcmToken token = StorageUtils.getGcmToken(getApplicationContext());
          // Registration is attempted only while the stored token is not marked as sent.
          if (!token.isSent) {
            UserUtils.registerDeviceNotification(getApplicationContext(), token.token);
          }

          trackLogin(user);
          // Starts the wantlists then friends chain that ends by going home.
          ServiceUtils.wantlists(OnboardLoginActivity.this, callbackWantLists);
        }
      } else {
        // Clear the password
        passwordEdit.getText().clear();
        passwordEdit.setError(getString(R.string.onboard_login_failed));
      }
    }
  };

  /**
   * Checks email first, then password, and marks only the first invalid field, so an empty form
   * shows just the email error.
   */
  private boolean isLoginValid() {
    boolean valid = false;
    if (!ValidationUtils.isValidEmail(emailEdit.getText())) {
      emailEdit.setError("Please enter your email");
    } else if (!ValidationUtils.isValidPassword(passwordEdit.getText())) {
      passwordEdit.setError("Please enter your password");
    } else {
      valid = true;
    }
    return valid;
  }

  @Override
  protected int getResourceView() {
    return R.layout.activity_onboard_login;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result goes to the Facebook CallbackManager; this screen starts no other activity for
    // a result.
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    emailEdit.requestFocus();

    // Done on the keyboard submits the form the same way as the login button.
    passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          OnboardLoginActivity.this.onLogin();
          handled = true;
        }
        return handled;
      }
    });

    callbackManager = CallbackManager.Factory.create();
    // onSuccess sends the Facebook access token to the server through the same callbackLogin as
    // the email path.
    LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onCancel() {
        Log.d(TAG, "Facebook login canceled.");
      }

      @Override
      public void onError(FacebookException ex) {
        Log.e(TAG, "Facebook LoginManager", ex);
        showMessage(getString(R.string.signup_login_error_facebook_login));
      }

      @Override
      public void onSuccess(LoginResult result) {
        Log.d(TAG, "Access Token received.");
        ServiceUtils.login(OnboardLoginActivity.this, result.getAccessToken().getToken(), callbackLogin);
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    callbackManager = null;
  }

  @OnClick(R.id.onboard_login_password_reset)
  public void onPasswordReset() {
    Intent intent = new Intent(this, OnboardPasswordActivity.class);
    startActivity(intent);
  }

  @OnClick(R.id.onboard_login_facebook_btn)
  public void onFacebookLogin() {
    // Asks for profile, email and friends read permissions, more than the image screen requests.
    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(
        "public_profile",
        "email",
        "user_friends"
    ));
  }

  @OnClick(R.id.onboard_login_btn)
  public void onLogin() {
    if (isLoginValid()) {
      // The keyboard is hidden only once validation passes and the request is about to be sent.
      SystemUtils.dismissKeyboard(OnboardLoginActivity.this, emailEdit);
      ServiceUtils.login(this, emailEdit.getText().toString(), passwordEdit.getText().toString(), callbackLogin);
    }
  }
}
