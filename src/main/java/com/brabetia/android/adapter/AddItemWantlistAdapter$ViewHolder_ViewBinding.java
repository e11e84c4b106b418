/*
 * Binds the image and name views of an AddItemWantlistAdapter row holder through ButterKnife. The
 * constructor finds each required view by id in the row view and stores it on the holder. unbind
 * nulls both fields and drops the target.
 */
package com.brabetia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class AddItemWantlistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddItemWantlistAdapter.ViewHolder target;

  public AddItemWantlistAdapter$ViewHolder_ViewBinding(AddItemWantlistAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.add_item_wishlist_img, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.add_item_wishlist_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    AddItemWantlistAdapter.ViewHolder target = this.target;
    // A second unbind call throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
  }
}
