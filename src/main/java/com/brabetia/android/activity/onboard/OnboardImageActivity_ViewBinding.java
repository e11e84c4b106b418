/*
 * Attaches OnboardImageActivity's view fields and click handlers to its layout and releases them
 * again. The two-argument constructor looks up each view by id under the source root, and
 * Utils.findRequired* throws if a required view is absent; the one-argument constructor uses the
 * window's decor view as that root. The clickable views are kept so unbind can detach their
 * listeners after clearing the target's fields, and unbind works only once per binding.
 */
package com.brabetia.android.activity.onboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity_ViewBinding;

public class OnboardImageActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared by unbind; null means this binding has already been released.
   */
  private OnboardImageActivity target;
  /**
   * Held only so unbind can remove the click listeners from these views.
   */
  private View cameraView;
  private View nextView;
  private View changeView;
  private View facebookView;

  public OnboardImageActivity_ViewBinding(OnboardImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OnboardImageActivity_ViewBinding(final OnboardImageActivity target, View source) {
    // The superclass binds the base activity's views first, against the same source root.
    super(target, source);

    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.onboard_image_title, "field 'title'", TextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.onboard_image_profile, "field 'profileImage'", ImageView.class);
    // The camera view is both a field and a click target, so it is found once and then cast
    // instead of using findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.onboard_image_camera, "field 'cameraImage' and method 'onChange'");
    target.cameraImage = Utils.castView(view, R.id.onboard_image_camera, "field 'cameraImage'", ImageView.class);
    cameraView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so one tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChange();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.onboard_image_pb, "field 'progressBar'", ProgressBar.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.onboard_image_content_layout, "field 'layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.onboard_image_next_btn, "method 'onNext'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.onboard_image_change, "method 'onChange'");
    changeView = view;
    // Same handler as the camera view; both open the change dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.onboard_image_use_fb_profile, "method 'onFacebookLogin'");
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookLogin();
      }
    });
  }

  @Override
  public void unbind() {
    OnboardImageActivity target = this.target;
    // A second unbind call fails here instead of touching already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.profileImage = null;
    target.cameraImage = null;
    target.progressBar = null;
    target.layout = null;

    // Detaching the listeners stops these views from calling into the released activity.
    cameraView.setOnClickListener(null);
    cameraView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    changeView.setOnClickListener(null);
    changeView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;

    super.unbind();
  }
}
