/*
 * Connects AddItemActivity's view fields and its image click handler to the inflated layout, on
 * top of the base activity's bindings. The constructor looks up each required view by id, assigns
 * it into the activity and keeps the image view so unbind can later detach its listener. unbind
 * may run only once; afterwards every bound field is null.
 */
package com.brabetia.android.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;

@SuppressWarnings("ALL")
public class AddItemActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddItemActivity target;

  private View addImageView;

  public AddItemActivity_ViewBinding(AddItemActivity target) {
    // With no root given, views are searched from the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AddItemActivity_ViewBinding(final AddItemActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws when the id is missing or the view has another type; the quoted text
    // names the field in that error.
    target.mItemLocation = Utils.findRequiredViewAsType(source, R.id.add_item_location, "field 'mItemLocation'", EditText.class);
    target.mItemName = Utils.findRequiredViewAsType(source, R.id.add_item_name, "field 'mItemName'", EditText.class);
    target.mItemNotes = Utils.findRequiredViewAsType(source, R.id.add_item_notes, "field 'mItemNotes'", EditText.class);
    target.mItemPrice = Utils.findRequiredViewAsType(source, R.id.add_item_price, "field 'mItemPrice'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.add_item_image, "field 'mImage' and method 'addImage'");
    target.mImage = Utils.castView(view, R.id.add_item_image, "field 'mImage'", ImageView.class);
    addImageView = view;
    // Clicks on the image reach addImage through Butter Knife's debouncing listener, which drops
    // clicks that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addImage();
      }
    });
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.add_item_main_layout, "field 'mMainLayout'", LinearLayout.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.add_item_progress_layout, "field 'mProgressLayout'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.add_item_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.add_item_wishlist, "field 'mList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddItemActivity target = this.target;
    // A second unbind is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemLocation = null;
    target.mItemName = null;
    target.mItemNotes = null;
    target.mItemPrice = null;
    target.mImage = null;
    target.mMainLayout = null;
    target.mProgressLayout = null;
    target.mProgressBar = null;
    target.mList = null;

    // The listener is cleared before the reference is dropped, so the image view no longer holds
    // the activity.
    addImageView.setOnClickListener(null);
    addImageView = null;

    // The base bindings are released last, after this class's own fields.
    super.unbind();
  }
}
