/*
 * Puts a wantlist row's image and name views into the ShareReceivedAdapter.ViewHolder fields, and
 * clears them on unbind. unbind nulls target first, so a second call throws.
 */
package com.brabetia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class ShareReceivedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShareReceivedAdapter.ViewHolder target;

  public ShareReceivedAdapter$ViewHolder_ViewBinding(ShareReceivedAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Both lookups throw if item_share_brabetia lacks the id or holds another view type.
    target.image = Utils.findRequiredViewAsType(source, R.id.wantlist_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.wantlist_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareReceivedAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
  }
}
