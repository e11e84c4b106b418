/*
 * Binds the header field of an ItemNotFoundDialog to its TextView in the given view, and clears it
 * again in unbind.
 */
package com.brabetia.android.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class ItemNotFoundDialog_ViewBinding implements Unbinder {
  private ItemNotFoundDialog target;

  public ItemNotFoundDialog_ViewBinding(ItemNotFoundDialog target, View source) {
    this.target = target;

    // The lookup fails if the layout lacks this id or the view there is not a TextView.
    target.header = Utils.findRequiredViewAsType(source, R.id.item_not_found_header, "field 'header'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemNotFoundDialog target = this.target;
    // Unbind works once; target is nulled so that a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
  }
}
