/*
 * Connects the footer's add button to WantlistAdapter.FooterHolder and releases it on unbind. The
 * button lookup is required, so the footer layout must contain it. unbind may run only once: it
 * nulls the stored target and then the field.
 */
package com.brabetia.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class WantlistAdapter$FooterHolder_ViewBinding implements Unbinder {
  private WantlistAdapter.FooterHolder target;

  @UiThread
  public WantlistAdapter$FooterHolder_ViewBinding(WantlistAdapter.FooterHolder target, View source) {
    this.target = target;

    target.addButton = Utils.findRequiredViewAsType(source, R.id.collection_add_wishlist_btn, "field 'addButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WantlistAdapter.FooterHolder target = this.target;
    // The null target marks bindings that were already released, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addButton = null;
  }
}
