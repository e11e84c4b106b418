/*
 * Attaches the brands activity's button, scroll view, progress bar and grid fields to views found
 * under a root view, routes Next clicks to onNext, and clears all of these again in unbind.
 */
package com.brabetia.android.activity.onboard;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity_ViewBinding;

public class OnboardBrandsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OnboardBrandsActivity target;

  private View nextBtnView;

  public OnboardBrandsActivity_ViewBinding(OnboardBrandsActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public OnboardBrandsActivity_ViewBinding(final OnboardBrandsActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing, and the text names the field in that error.
    view = Utils.findRequiredView(source, R.id.onboard_brands_next_btn, "field 'nextBtn' and method 'onNext'");
    target.nextBtn = Utils.castView(view, R.id.onboard_brands_next_btn, "field 'nextBtn'", Button.class);
    nextBtnView = view;
    // The debouncing listener ignores repeated taps that arrive together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    // These three views are bound as fields only, with no click handling.
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.onboard_brands_scroll, "field 'nestedScrollView'", NestedScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.onboard_brands_pb, "field 'progressBar'", ProgressBar.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.onboard_brands_grid, "field 'gridView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OnboardBrandsActivity target = this.target;
    // Unbinding twice throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextBtn = null;
    target.nestedScrollView = null;
    target.progressBar = null;
    target.gridView = null;

    // Removing the listener stops the button from holding the activity.
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;

    super.unbind();
  }
}
