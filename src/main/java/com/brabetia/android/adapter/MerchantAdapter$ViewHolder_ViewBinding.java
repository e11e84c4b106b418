/*
 * Binds a MerchantAdapter.ViewHolder's card, title, image and favorite views from one inflated row
 * by id. unbind nulls all of them and its own target, so it can run only once without throwing.
 */
package com.brabetia.android.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class MerchantAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MerchantAdapter.ViewHolder target;

  public MerchantAdapter$ViewHolder_ViewBinding(MerchantAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required and type-checked, so a layout missing any of these ids fails during
    // binding rather than in MerchantAdapter.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.merchant_cv, "field 'cardView'", CardView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.merchant_title, "field 'title'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'image'", ImageView.class);
    target.favorite = Utils.findRequiredViewAsType(source, R.id.merchant_favorite_image, "field 'favorite'", ImageView.class);
  }

  @Override
  public void unbind() {
    MerchantAdapter.ViewHolder target = this.target;
    // After one successful unbind the target is null, and any repeat call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.title = null;
    target.image = null;
    target.favorite = null;
  }
}
