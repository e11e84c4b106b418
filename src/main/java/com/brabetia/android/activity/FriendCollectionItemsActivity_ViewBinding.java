/*
 * Binds the four views declared with @BindView in FriendCollectionItemsActivity, looking each one
 * up by id in the given root view. unbind clears those fields and then lets
 * BaseActivity_ViewBinding clear its own, so a second unbind call fails.
 */
package com.brabetia.android.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.brabetia.android.R;

public class FriendCollectionItemsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FriendCollectionItemsActivity target;

  public FriendCollectionItemsActivity_ViewBinding(FriendCollectionItemsActivity target) {
    // Without an explicit root view, the window's decor view is searched, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public FriendCollectionItemsActivity_ViewBinding(FriendCollectionItemsActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Butter Knife throws if the id is missing or the view has another type; the quoted field name
    // appears in that error.
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.collection_empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.collection_progressbar, "field 'progressBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.collection_swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.collection_items_list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FriendCollectionItemsActivity target = this.target;
    // The target is cleared before the fields, so calling unbind a second time throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLayout = null;
    target.progressBar = null;
    target.swipeRefreshLayout = null;
    target.list = null;

    super.unbind();
  }
}
