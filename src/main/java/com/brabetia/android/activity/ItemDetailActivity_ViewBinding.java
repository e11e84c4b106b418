/*
 * Looks up ItemDetailActivity's views under a root view and stores them in the activity's fields.
 * Butter Knife's Utils helpers fail at bind time, with a message that names the field or method,
 * when a required id is absent or has an unexpected type. Five views also get debounced click
 * listeners that call activity methods. Those views are kept in private fields so unbind can
 * detach the listeners after clearing every activity field and then hand off to the base binding.
 */
package com.brabetia.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class ItemDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind runs. A null value marks the bindings as already
   * cleared.
   */
  private ItemDetailActivity target;

  /**
   * Each View field below keeps a view that has a click listener, so unbind can remove that
   * listener. These fields are needed even where the activity holds no field for the view.
   */
  private View descriptionLayoutView;

  private View itemPurchasedReserveLayoutView;

  private View itemBuyGiftView;

  private View profileTextView;

  private View notesLayoutView;

  public ItemDetailActivity_ViewBinding(ItemDetailActivity target) {
    // Uses the window's decor view as the root. The activity's content view must already be set,
    // or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public ItemDetailActivity_ViewBinding(final ItemDetailActivity target, View source) {
    // The base binding runs first, so inherited fields are bound before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and the type check in one call. The quoted text is
    // used only in the error message.
    target.descriptionImage = Utils.findRequiredViewAsType(source, R.id.item_description_img, "field 'descriptionImage'", ImageView.class);
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_img, "field 'itemImage'", ImageView.class);
    target.itemPurchasedImage = Utils.findRequiredViewAsType(source, R.id.item_purchased_img, "field 'itemPurchasedImage'", ImageView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.item_detail_liked_profile_img, "field 'profileImage'", ImageView.class);
    target.brandImage = Utils.findRequiredViewAsType(source, R.id.item_detail_brand_img, "field 'brandImage'", ImageView.class);
    target.shareAddImage = Utils.findRequiredViewAsType(source, R.id.item_share_add_img, "field 'shareAddImage'", ImageView.class);
    target.shareFavoriteImage = Utils.findRequiredViewAsType(source, R.id.item_share_favorite_img, "field 'shareFavoriteImage'", ImageView.class);
    target.shareImage = Utils.findRequiredViewAsType(source, R.id.item_share_share_img, "field 'shareImage'", ImageView.class);
    // The lookup and the cast are split so the same View instance serves as the field value and as
    // the click source. The description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.item_description_layout, "field 'itemDescriptionLayout' and method 'collapseExpandTextView'");
    target.itemDescriptionLayout = Utils.castView(view, R.id.item_description_layout, "field 'itemDescriptionLayout'", LinearLayout.class);
    descriptionLayoutView = view;
    // A debouncing listener makes rapid repeat taps run collapseExpandTextView once rather than
    // several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collapseExpandTextView();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_purchased_reserve_layout, "field 'itemPurchasedReserveLayout' and method 'onClickMarkPurchasedUnPurchased'");
    target.itemPurchasedReserveLayout = Utils.castView(view, R.id.item_purchased_reserve_layout, "field 'itemPurchasedReserveLayout'", LinearLayout.class);
    itemPurchasedReserveLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMarkPurchasedUnPurchased();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.item_scrollview, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.item_buy_gift, "field 'itemBuyGift' and method 'onClickBuyGift'");
    target.itemBuyGift = Utils.castView(view, R.id.item_buy_gift, "field 'itemBuyGift'", TextView.class);
    itemBuyGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBuyGift();
      }
    });
    target.itemDescription = Utils.findRequiredViewAsType(source, R.id.item_description, "field 'itemDescription'", TextView.class);
    target.itemFavoriteCount = Utils.findRequiredViewAsType(source, R.id.item_share_favorite_count, "field 'itemFavoriteCount'", TextView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemName'", TextView.class);
    target.itemNotes = Utils.findRequiredViewAsType(source, R.id.item_notes, "field 'itemNotes'", TextView.class);
    target.itemNotesHeader = Utils.findRequiredViewAsType(source, R.id.item_notes_header, "field 'itemNotesHeader'", TextView.class);
    target.itemPrice = Utils.findRequiredViewAsType(source, R.id.item_price, "field 'itemPrice'", TextView.class);
    target.noItemFound = Utils.findRequiredViewAsType(source, R.id.item_no_item_found, "field 'noItemFound'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_detail_liked_profile_text, "field 'profileText' and method 'showWants'");
    target.profileText = Utils.castView(view, R.id.item_detail_liked_profile_text, "field 'profileText'", TextView.class);
    profileTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showWants();
      }
    });
    target.purchasedUnPurchased = Utils.findRequiredViewAsType(source, R.id.item_purchased_unpurchased, "field 'purchasedUnPurchased'", TextView.class);
    // The notes layout has no activity field, only a click handler, so no castView call follows.
    // The view is kept only here.
    view = Utils.findRequiredView(source, R.id.item_notes_layout, "method 'editNotes'");
    notesLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editNotes();
      }
    });
  }

  @Override
  public void unbind() {
    ItemDetailActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a repeat or re-entrant call hits the
    // check above.
    this.target = null;

    target.descriptionImage = null;
    target.itemImage = null;
    target.itemPurchasedImage = null;
    target.profileImage = null;
    target.brandImage = null;
    target.shareAddImage = null;
    target.shareFavoriteImage = null;
    target.shareImage = null;
    target.itemDescriptionLayout = null;
    target.itemPurchasedReserveLayout = null;
    target.scrollView = null;
    target.itemBuyGift = null;
    target.itemDescription = null;
    target.itemFavoriteCount = null;
    target.itemName = null;
    target.itemNotes = null;
    target.itemNotesHeader = null;
    target.itemPrice = null;
    target.noItemFound = null;
    target.profileText = null;
    target.purchasedUnPurchased = null;

    // Removing the listeners drops the anonymous listeners, and with them their captured reference
    // to the activity.
    descriptionLayoutView.setOnClickListener(null);
    descriptionLayoutView = null;
    itemPurchasedReserveLayoutView.setOnClickListener(null);
    itemPurchasedReserveLayoutView = null;
    itemBuyGiftView.setOnClickListener(null);
    itemBuyGiftView = null;
    profileTextView.setOnClickListener(null);
    profileTextView = null;
    notesLayoutView.setOnClickListener(null);
    notesLayoutView = null;

    // The base class clears its own bindings last, after this subclass has released everything it
    // bound.
    super.unbind();
  }
}
