/*
 * Connects OnboardPasswordActivity to its layout. It looks up the email field, progress bar and
 * container inside a root view and sends clicks on the reset and support buttons to onReset and
 * onSupport. unbind undoes all of this and can succeed only once.
 */
package com.brabetia.android.activity.onboard;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity_ViewBinding;

public class OnboardPasswordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OnboardPasswordActivity target;

  private View resetView;

  private View supportView;

  public OnboardPasswordActivity_ViewBinding(OnboardPasswordActivity target) {
    // Using the decor view as the root means ids are searched across the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  public OnboardPasswordActivity_ViewBinding(final OnboardPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the member in that error.
    target.email = Utils.findRequiredViewAsType(source, R.id.onboard_email, "field 'email'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.onboard_password_pb, "field 'progressBar'", ProgressBar.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.onboard_password_layout, "field 'layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.onboard_password_reset_btn, "method 'onReset'");
    resetView = view;
    // A debouncing listener ignores a click that arrives before the previous one has been handled,
    // so a double tap does not start two reset requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReset();
      }
    });
    view = Utils.findRequiredView(source, R.id.onboard_password_support, "method 'onSupport'");
    supportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSupport();
      }
    });
  }

  @Override
  public void unbind() {
    OnboardPasswordActivity target = this.target;
    // target is set to null below, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.progressBar = null;
    target.layout = null;

    // Removing the listeners drops the anonymous objects that still reference the activity, so the
    // views no longer reach it.
    resetView.setOnClickListener(null);
    resetView = null;
    supportView.setOnClickListener(null);
    supportView = null;

    super.unbind();
  }
}
