/*
 * Connects the pager adapter's page-view fields to the views of one inflated page and releases
 * them later. The constructor fills each field from the given root view. unbind clears the same
 * fields and its own reference to the adapter, so each binding can be released only once.
 */
package com.brabetia.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class ExploreFragment$ExplorePagerAdapter_ViewBinding implements Unbinder {
  private ExploreFragment.ExplorePagerAdapter target;

  /**
   * Each lookup must find a view with the given id and type under source. The quoted field text is
   * what appears in the exception when a view is missing, so the page layout must contain all ten
   * ids.
   */
  public ExploreFragment$ExplorePagerAdapter_ViewBinding(ExploreFragment.ExplorePagerAdapter target, View source) {
    this.target = target;

    target.sourceImage = Utils.findRequiredViewAsType(source, R.id.explore_item_detail_liked_profile_img, "field 'sourceImage'", ImageView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.explore_item_img, "field 'image'", ImageView.class);
    target.brandImage = Utils.findRequiredViewAsType(source, R.id.explore_item_detail_brand_img, "field 'brandImage'", ImageView.class);
    target.addItem = Utils.findRequiredViewAsType(source, R.id.explore_item_share_add_img, "field 'addItem'", ImageView.class);
    target.favoriteItem = Utils.findRequiredViewAsType(source, R.id.explore_item_share_favorite_img, "field 'favoriteItem'", ImageView.class);
    target.shareItem = Utils.findRequiredViewAsType(source, R.id.explore_item_share_share_img, "field 'shareItem'", ImageView.class);
    target.favoriteCount = Utils.findRequiredViewAsType(source, R.id.explore_item_share_favorite_count, "field 'favoriteCount'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.explore_item_price, "field 'price'", TextView.class);
    target.sourceName = Utils.findRequiredViewAsType(source, R.id.explore_item_detail_liked_profile_text, "field 'sourceName'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.explore_item_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field nulled before the views are cleared, so a
    // second call finds null and throws instead of clearing twice.
    ExploreFragment.ExplorePagerAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sourceImage = null;
    target.image = null;
    target.brandImage = null;
    target.addItem = null;
    target.favoriteItem = null;
    target.shareItem = null;
    target.favoriteCount = null;
    target.price = null;
    target.sourceName = null;
    target.title = null;
  }
}
