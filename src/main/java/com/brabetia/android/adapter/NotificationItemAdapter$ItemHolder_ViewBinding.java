/*
 * Connects the four views of a notification row to the holder's fields and detaches them again.
 * The constructor looks up each view by id in the row and assigns it. unbind then nulls the same
 * fields and can succeed only once per binding.
 */
package com.brabetia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class NotificationItemAdapter$ItemHolder_ViewBinding implements Unbinder {
  private NotificationItemAdapter.ItemHolder target;

  public NotificationItemAdapter$ItemHolder_ViewBinding(NotificationItemAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.profileImage = Utils.findRequiredViewAsType(source, R.id.notification_profile_image, "field 'profileImage'", ImageView.class);
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.notification_item_image, "field 'itemImage'", ImageView.class);
    target.notificationImage = Utils.findRequiredViewAsType(source, R.id.notification_image, "field 'notificationImage'", ImageView.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification_item_msg, "field 'notification'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationItemAdapter.ItemHolder target = this.target;
    // A second call finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.itemImage = null;
    target.notificationImage = null;
    target.notification = null;
  }
}
