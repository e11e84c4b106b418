/*
 * Connects OnboardLoginActivity's email and password fields and its three click handlers to the
 * layout, and undoes that in unbind. Each view is looked up by id under the source root, which the
 * one-argument constructor takes from the window's decor view, and a missing required view makes
 * the lookup throw. The clickable views are held only so unbind can detach their listeners after
 * clearing the target's fields.
 */
package com.brabetia.android.activity.onboard;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity_ViewBinding;

public class OnboardLoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind; a second unbind throws because of that.
   */
  private OnboardLoginActivity target;
  private View facebookView;
  private View loginView;
  private View passwordResetView;

  public OnboardLoginActivity_ViewBinding(OnboardLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OnboardLoginActivity_ViewBinding(final OnboardLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.onboard_login_email, "field 'emailEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.onboard_login_password, "field 'passwordEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.onboard_login_facebook_btn, "method 'onFacebookLogin'");
    facebookView = view;
    // Debounced so rapid taps start only one Facebook login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.onboard_login_btn, "method 'onLogin'");
    loginView = view;
    // Debounced so a double tap sends only one login request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.onboard_login_password_reset, "method 'onPasswordReset'");
    passwordResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordReset();
      }
    });
  }

  @Override
  public void unbind() {
    OnboardLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEdit = null;
    target.passwordEdit = null;

    // Removing the listeners stops the views from calling back into the finished activity.
    facebookView.setOnClickListener(null);
    facebookView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    passwordResetView.setOnClickListener(null);
    passwordResetView = null;

    super.unbind();
  }
}
