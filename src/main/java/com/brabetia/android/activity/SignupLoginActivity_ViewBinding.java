/*
 * Wires up SignupLoginActivity's views: it assigns the progress bar field and routes the email,
 * Facebook and signup buttons to their handler methods through debouncing click listeners. The
 * clicked views are kept in fields so that unbind can detach their listeners and drop every
 * reference. unbind may run only once.
 */
package com.brabetia.android.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class SignupLoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SignupLoginActivity target;

  private View accountEmailView;

  private View facebookView;

  private View signupView;

  public SignupLoginActivity_ViewBinding(SignupLoginActivity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  public SignupLoginActivity_ViewBinding(final SignupLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the view is missing or has the wrong type, and names the field in the message.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.signup_login_progressbar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.login_account_email, "method 'onAccountLogin'");
    accountEmailView = view;
    // The debouncing listener ignores repeated taps that arrive together, so a double tap does not
    // start the same flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_facebook_btn, "method 'onFacebookLogin'");
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_signup_btn, "method 'onSignup'");
    signupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignup();
      }
    });
  }

  @Override
  public void unbind() {
    SignupLoginActivity target = this.target;
    // A second unbind fails here because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;

    accountEmailView.setOnClickListener(null);
    accountEmailView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    signupView.setOnClickListener(null);
    signupView = null;

    // The superclass unbinds last, after this class has cleared its own fields.
    super.unbind();
  }
}
