/*
 * Binds an ItemFilterAdapter.ViewHolder's image and label to the views of one chip row by id.
 * unbind nulls both fields and its own target, so a second call throws IllegalStateException.
 */
package com.brabetia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class ItemFilterAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ItemFilterAdapter.ViewHolder target;

  public ItemFilterAdapter$ViewHolder_ViewBinding(ItemFilterAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A required lookup, so an inflated layout missing either id fails here.
    target.image = Utils.findRequiredViewAsType(source, R.id.item_filter_image_url, "field 'image'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.item_filter_label, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemFilterAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.label = null;
  }
}
