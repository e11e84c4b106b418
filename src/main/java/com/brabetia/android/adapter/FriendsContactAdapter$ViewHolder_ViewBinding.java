package com.brabetia.android.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

/**
 * Binds FriendsContactAdapter.ViewHolder fields to the row's views. Each lookup fails, naming the
 * field, if the id is missing or has another type.
 */
public class FriendsContactAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FriendsContactAdapter.ViewHolder target;

  public FriendsContactAdapter$ViewHolder_ViewBinding(FriendsContactAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.item_friends_contact_profile_img, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_friends_contact_name, "field 'name'", TextView.class);
    target.addedBtn = Utils.findRequiredViewAsType(source, R.id.item_friends_contact_added_btn, "field 'addedBtn'", Button.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.item_friends_contact_add_btn, "field 'addBtn'", Button.class);
  }

  @Override
  public void unbind() {
    FriendsContactAdapter.ViewHolder target = this.target;
    // Unbinding is allowed only once; a second call throws, and afterwards the holder's view
    // fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.addedBtn = null;
    target.addBtn = null;
  }
}
