/*
 * Connects FriendsFragment to its inflated layout. The constructor looks up four required views by
 * id, stores them in the fragment's fields and sends clicks on the add-friend button to
 * onClickFindFriends. unbind undoes this exactly once: it clears the fields and the click listener
 * so the fragment no longer holds the views.
 */
package com.brabetia.android.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class FriendsFragment_ViewBinding implements Unbinder {
  private FriendsFragment target;

  /**
   * Kept only so that unbind can detach the click listener from the same button.
   */
  private View friendsAddFriendBtnView;

  public FriendsFragment_ViewBinding(final FriendsFragment target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.friends_swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.friends_list, "field 'list'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.friends_progressbar, "field 'progressBar'", ProgressBar.class);
    target.noFriends = Utils.findRequiredViewAsType(source, R.id.friends_no_friends_layout, "field 'noFriends'", LinearLayout.class);
    // Throws IllegalStateException if the id is absent from the layout, and the quoted description
    // is part of the exception message.
    view = Utils.findRequiredView(source, R.id.friends_add_friend_btn, "method 'onClickFindFriends'");
    friendsAddFriendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFindFriends();
      }
    });
  }

  @Override
  public void unbind() {
    FriendsFragment target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.list = null;
    target.progressBar = null;
    target.noFriends = null;

    friendsAddFriendBtnView.setOnClickListener(null);
    friendsAddFriendBtnView = null;
  }
}
