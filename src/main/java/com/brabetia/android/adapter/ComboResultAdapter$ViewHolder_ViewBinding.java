/*
 * Binds the image, title and price views of a ComboResultAdapter row holder through ButterKnife.
 * The constructor finds each required view by id in the row view and assigns it to the holder.
 * unbind nulls the three fields and drops the target.
 */
package com.brabetia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class ComboResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ComboResultAdapter.ViewHolder target;

  public ComboResultAdapter$ViewHolder_ViewBinding(ComboResultAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.item_combo_result_image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_combo_result_title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.item_combo_result_price, "field 'price'", TextView.class);
  }

  @Override
  public void unbind() {
    ComboResultAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.price = null;
  }
}
