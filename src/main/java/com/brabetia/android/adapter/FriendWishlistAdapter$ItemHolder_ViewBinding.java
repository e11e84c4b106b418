/*
 * Connects the views of one wishlist row to an ItemHolder and later detaches them. The constructor
 * looks up each required view in the row's source view by resource id, casts it to the field's
 * type and stores it on the target holder. Each of the four menu buttons also gets a debouncing
 * click listener that forwards to the holder's single onClick. The button views are also kept in
 * fields of this class, so unbind can clear their listeners after the holder's fields are nulled.
 * unbind may run only once: it clears target first, so a second call throws.
 */
package com.brabetia.android.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;
import com.ogaclejapan.arclayout.ArcLayout;

public class FriendWishlistAdapter$ItemHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; unbind sets it to null, and that null is how a repeated unbind
   * is detected.
   */
  private FriendWishlistAdapter.ItemHolder target;

  /**
   * Kept apart from the holder's field so unbind can still reach the close button's view after
   * clearing the holder.
   */
  private View closeBtnView;

  private View deleteBtnView;

  private View purchasedBtnView;

  private View shareBtnView;

  public FriendWishlistAdapter$ItemHolder_ViewBinding(final FriendWishlistAdapter.ItemHolder target, View source) {
    this.target = target;

    View view;
    target.arcLayout = Utils.findRequiredViewAsType(source, R.id.wishlist_menu_layout, "field 'arcLayout'", ArcLayout.class);
    // The description names both the field and the click method, so the error raised for a missing
    // id says which binding needed it.
    view = Utils.findRequiredView(source, R.id.wishlist_menu_close_btn, "field 'closeBtn' and method 'onClick'");
    target.closeBtn = Utils.castView(view, R.id.wishlist_menu_close_btn, "field 'closeBtn'", Button.class);
    closeBtnView = view;
    // The debouncing base class filters rapid repeat clicks before calling doClick, so one tap
    // does not start two server calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four buttons forward to the same onClick, which tells them apart by view id;
        // castParam turns the clicked View into the Button that method takes.
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.wishlist_menu_delete_btn, "field 'deleteBtn' and method 'onClick'");
    target.deleteBtn = Utils.castView(view, R.id.wishlist_menu_delete_btn, "field 'deleteBtn'", Button.class);
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.wishlist_menu_purchase_btn, "field 'purchasedBtn' and method 'onClick'");
    target.purchasedBtn = Utils.castView(view, R.id.wishlist_menu_purchase_btn, "field 'purchasedBtn'", Button.class);
    purchasedBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.wishlist_menu_share_btn, "field 'shareBtn' and method 'onClick'");
    target.shareBtn = Utils.castView(view, R.id.wishlist_menu_share_btn, "field 'shareBtn'", Button.class);
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    target.image = Utils.findRequiredViewAsType(source, R.id.wishlist_item_img, "field 'image'", ImageView.class);
    target.feedbackImage = Utils.findRequiredViewAsType(source, R.id.wishlist_item_feedback_img, "field 'feedbackImage'", ImageView.class);
    target.notes = Utils.findRequiredViewAsType(source, R.id.wishlist_notes, "field 'notes'", ImageView.class);
    target.recommendedByImg = Utils.findRequiredViewAsType(source, R.id.wishlist_recommended_by, "field 'recommendedByImg'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.wishlist_item_title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.wishlist_item_price, "field 'price'", TextView.class);
    target.recommendedByTitle = Utils.findRequiredViewAsType(source, R.id.wishlist_recommended_title, "field 'recommendedByTitle'", TextView.class);
    target.recommendedByName = Utils.findRequiredViewAsType(source, R.id.wishlist_recommended_by_name, "field 'recommendedByName'", TextView.class);
    // separator is bound as a plain View, so it is looked up without a type cast.
    target.separator = Utils.findRequiredView(source, R.id.wishlist_separator, "field 'separator'");
    target.recommendLayout = Utils.findRequiredViewAsType(source, R.id.wishlist_recommended_layout, "field 'recommendLayout'", LinearLayout.class);
    target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.wishlist_item_feedback_purchased_layout, "field 'feedbackLayout'", RelativeLayout.class);
    target.selectedLayout = Utils.findRequiredViewAsType(source, R.id.wishlist_item_selected_layout, "field 'selectedLayout'", RelativeLayout.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.wishlist_item_relativelayout, "field 'itemLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FriendWishlistAdapter.ItemHolder target = this.target;
    // Guard against a second unbind; the target is cleared before anything else, so a repeated
    // call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.arcLayout = null;
    target.closeBtn = null;
    target.deleteBtn = null;
    target.purchasedBtn = null;
    target.shareBtn = null;
    target.image = null;
    target.feedbackImage = null;
    target.notes = null;
    target.recommendedByImg = null;
    target.title = null;
    target.price = null;
    target.recommendedByTitle = null;
    target.recommendedByName = null;
    target.separator = null;
    target.recommendLayout = null;
    target.feedbackLayout = null;
    target.selectedLayout = null;
    target.itemLayout = null;

    // Each listener is removed from the saved view, so a late click can no longer call into the
    // detached holder.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    purchasedBtnView.setOnClickListener(null);
    purchasedBtnView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
  }
}
