package com.brabetia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

/**
 * Fills the holder's three view fields by id; each lookup throws if the view is missing or has
 * another type.
 */
public class WantsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WantsAdapter.ViewHolder target;

  public WantsAdapter$ViewHolder_ViewBinding(WantsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.profileImage = Utils.findRequiredViewAsType(source, R.id.wants_profile_img, "field 'profileImage'", ImageView.class);
    target.profileName = Utils.findRequiredViewAsType(source, R.id.wants_profile_name, "field 'profileName'", TextView.class);
    target.connectedImage = Utils.findRequiredViewAsType(source, R.id.wants_connected_img, "field 'connectedImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    WantsAdapter.ViewHolder target = this.target;
    // Unbinding is allowed once; a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind hit the check above.
    this.target = null;

    target.profileImage = null;
    target.profileName = null;
    target.connectedImage = null;
  }
}
