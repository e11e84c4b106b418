/*
 * Binds a FriendsFacebookAdapter.ViewHolder to the views of one inflated row and releases them
 * again. The constructor looks up each view by id under source, checks its type, and stores it in
 * the matching holder field. unbind sets those fields back to null.
 */
package com.brabetia.android.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class FriendsFacebookAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FriendsFacebookAdapter.ViewHolder target;

  public FriendsFacebookAdapter$ViewHolder_ViewBinding(FriendsFacebookAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is the required kind, so a layout without one of these ids fails here instead of
    // leaving a null field for onBindViewHolder to hit.
    target.image = Utils.findRequiredViewAsType(source, R.id.item_friends_contact_profile_img, "field 'image'", ImageView.class);
    target.addedBtn = Utils.findRequiredViewAsType(source, R.id.item_friends_contact_added_btn, "field 'addedBtn'", Button.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.item_friends_contact_add_btn, "field 'addBtn'", Button.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_friends_contact_name, "field 'name'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.item_friends_contact_type, "field 'type'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendsFacebookAdapter.ViewHolder target = this.target;
    // Clearing this.target first makes a second unbind call throw rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.addedBtn = null;
    target.addBtn = null;
    target.name = null;
    target.type = null;
  }
}
