/*
 * Binds NotificationFragment's three view fields to required views from the inflated layout and
 * clears them in unbind, which throws if called a second time.
 */
package com.brabetia.android.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.notification_empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.notification_list, "field 'list'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.notification_swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NotificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLayout = null;
    // The fragment's callbacks test list for null, and nulling it here is how they detect that the
    // view has been destroyed.
    target.list = null;
    target.swipeRefreshLayout = null;
  }
}
