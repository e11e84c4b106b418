/*
 * First onboarding step: collects the full name, stores it as a new Signup and opens the image
 * step, or sends existing users to the login screen. onCreate refills the field from a stored
 * signup, so coming back to this step keeps the name.
 */
package com.brabetia.android.activity.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brabetia.android.R;
import com.brabetia.android.domain.Signup;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.SystemUtils;

public class OnboardNameActivity extends OnboardBaseActivity {
  @BindView(R.id.onboard_name_full) protected EditText fullName;

  @Override
  protected int getResourceView() {
    return R.layout.activity_onboard_name;
  }

  @OnClick(R.id.onboard_name_continue_btn)
  public void onContinue() {
    // isEmpty checks length only, so text made only of spaces passes. On success a new Signup
    // holding just the name replaces whatever was stored.
    if (!TextUtils.isEmpty(fullName.getText().toString())) {
      Signup signup = new Signup();
      signup.name = fullName.getText().toString();
      StorageUtils.setOnboardSignup(OnboardNameActivity.this, signup);
      startActivity(new Intent(OnboardNameActivity.this, OnboardImageActivity.class));
      overridePendingTransition(R.anim.right_in, R.anim.left_out);
    } else {
      fullName.setError(getString(R.string.onboard_name_err_msg));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Signup signup = StorageUtils.getOnboardSignup(getApplicationContext());
    if (signup != null && !TextUtils.isEmpty(signup.name)) {
      fullName.setText(signup.name);
    }

    fullName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          // Done only hides the keyboard; the user still has to press continue.
          SystemUtils.dismissKeyboard(OnboardNameActivity.this, fullName);
          handled = true;
        }
        return handled;
      }
    });
  }

  @OnClick(R.id.onboard_name_login)
  public void onLogin() {
    startActivity(new Intent(this, OnboardLoginActivity.class));
    overridePendingTransition(R.anim.right_in, R.anim.left_out);
  }
}
