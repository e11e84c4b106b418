/*
 * Looks up the four views of WantlistItemsActivity by id and assigns them to its fields with their
 * expected types, on top of the views the base activity binding handles. unbind clears those
 * fields once; a second call throws IllegalStateException.
 */
package com.brabetia.android.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.brabetia.android.R;

public class WantlistItemsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WantlistItemsActivity target;

  @UiThread
  public WantlistItemsActivity_ViewBinding(WantlistItemsActivity target) {
    // Uses the window's decor view as the root under which the ids are searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WantlistItemsActivity_ViewBinding(WantlistItemsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.collection_empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.collection_progressbar, "field 'progressBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.collection_swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.collection_items_list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WantlistItemsActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLayout = null;
    target.progressBar = null;
    target.swipeRefreshLayout = null;
    target.list = null;

    // The base binding's views are cleared last, after this class's own.
    super.unbind();
  }
}
