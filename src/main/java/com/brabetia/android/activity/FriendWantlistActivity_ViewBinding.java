/*
 * Finds the friend wantlist screen's header, list, progress and empty-state views and stores them
 * in the activity's fields, then clears them again. The one-argument constructor uses the window's
 * decor view as the root to search. The two-argument constructor lets the parent binding run first
 * and then looks up each view by id. unbind clears this class's fields before the parent's and may
 * run only once.
 */
package com.brabetia.android.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brabetia.android.R;

public class FriendWantlistActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept so unbind can clear the same activity's fields; it is null once unbind has run.
   */
  private FriendWantlistActivity target;

  public FriendWantlistActivity_ViewBinding(FriendWantlistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FriendWantlistActivity_ViewBinding(FriendWantlistActivity target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup fails if the id is missing from the layout or the view is not of the given type;
    // the quoted text names the field in that error.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.friend_profile_img, "field 'profileImage'", ImageView.class);
    target.ideasNotFoundLayout = Utils.findRequiredViewAsType(source, R.id.friend_none_found_layout, "field 'ideasNotFoundLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.friend_progressbar, "field 'progressBar'", ProgressBar.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.friend_wantlists, "field 'list'", RecyclerView.class);
    target.event = Utils.findRequiredViewAsType(source, R.id.friend_profile_event, "field 'event'", TextView.class);
    target.lastUpdate = Utils.findRequiredViewAsType(source, R.id.friend_profile_last_updated, "field 'lastUpdate'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.friend_profile_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendWantlistActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.ideasNotFoundLayout = null;
    target.progressBar = null;
    target.list = null;
    target.event = null;
    target.lastUpdate = null;
    target.name = null;

    // The parent clears its own fields only after this class has cleared its own.
    super.unbind();
  }
}
