/*
 * Shows the items of one wantlist in a RecyclerView, each row with an image, title and price, and
 * colors that reflect the item's favorite and purchased state. onBindViewHolder fills a recycled
 * CollectionItemHolder from the item at its position. It also attaches a tap that opens
 * ItemDetailActivity and a long press that toggles an arc-shaped menu. The menu buttons call
 * BaseActivity methods that talk to the server. Only on a successful response does the adapter
 * change the shared items list, notify the RecyclerView and pass the item to WantlistUtils.
 * Whether the menu is open is kept in each item's isSelected flag, so recycled rows redraw it
 * correctly.
 */
package com.brabetia.android.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity;
import com.brabetia.android.activity.ItemDetailActivity;
import com.brabetia.android.domain.Item;
import com.brabetia.android.util.AnimatorUtils;
import com.brabetia.android.util.ShareUtils;
import com.brabetia.android.util.WantlistUtils;
import com.ogaclejapan.arclayout.ArcLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WantlistItemsAdapter extends RecyclerView.Adapter<WantlistItemsAdapter.CollectionItemHolder> {
  private static final String TAG = "WantlistItemsAdapter";
  /**
   * The caller's list itself, not a copy. Deletes and flag changes made here are visible to
   * whoever passed it in, and changes made elsewhere need a notify call before rows update.
   */
  private final List<Item> items;
  private final BaseActivity activity;
  private final Context context;
  /**
   * Colors are resolved once in the constructor, so each bind only sets ints. colorPrimary holds
   * plain white, not a theme color.
   */
  private final int colorAccent;
  private final int colorFavorite;
  private final int colorPrimary;
  private final int textColorPrimary;
  private final Long wantlistId;

  /**
   * The context must be a BaseActivity, since the menu's server calls go through it. Any other
   * context makes construction fail with a ClassCastException naming the context.
   */
  public WantlistItemsAdapter(Context context, Long wantlistId, List<Item> items) {
    this.context = context;
    this.items = items;
    this.wantlistId = wantlistId;
    try {
      activity = (BaseActivity) context;
    } catch (ClassCastException ex) {
      throw new ClassCastException(context.toString() + " needs to extend BaseActivity.");
    }
    colorAccent = android.support.v4.content.ContextCompat.getColor(context, R.color.colorAccent);
    colorFavorite = android.support.v4.content.ContextCompat.getColor(context, R.color.favoriteColor);
    colorPrimary = android.support.v4.content.ContextCompat.getColor(context, android.R.color.white);
    textColorPrimary = android.support.v4.content.ContextCompat.getColor(context, R.color.textColorPrimary);
  }

  @Override public int getItemCount() {
    return items.size();
  }

  /**
   * Every row uses the same layout, and its resource id doubles as the view type, which
   * onCreateViewHolder inflates directly.
   */
  @Override public int getItemViewType(int position) {
    return R.layout.item_wishlist_item;
  }

  @Override public void onBindViewHolder(final CollectionItemHolder holder, int position) {
    // Holders are reused for different positions, so every visual property below is set on each
    // bind, including hidden and default states, to erase what a previous item left behind.
    final Item item = items.get(position);
    holder.item = item;
    holder.title.setText(item.name);
    holder.price.setText(item.price);
    // The notes icon shows only when notes is non-empty; null notes count as empty.
    holder.noteImage.setVisibility(
        TextUtils.isEmpty(item.notes) ? View.GONE : View.VISIBLE);

    // Image fallback order is thumbnail, then small, then full size. Null and empty strings both
    // count as missing; when all three are missing nothing loads and the row's image is cleared.
    String imageUrl = item.imageThumb;
    if (TextUtils.isEmpty(imageUrl)) {
      imageUrl = item.imageSmall;
    }
    if (TextUtils.isEmpty(imageUrl)) {
      imageUrl = item.image;
    }

    Picasso.with(context).load(TextUtils.isEmpty(imageUrl) ? null : imageUrl).into(holder.image);

    // Set up click listener
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The flag is set on the shared item before it goes into the intent, so the detail screen
        // receives it as true.
        item.isLoved = true;

        Intent intent = new Intent(context, ItemDetailActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("wantlist_id", wantlistId);
        context.startActivity(intent);
      }
    });

    // Setup long-click listener
    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
      // A long press toggles the menu by its current visibility and records the result in
      // isSelected. Returning true consumes the press, so the tap listener does not also fire.
      @Override public boolean onLongClick(View v) {
        if (holder.arcLayout.getVisibility() == View.VISIBLE) {
          item.isSelected = false;
          holder.hideMenu(v);
        } else {
          item.isSelected = true;
          holder.showMenu(v);
        }
        return true;
      }
    });

    // A recycled holder may still show the menu for another item, so visibility is restored from
    // this item's isSelected.
    if (item.isSelected) {
      holder.arcLayout.setVisibility(View.VISIBLE);
    } else {
      holder.arcLayout.setVisibility(View.GONE);
    }

    // Favorite decides the row background, price color and feedback icon; purchased decides only
    // the purchased badge. For example, a favorite item not yet purchased gets the favorite
    // background, textColorPrimary for the price, a visible feedback icon and an invisible badge.
    if (item.isFavorite && item.isPurchased()) {
      holder.relativeLayout.setBackgroundColor(colorFavorite);
      holder.price.setTextColor(textColorPrimary);
      holder.feedbackImg.setVisibility(View.VISIBLE);
      holder.purchasedLayout.setVisibility(View.VISIBLE);
    } else if (item.isFavorite) {
      holder.relativeLayout.setBackgroundColor(colorFavorite);
      holder.price.setTextColor(textColorPrimary);
      holder.feedbackImg.setVisibility(View.VISIBLE);
      holder.purchasedLayout.setVisibility(View.INVISIBLE);
    } else if (item.isPurchased()) {
      holder.relativeLayout.setBackgroundColor(colorPrimary);
      holder.price.setTextColor(colorAccent);
      holder.feedbackImg.setVisibility(View.INVISIBLE);
      holder.purchasedLayout.setVisibility(View.VISIBLE);
    } else {
      holder.relativeLayout.setBackgroundColor(colorPrimary);
      holder.price.setTextColor(colorAccent);
      holder.feedbackImg.setVisibility(View.INVISIBLE);
      holder.purchasedLayout.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * viewType is the layout id from getItemViewType. The row is inflated without attaching so that
   * RecyclerView can add it itself.
   */
  @Override public CollectionItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    View view = inflater.inflate(viewType, viewGroup, false);
    return new CollectionItemHolder(view);
  }

  /**
   * item is replaced on every bind, so the menu handlers always act on the bound row. The server's
   * answers act on the item tapped, as the holder may show another row by then.
   */
  class CollectionItemHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.wishlist_item_img) ImageView image;
    @BindView(R.id.wishlist_item_title) TextView title;
    @BindView(R.id.wishlist_item_price) TextView price;
    @BindView(R.id.wishlist_item_notes_img) ImageView noteImage;
    @BindView(R.id.wishlist_item_feedback_img) ImageView feedbackImg;
    @BindView(R.id.wishlist_item_feedback_purchased_layout) RelativeLayout purchasedLayout;
    @BindView(R.id.wishlist_menu_layout) ArcLayout arcLayout;

    @BindView(R.id.wishlist_menu_share_btn) Button shareBtn;
    @BindView(R.id.wishlist_menu_delete_btn) Button deleteBtn;
    @BindView(R.id.wishlist_menu_purchase_btn) Button purchasedBtn;
    @BindView(R.id.wishlist_menu_close_btn) Button closeBtn;
    @BindView(R.id.wishlist_menu_favorite_btn) Button favoriteBtn;

    @BindView(R.id.wishlist_item_relativelayout) RelativeLayout relativeLayout;
    Item item;

    /**
     * Binding fills every annotated field and wires the menu buttons to onClick, so the holder is
     * usable as soon as this returns.
     */
    CollectionItemHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    @OnClick({
        R.id.wishlist_menu_delete_btn, R.id.wishlist_menu_favorite_btn,
        R.id.wishlist_menu_purchase_btn, R.id.wishlist_menu_share_btn,
        R.id.wishlist_menu_close_btn
    }) public void onClick(final Button view) {
      Button v;
      // Captured at tap time because a later bind may reassign item before the server answers. The
      // callbacks look up this reference in the list.
      final Item tapped = item;

      // Each case sets the button's hover icon, starts its action and sets v for the shared
      // closing animation below. Only close makes no server call.
      switch (view.getId()) {
        case R.id.wishlist_menu_share_btn:
          v = shareBtn;
          shareBtn.setBackgroundResource(R.drawable.ic_menu_share_hover);
          ShareUtils.shareItem(activity, item);
          break;
        case R.id.wishlist_menu_delete_btn:
          v = deleteBtn;
          deleteBtn.setBackgroundResource(R.drawable.ic_menu_delete_hover);
          // Delete sends the request first and changes nothing locally until a successful response
          // arrives. Failures and error responses are only logged.
          activity.deleteItem(wantlistId, item.id, new Callback<Void>() {
            @Override public void onFailure(Call<Void> call, Throwable t) {
              Log.d(TAG, "Failed", t);
            }

            @Override public void onResponse(Call<Void> call, Response<Void> response) {
              if (response.isSuccessful()) {
                Log.d(TAG, "Delete item id: " + item.id);
                // The tapped item's position is looked up when the response arrives, not at click
                // time. A negative value means it has left the list, so nothing is removed.
                final int pos = items.indexOf(tapped);
                if (pos >= 0) {
                  items.remove(pos);
                  notifyItemRemoved(pos);
                  WantlistUtils.updateItemInWantlist(context, wantlistId, tapped);
                }
              } else {
                Log.d(TAG, "Failed to delete item: " + item.id);
              }
            }
          });
          break;
        case R.id.wishlist_menu_favorite_btn:
          v = favoriteBtn;
          // The request depends on the flag at tap time: a favorite item gets an unfavorite
          // request, any other item a favorite request.
          if (!item.isFavorite) {
            favoriteBtn.setBackgroundResource(R.drawable.ic_menu_favorite_hover);
            activity.favoriteItem(wantlistId, item.id, new Callback<Void>() {
              @Override public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "Failure", t);
              }
              @Override public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                  final int pos = items.indexOf(tapped);
                  // Nothing is changed when the tapped item has left the list. Otherwise it is
                  // re-read from the list at its current position, and notifyItemChanged rebinds
                  // its row so the colors follow the new flag.
                  if (pos < 0) {
                    return;
                  }
                  Item currentItem = items.get(pos);
                  currentItem.isFavorite = true;
                  items.set(pos, currentItem);
                  // The row is rebound through notifyItemChanged. This adapter's onBindViewHolder
                  // ignores payloads, so the whole row is redrawn with the new colors.
                  notifyItemChanged(pos, currentItem);
                  WantlistUtils.updateItemInWantlist(context, wantlistId, currentItem);
                } else {
                  Log.d(TAG, "Unable to favorite item: " + item.id);
                }
              }
            });

          } else {
            favoriteBtn.setBackgroundResource(R.drawable.ic_menu_favorite);
            activity.unfavoriteItem(wantlistId, item.id, new Callback<Void>() {
              @Override public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "Failure", t);
              }

              @Override public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                  final int pos = items.indexOf(tapped);
                  if (pos < 0) {
                    return;
                  }
                  Item currentItem = items.get(pos);
                  currentItem.isFavorite = false;
                  items.set(pos, currentItem);
                  notifyItemChanged(pos, currentItem);
                  WantlistUtils.updateItemInWantlist(context, wantlistId, currentItem);
                } else {
                  Log.d(TAG, "Unable to unfavorite item: " + item.id);
                }
              }
            });
          }
          break;
        case R.id.wishlist_menu_purchase_btn:
          v = purchasedBtn;
          // As with favorite, the tap toggles: an item not yet purchased gets a purchase request,
          // and any other item an unpurchase request.
          if (!item.isPurchased()) {
            purchasedBtn.setBackgroundResource(R.drawable.ic_menu_purchased_hover);
            activity.purchaseItem(wantlistId, item.id, new Callback<Void>() {
              @Override public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "Failure", t);
              }

              @Override public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                  final int pos = items.indexOf(tapped);
                  if (pos < 0) {
                    return;
                  }
                  Item currentItem = items.get(pos);
                  // On success, feedback is set to PURCHASED for a purchase, while the unpurchase
                  // path below writes an empty string.
                  currentItem.feedback = "PURCHASED";
                  items.set(pos, currentItem);
                  notifyItemChanged(pos, currentItem);
                  WantlistUtils.updateItemInWantlist(context, wantlistId, currentItem);
                } else {
                  Log.d(TAG, "Unable to mark as purchased for item: " + item);
                }
              }
            });

          } else {
            purchasedBtn.setBackgroundResource(R.drawable.ic_menu_purchase);
            activity.unpurchaseItem(wantlistId, item.id, new Callback<Void>() {
              @Override public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "Failure", t);
              }

              @Override public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                  final int pos = items.indexOf(tapped);
                  if (pos < 0) {
                    return;
                  }
                  Item currentItem = items.get(pos);
                  currentItem.feedback = "";
                  items.set(pos, currentItem);
                  notifyItemChanged(pos, currentItem);
                  WantlistUtils.updateItemInWantlist(context, wantlistId, currentItem);
                } else {
                  Log.d(TAG, "Unable to mark as unpurchased item:" + item.id);
                }
              }
            });
          }
          break;
        default:
          // Only the close button reaches default, since onClick is bound to exactly the five ids
          // handled here.
          v = closeBtn;
          closeBtn.setBackgroundResource(R.drawable.ic_menu_close_hover);
          break;
      }
      // The tapped button scales for 800 ms, and the menu closes only when that ends, so the hover
      // icon stays visible meanwhile. The item is then no longer selected, so a rebind keeps the
      // menu closed.
      AnimatorUtils.scaleImage(v, 800, new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation) {
          // nothing
        }

        @Override public void onAnimationEnd(Animation animation) {
          hideMenu(itemView);
          item.isSelected = false;
        }

        @Override public void onAnimationRepeat(Animation animation) {
          // nothing
        }
      });
    }


    /**
     * Before the menu shows, the favorite and purchase buttons get their highlighted icons when
     * the item already has that state.
     */
    void showMenu(View anchor) {
      if (item.isFavorite) {
        favoriteBtn.setBackgroundResource(R.drawable.ic_menu_favorite_hover);
      }
      if (item.isPurchased()) {
        purchasedBtn.setBackgroundResource(R.drawable.ic_menu_purchased_hover);
      }
      arcLayout.setVisibility(View.VISIBLE);

      List<Animator> animList = new ArrayList<>();

      // Every child of the arc starts on top of anchor and flies out to its laid-out place. All
      // the animators run together for 400 ms with an overshoot at the end.
      for (int i = 0, len = arcLayout.getChildCount(); i < len; i++) {
        animList.add(createShowItemAnimator(arcLayout.getChildAt(i), anchor));
      }

      AnimatorSet animSet = new AnimatorSet();
      animSet.setDuration(400);
      animSet.setInterpolator(new OvershootInterpolator());
      animSet.playTogether(animList);
      animSet.start();
    }

    void hideMenu(View anchor) {
      List<Animator> animList = new ArrayList<>();

      for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) {
        animList.add(createHideItemAnimator(arcLayout.getChildAt(i), anchor));
      }

      AnimatorSet animSet = new AnimatorSet();
      animSet.setDuration(400);
      animSet.setInterpolator(new AnticipateInterpolator());
      animSet.playTogether(animList);
      // Only after every child is back on the anchor is the arc hidden and each button's icon
      // reset. This clears the hover icons set by taps and by showMenu.
      animSet.addListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          arcLayout.setVisibility(View.INVISIBLE);
          deleteBtn.setBackgroundResource(R.drawable.ic_menu_delete);
          favoriteBtn.setBackgroundResource(R.drawable.ic_menu_favorite);
          purchasedBtn.setBackgroundResource(R.drawable.ic_menu_purchase);
          shareBtn.setBackgroundResource(R.drawable.ic_menu_share);
          closeBtn.setBackgroundResource(R.drawable.ic_menu_close);
        }
      });

      animSet.start();
    }

    private Animator createShowItemAnimator(View item, View anchor) {

      // getX includes any translation, so this offset runs from the child's current spot to the
      // anchor. For example, anchor x 0 and child x 120 give dx -120: the child starts 120 px left
      // of its place and moves back to 0.
      final float dx = anchor.getX() - item.getX();
      final float dy = anchor.getY() - item.getY();

      // Rotation is reset so each show spins from zero through two full turns.
      item.setRotation(0f);
      item.setTranslationX(dx);
      item.setTranslationY(dy);

      return ObjectAnimator.ofPropertyValuesHolder(item, AnimatorUtils.rotation(0f, 720f),
          AnimatorUtils.translationX(dx, 0f), AnimatorUtils.translationY(dy, 0f));
    }

    private Animator createHideItemAnimator(final View item, View anchor) {
      final float dx = anchor.getX() - item.getX();
      final float dy = anchor.getY() - item.getY();

      // Reverses the show animation: the child spins back from 720 to 0 degrees while moving from
      // its place onto the anchor.
      Animator anim = ObjectAnimator.ofPropertyValuesHolder(item, AnimatorUtils.rotation(720f, 0f),
          AnimatorUtils.translationX(0f, dx), AnimatorUtils.translationY(0f, dy));

      anim.addListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);

          // Translation is cleared once the child sits on the anchor. If it were left, the next
          // showMenu would read getX at the anchor and compute a zero offset, and the buttons
          // would not fly out.
          item.setTranslationX(0f);
          item.setTranslationY(0f);

        }
      });

      return anim;
    }
  }
}
