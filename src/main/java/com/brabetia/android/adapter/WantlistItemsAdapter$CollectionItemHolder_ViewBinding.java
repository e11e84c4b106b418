/*
 * Connects a CollectionItemHolder to the views of one inflated row. The constructor looks up each
 * view by id from source and stores it in the matching holder field. It also gives the five menu
 * buttons click listeners that all forward to the holder's single onClick. Each button view is
 * kept in its own field so unbind can later detach its listener. unbind clears the holder's fields
 * and those listeners, and can succeed once per binding.
 */
package com.brabetia.android.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;
import com.ogaclejapan.arclayout.ArcLayout;

public class WantlistItemsAdapter$CollectionItemHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, which is how a second unbind is detected.
   */
  private WantlistItemsAdapter.CollectionItemHolder target;

  /**
   * The close button as found in the layout, held only so unbind can remove its listener. The four
   * fields below do the same for the other menu buttons.
   */
  private View wishlistMenuCloseBtnView;

  private View wishlistMenuDeleteBtnView;

  private View wishlistMenuFavoriteBtnView;

  private View wishlistMenuPurchaseBtnView;

  private View wishlistMenuShareBtnView;

  public WantlistItemsAdapter$CollectionItemHolder_ViewBinding(
      final WantlistItemsAdapter.CollectionItemHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: when no view with the id exists under source, the call fails with
    // an exception whose message carries the quoted field description, rather than leaving the
    // field null.
    target.arcLayout = Utils.findRequiredViewAsType(source, R.id.wishlist_menu_layout, "field 'arcLayout'", ArcLayout.class);
    // The view is fetched once as a plain View and then cast to Button for the field, so one
    // object both fills closeBtn and receives the listener.
    view = Utils.findRequiredView(source, R.id.wishlist_menu_close_btn, "field 'closeBtn' and method 'onClick'");
    target.closeBtn = Utils.castView(view, R.id.wishlist_menu_close_btn, "field 'closeBtn'", Button.class);
    wishlistMenuCloseBtnView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a double tap
    // on a menu button reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked View is cast to Button because onClick takes a Button. All five buttons call
        // the same method, which tells them apart by id.
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.wishlist_menu_delete_btn, "field 'deleteBtn' and method 'onClick'");
    target.deleteBtn = Utils.castView(view, R.id.wishlist_menu_delete_btn, "field 'deleteBtn'", Button.class);
    wishlistMenuDeleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.wishlist_menu_favorite_btn, "field 'favoriteBtn' and method 'onClick'");
    target.favoriteBtn = Utils.castView(view, R.id.wishlist_menu_favorite_btn, "field 'favoriteBtn'", Button.class);
    wishlistMenuFavoriteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.wishlist_menu_purchase_btn, "field 'purchasedBtn' and method 'onClick'");
    target.purchasedBtn = Utils.castView(view, R.id.wishlist_menu_purchase_btn, "field 'purchasedBtn'", Button.class);
    wishlistMenuPurchaseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.wishlist_menu_share_btn, "field 'shareBtn' and method 'onClick'");
    target.shareBtn = Utils.castView(view, R.id.wishlist_menu_share_btn, "field 'shareBtn'", Button.class);
    wishlistMenuShareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    // These views have no click handling, so they are only stored and need no field of their own
    // here.
    target.image = Utils.findRequiredViewAsType(source, R.id.wishlist_item_img, "field 'image'", ImageView.class);
    target.feedbackImg = Utils.findRequiredViewAsType(source, R.id.wishlist_item_feedback_img, "field 'feedbackImg'", ImageView.class);
    target.noteImage = Utils.findRequiredViewAsType(source, R.id.wishlist_item_notes_img, "field 'noteImage'", ImageView.class);
    target.purchasedLayout = Utils.findRequiredViewAsType(source, R.id.wishlist_item_feedback_purchased_layout, "field 'purchasedLayout'", RelativeLayout.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.wishlist_item_relativelayout, "field 'relativeLayout'", RelativeLayout.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.wishlist_item_price, "field 'price'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.wishlist_item_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    WantlistItemsAdapter.CollectionItemHolder target = this.target;
    // A null target means this binding was already cleared. A repeated call stops here with an
    // IllegalStateException instead of reaching the listener fields, which are null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arcLayout = null;
    target.closeBtn = null;
    target.deleteBtn = null;
    target.favoriteBtn = null;
    target.purchasedBtn = null;
    target.shareBtn = null;
    target.image = null;
    target.feedbackImg = null;
    target.noteImage = null;
    target.purchasedLayout = null;
    target.relativeLayout = null;
    target.price = null;
    target.title = null;

    // Listeners are removed so the views stop calling into the holder, and each kept view
    // reference is then dropped.
    wishlistMenuCloseBtnView.setOnClickListener(null);
    wishlistMenuCloseBtnView = null;
    wishlistMenuDeleteBtnView.setOnClickListener(null);
    wishlistMenuDeleteBtnView = null;
    wishlistMenuFavoriteBtnView.setOnClickListener(null);
    wishlistMenuFavoriteBtnView = null;
    wishlistMenuPurchaseBtnView.setOnClickListener(null);
    wishlistMenuPurchaseBtnView = null;
    wishlistMenuShareBtnView.setOnClickListener(null);
    wishlistMenuShareBtnView = null;
  }
}
