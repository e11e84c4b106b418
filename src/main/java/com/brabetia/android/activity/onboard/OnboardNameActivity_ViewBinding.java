/*
 * Connects OnboardNameActivity's name field and its continue and login buttons to the layout, and
 * clears them again in unbind. The two clickable views are kept so unbind can detach their
 * debounced listeners, and a second unbind throws because target is already null.
 */
package com.brabetia.android.activity.onboard;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity_ViewBinding;

public class OnboardNameActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; it marks whether this binding is still live.
   */
  private OnboardNameActivity target;
  private View continueView;
  private View loginView;

  public OnboardNameActivity_ViewBinding(OnboardNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OnboardNameActivity_ViewBinding(final OnboardNameActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.fullName = Utils.findRequiredViewAsType(source, R.id.onboard_name_full, "field 'fullName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.onboard_name_continue_btn, "method 'onContinue'");
    continueView = view;
    // Debounced so a double tap opens the image step only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinue();
      }
    });
    view = Utils.findRequiredView(source, R.id.onboard_name_login, "method 'onLogin'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin();
      }
    });
  }

  @Override
  public void unbind() {
    OnboardNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullName = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    continueView.setOnClickListener(null);
    continueView = null;
    loginView.setOnClickListener(null);
    loginView = null;

    super.unbind();
  }
}
