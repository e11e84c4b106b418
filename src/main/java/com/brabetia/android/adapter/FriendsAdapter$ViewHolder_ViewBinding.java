/*
 * Binds the four views of a friend row to the holder's fields by id and reads its no-status text
 * from the row's resources. unbind drops the view references and can run only once. Each lookup
 * throws, naming the field, when its id is missing or the view has another type.
 */
package com.brabetia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class FriendsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FriendsAdapter.ViewHolder target;

  public FriendsAdapter$ViewHolder_ViewBinding(FriendsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.profileImg = Utils.findRequiredViewAsType(source, R.id.friend_profile_img, "field 'profileImg'", ImageView.class);
    target.indicatorImg = Utils.findRequiredViewAsType(source, R.id.friend_status_indicator, "field 'indicatorImg'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.friend_name, "field 'name'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.friend_status, "field 'status'", TextView.class);
    // noStatus is read once per holder from the resources of the row's own context, not looked up
    // on each bind.
    target.noStatus = source.getContext().getResources().getString(R.string.no_status);
  }

  @Override
  public void unbind() {
    FriendsAdapter.ViewHolder target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImg = null;
    target.indicatorImg = null;
    target.name = null;
    target.status = null;
  }
}
