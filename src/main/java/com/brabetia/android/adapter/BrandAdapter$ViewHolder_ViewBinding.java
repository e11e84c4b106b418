/*
 * Binds the card, image, check-overlay layout and title views of a BrandAdapter row holder through
 * ButterKnife. The constructor looks up each view by id in the row view and stores it on the
 * holder; ButterKnife fails if a required view is missing or has another type. unbind nulls all
 * four fields so the holder stops referencing the row's views.
 */
package com.brabetia.android.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class BrandAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BrandAdapter.ViewHolder target;

  public BrandAdapter$ViewHolder_ViewBinding(BrandAdapter.ViewHolder target, View source) {
    this.target = target;

    target.cardView = Utils.findRequiredViewAsType(source, R.id.item_onboard_card, "field 'cardView'", CardView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.item_onboard_card_image, "field 'image'", ImageView.class);
    target.checkedLayout = Utils.findRequiredViewAsType(source, R.id.item_onboard_check_layout, "field 'checkedLayout'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_onboard_card_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    BrandAdapter.ViewHolder target = this.target;
    // Only one unbind is allowed, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.image = null;
    target.checkedLayout = null;
    target.title = null;
  }
}
