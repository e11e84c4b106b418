/*
 * Binds LoginActivity's email and password fields, next button, progress bar, error text and form
 * container from a root view. The next and help views are also wired to debounced click handlers.
 * Those two views are kept so unbind can remove their listeners after nulling the activity's
 * fields. It then calls the base unbind, and a repeat call throws.
 */
package com.brabetia.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  /**
   * Kept only so unbind can detach the click listeners from the next and help views.
   */
  private View loginNextView;

  private View loginHelpView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mLoginEmail = Utils.findRequiredViewAsType(source, R.id.login_email, "field 'mLoginEmail'", EditText.class);
    target.mLoginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'mLoginPassword'", EditText.class);
    // The next button is both a field and a click source, so it is found once and then cast, with
    // one View serving both roles.
    view = Utils.findRequiredView(source, R.id.login_next, "field 'mLoginNext' and method 'onLogin'");
    target.mLoginNext = Utils.castView(view, R.id.login_next, "field 'mLoginNext'", ImageView.class);
    loginNextView = view;
    // Debouncing means a quick double tap sends a single login request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.login_progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mLoginError = Utils.findRequiredViewAsType(source, R.id.login_error, "field 'mLoginError'", TextView.class);
    // The form container is bound as a plain View, so no castView type check is needed.
    target.mLoginForm = Utils.findRequiredView(source, R.id.login_form_layout, "field 'mLoginForm'");
    // The help view has no activity field. Only its click handler, which opens the
    // password-recovery screen, is wired.
    view = Utils.findRequiredView(source, R.id.login_help, "method 'onHelp'");
    loginHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelp();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call fails here, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginEmail = null;
    target.mLoginPassword = null;
    target.mLoginNext = null;
    target.mProgressBar = null;
    target.mLoginError = null;
    target.mLoginForm = null;

    // Detaching the listeners releases the anonymous classes that capture the activity.
    loginNextView.setOnClickListener(null);
    loginNextView = null;
    loginHelpView.setOnClickListener(null);
    loginHelpView = null;

    super.unbind();
  }
}
