/*
 * Connects ConversationsFragment's three view fields and its accent color to the inflated layout,
 * and clears the view fields on unbind. Every lookup is required, so a layout missing one of the
 * ids fails while binding rather than later, when a field is used.
 */
package com.brabetia.android.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;
import com.stfalcon.chatkit.dialogs.DialogsList;

public final class ConversationsFragment_ViewBinding implements Unbinder {

  private ConversationsFragment target;

  public ConversationsFragment_ViewBinding(ConversationsFragment target, View source) {
    this.target = target;
    target.list = Utils
        .findRequiredViewAsType(source, R.id.conversations_list,
            "field 'list'", DialogsList.class);
    target.noConversationsLayout =
        Utils.findRequiredViewAsType(source, R.id.conversations_none_layout, "field "
            + "'noConversationsLayout'", RelativeLayout.class);
    target.swipeRefreshLayout =
        Utils.findRequiredViewAsType(source, R.id.conversations_swipe_layout, "field "
            + "'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The color is resolved from the view's context through ContextCompat, which also handles
    // older platform versions.
    Context context = source.getContext();
    target.colorAccent = ContextCompat.getColor(context, R
        .color.colorAccent);
  }

  @Override
  public void unbind() {
    ConversationsFragment target = this.target;
    // A repeated unbind throws. colorAccent is a plain int and keeps its value after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.noConversationsLayout = null;
    target.swipeRefreshLayout = null;
  }
}
