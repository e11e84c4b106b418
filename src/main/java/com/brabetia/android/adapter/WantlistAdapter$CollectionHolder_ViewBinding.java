/*
 * Connects a wantlist card's views to the matching fields of WantlistAdapter.CollectionHolder, and
 * clears those fields again on unbind. The constructor looks up each view in the inflated row and
 * stores it on the holder. The title must exist. The six image slots may be missing, and a missing
 * slot leaves its field null. unbind may be called once: it drops the target first, then nulls
 * every field.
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

/**
 * Holds the holder from construction until unbind; the null check in unbind uses it to detect a
 * second call.
 */
public class WantlistAdapter$CollectionHolder_ViewBinding implements Unbinder {
  private WantlistAdapter.CollectionHolder target;

  @UiThread
  public WantlistAdapter$CollectionHolder_ViewBinding(WantlistAdapter.CollectionHolder target,
      View source) {
    this.target = target;

    // A layout without the title view makes this lookup fail, so every card layout must contain
    // it.
    target.title = Utils.findRequiredViewAsType(source, R.id.wishlist_collection_title, "field 'title'", TextView.class);
    // Each slot is an optional lookup because card layouts differ in how many image views they
    // have; the adapter loads images only into slots up to the holder's imageCount.
    target.img1 = Utils.findOptionalViewAsType(source, R.id.wishlist_collection_img1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findOptionalViewAsType(source, R.id.wishlist_collection_img2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findOptionalViewAsType(source, R.id.wishlist_collection_img3, "field 'img3'", ImageView.class);
    target.img4 = Utils.findOptionalViewAsType(source, R.id.wishlist_collection_img4, "field 'img4'", ImageView.class);
    target.img5 = Utils.findOptionalViewAsType(source, R.id.wishlist_collection_img5, "field 'img5'", ImageView.class);
    target.img6 = Utils.findOptionalViewAsType(source, R.id.wishlist_collection_img6, "field 'img6'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WantlistAdapter.CollectionHolder target = this.target;
    // A second unbind throws instead of silently succeeding, because target was already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.img4 = null;
    target.img5 = null;
    target.img6 = null;
  }
}
