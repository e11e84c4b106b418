/*
 * Connects the header's profile image and name views to WantlistAdapter.HeaderHolder, and releases
 * them on unbind. Both lookups are required, so the header layout must contain both views. unbind
 * nulls the stored target first, so a second call throws instead of clearing again.
 */
package com.brabetia.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class WantlistAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private WantlistAdapter.HeaderHolder target;

  @UiThread
  public WantlistAdapter$HeaderHolder_ViewBinding(WantlistAdapter.HeaderHolder target, View source) {
    this.target = target;

    // The adapter loads the circular avatar into this view and writes the user's name to the next
    // one.
    target.image = Utils.findRequiredViewAsType(source, R.id.wishlist_header_profile_img, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.wishlist_header_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WantlistAdapter.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
  }
}
