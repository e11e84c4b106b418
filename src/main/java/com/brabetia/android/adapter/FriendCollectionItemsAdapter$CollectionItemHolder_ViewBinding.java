/*
 * Connects the fields of FriendCollectionItemsAdapter.CollectionItemHolder to the views of one
 * inflated row, and sends taps on the five menu buttons to the holder's single onClick method. The
 * constructor looks up each view by id and fails at once if a required view is missing or has the
 * wrong type. It keeps the five button views so that unbind can later detach their listeners.
 * unbind reverses the work: it nulls every holder field and clears each click listener, and it may
 * run only once per binding.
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

public class FriendCollectionItemsAdapter$CollectionItemHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It is set to null by unbind, and that null is how a second unbind
   * call is detected.
   */
  private FriendCollectionItemsAdapter.CollectionItemHolder target;

  /**
   * The five button views are kept here only so unbind can remove the click listeners that the
   * constructor attached.
   */
  private View wishlistMenuCloseBtnView;

  private View wishlistMenuDeleteBtnView;

  private View wishlistMenuFavoriteBtnView;

  private View wishlistMenuPurchaseBtnView;

  private View wishlistMenuShareBtnView;

  public FriendCollectionItemsAdapter$CollectionItemHolder_ViewBinding(final FriendCollectionItemsAdapter.CollectionItemHolder target,
      final View source) {
    this.target = target;

    View view;
    // The lookup searches the row by id and casts the result to the given class. The quoted text
    // names the field in the exception thrown when the id is absent or the view has another type.
    target.arcLayout = Utils.findRequiredViewAsType(source, R.id.wishlist_menu_layout, "field 'arcLayout'", ArcLayout.class);
    target.recommendedBy = Utils.findRequiredViewAsType(source, R.id.wishlist_recommended_by, "field 'recommendedBy'", ImageView.class);
    // Each menu button is found once as a plain View. It is then cast to Button for the holder
    // field, kept in the matching field above, and given its click listener.
    view = Utils.findRequiredView(source, R.id.wishlist_menu_close_btn, "field 'closeBtn' and method 'onClick'");
    target.closeBtn = Utils.castView(view, R.id.wishlist_menu_close_btn, "field 'closeBtn'", Button.class);
    wishlistMenuCloseBtnView = view;
    // The debouncing listener drops a quick repeat tap, so one press starts a single request and
    // animation in onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked View is cast to Button, the parameter type of onClick. All five buttons
        // share this one handler, which tells them apart by view id.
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
    target.image = Utils.findRequiredViewAsType(source, R.id.wishlist_item_img, "field 'image'", ImageView.class);
    target.feedbackImg = Utils.findRequiredViewAsType(source, R.id.wishlist_item_feedback_img, "field 'feedbackImg'", ImageView.class);
    target.purchasedLayout = Utils.findRequiredViewAsType(source, R.id.wishlist_item_feedback_purchased_layout, "field 'purchasedLayout'", RelativeLayout.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.wishlist_item_relativelayout, "field 'relativeLayout'", RelativeLayout.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.wishlist_item_price, "field 'price'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.wishlist_item_title, "field 'title'", TextView.class);
    target.recommendedTitle = Utils.findRequiredViewAsType(source, R.id.wishlist_recommended_title, "field 'recommendedTitle'", TextView.class);
    target.recommendedName = Utils.findRequiredViewAsType(source, R.id.wishlist_recommended_by_name, "field 'recommendedName'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendCollectionItemsAdapter.CollectionItemHolder target = this.target;
    // A second unbind on the same binding throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's reference is dropped before the holder's fields are nulled. After this point
    // only the local copy reaches the holder.
    this.target = null;

    target.arcLayout = null;
    target.recommendedBy = null;
    target.closeBtn = null;
    target.deleteBtn = null;
    target.favoriteBtn = null;
    target.purchasedBtn = null;
    target.shareBtn = null;
    target.image = null;
    target.feedbackImg = null;
    target.purchasedLayout = null;
    target.relativeLayout = null;
    target.price = null;
    target.title = null;
    target.recommendedTitle = null;
    target.recommendedName = null;

    // Detaching each listener stops the button from keeping the holder alive through the anonymous
    // listener, which captured target.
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
