/*
 * Puts the react row's profile image, name and connect icon views into the
 * ReactsAdapter.ViewHolder fields, and clears them again on unbind. unbind nulls target first, so
 * a second call throws.
 */
package com.brabetia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class ReactsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReactsAdapter.ViewHolder target;

  public ReactsAdapter$ViewHolder_ViewBinding(ReactsAdapter.ViewHolder target, View source) {
    this.target = target;

    // For example, if item_react lacked react_profile_img, building the holder would throw here
    // instead of leaving profileImage null for onBindViewHolder to hit later.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.react_profile_img, "field 'profileImage'", ImageView.class);
    target.profileName = Utils.findRequiredViewAsType(source, R.id.react_profile_name, "field 'profileName'", TextView.class);
    target.connectedImage = Utils.findRequiredViewAsType(source, R.id.react_connected_img, "field 'connectedImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReactsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.profileName = null;
    target.connectedImage = null;
  }
}
