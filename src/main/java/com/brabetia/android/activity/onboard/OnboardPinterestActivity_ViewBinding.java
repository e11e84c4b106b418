/*
 * Connects OnboardPinterestActivity to its layout by sending clicks on the sync and "do later"
 * buttons to onSyncPinterest and finishOnboard. No fields are bound, so unbind only removes the
 * two listeners.
 */
package com.brabetia.android.activity.onboard;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity_ViewBinding;

public class OnboardPinterestActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OnboardPinterestActivity target;

  private View syncView;

  private View doLaterView;

  public OnboardPinterestActivity_ViewBinding(OnboardPinterestActivity target) {
    // The decor view is the root, so both button ids are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public OnboardPinterestActivity_ViewBinding(final OnboardPinterestActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the quoted text names the target method in
    // that error.
    view = Utils.findRequiredView(source, R.id.onboard_pinterest_sync_btn, "method 'onSyncPinterest'");
    syncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSyncPinterest();
      }
    });
    view = Utils.findRequiredView(source, R.id.onboard_pinterest_do_later, "method 'finishOnboard'");
    doLaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishOnboard();
      }
    });
  }

  @Override
  public void unbind() {
    OnboardPinterestActivity target = this.target;
    // A second unbind throws because target was cleared to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listeners releases the anonymous callbacks that still reference the activity.
    syncView.setOnClickListener(null);
    syncView = null;
    doLaterView.setOnClickListener(null);
    doLaterView = null;

    super.unbind();
  }
}
