/*
 * Binds the title and six image views of a collection row holder to views in the row layout, then
 * clears them again. The constructor writes each looked-up view straight into the holder's fields.
 * The title must exist in the layout, while each image view may be missing and is then left null.
 * unbind drops the holder reference first and then nulls every field, so it can run only once per
 * binding.
 */
package com.brabetia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class FriendCollectionAdapter$CollectionHolder_ViewBinding implements Unbinder {
  private FriendCollectionAdapter.CollectionHolder target;

  public FriendCollectionAdapter$CollectionHolder_ViewBinding(
      FriendCollectionAdapter.CollectionHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.wishlist_collection_title, "field 'title'", TextView.class);
    target.img1 = Utils.findOptionalViewAsType(source, R.id.wishlist_collection_img1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findOptionalViewAsType(source, R.id.wishlist_collection_img2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findOptionalViewAsType(source, R.id.wishlist_collection_img3, "field 'img3'", ImageView.class);
    target.img4 = Utils.findOptionalViewAsType(source, R.id.wishlist_collection_img4, "field 'img4'", ImageView.class);
    target.img5 = Utils.findOptionalViewAsType(source, R.id.wishlist_collection_img5, "field 'img5'", ImageView.class);
    target.img6 = Utils.findOptionalViewAsType(source, R.id.wishlist_collection_img6, "field 'img6'", ImageView.class);
  }

  @Override
  public void unbind() {
    FriendCollectionAdapter.CollectionHolder target = this.target;
    // The target reference is nulled on the next line, so a second unbind call always ends here
    // with an exception.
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
