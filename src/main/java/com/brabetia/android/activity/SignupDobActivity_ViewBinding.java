/*
 * Connects SignupDobActivity's views to its fields and click handlers. After the base class binds,
 * the constructor finds the spinner and the form container, binds the date view to showDatePicker,
 * and wires both the next view and the no-thanks view to onNext. The no-thanks view gets a
 * listener but no field. unbind may run only once: it nulls the target's fields, removes the three
 * listeners and then clears the base bindings.
 */
package com.brabetia.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class SignupDobActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SignupDobActivity target;

  private View signupDobView;

  private View signupNextView;

  /**
   * Held only so unbind can remove its listener; the activity has no field for it.
   */
  private View noThanksView;

  @UiThread
  public SignupDobActivity_ViewBinding(SignupDobActivity target) {
    // With no root given, lookup starts at the window's decor view, which must already hold the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupDobActivity_ViewBinding(final SignupDobActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.signup_dob_progressbar, "field 'progressBar'", ProgressBar.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.signup_dob_relativelayout, "field 'relativeLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.signup_dob, "field 'signupDob' and method 'showDatePicker'");
    target.signupDob = Utils.castView(view, R.id.signup_dob, "field 'signupDob'", TextView.class);
    signupDobView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled and
    // the main thread has moved on, so a quick double tap runs showDatePicker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDatePicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_dob_next, "field 'signupNext' and method 'onNext'");
    target.signupNext = Utils.castView(view, R.id.signup_dob_next, "field 'signupNext'", TextView.class);
    signupNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    // The description names only the method because no field receives this view.
    view = Utils.findRequiredView(source, R.id.signup_dob_no_thanks, "method 'onNext'");
    noThanksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
  }

  @Override
  public void unbind() {
    SignupDobActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.relativeLayout = null;
    target.signupDob = null;
    target.signupNext = null;

    signupDobView.setOnClickListener(null);
    signupDobView = null;
    signupNextView.setOnClickListener(null);
    signupNextView = null;
    noThanksView.setOnClickListener(null);
    noThanksView = null;

    super.unbind();
  }
}
