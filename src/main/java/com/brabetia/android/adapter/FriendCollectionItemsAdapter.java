/*
 * Shows a friend's wishlist items as RecyclerView rows and lets the current user act on them from
 * a radial ArcLayout menu. onCreateViewHolder inflates the layout id that getItemViewType returns.
 * onBindViewHolder fills a CollectionItemHolder from the shared items list and restores whether
 * that item's menu is open from Item.isSelected. A long press opens or closes the menu with
 * fly-out animations. A menu tap sends a delete, favorite or purchase request through the host
 * BaseActivity, and the Retrofit callback then edits the same items list and notifies the adapter.
 * Tapping a row opens ItemDetailActivity for that item.
 */
package com.brabetia.android.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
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
import com.brabetia.android.domain.Purchased;
import com.brabetia.android.domain.User;
import com.brabetia.android.ui.CircleTransformation;
import com.brabetia.android.util.AnimatorUtils;
import com.brabetia.android.util.ShareUtils;
import com.brabetia.android.util.UserUtils;
import com.ogaclejapan.arclayout.ArcLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendCollectionItemsAdapter extends RecyclerView.Adapter<FriendCollectionItemsAdapter.CollectionItemHolder> {

    /**
     * Tag for the log lines written by the request callbacks in onClick.
     */
    private static final String TAG = "WantlistItemsAdapter";
    /**
     * context and activity refer to the same object. activity is the cast form, used for server
     * requests and sharing, and context is used for resources, Picasso and starting activities.
     */
    private final Context context;
    private BaseActivity activity;
    /**
     * This is the caller's list itself, not a copy. A successful delete removes the entry here, so
     * the caller's list shrinks as well.
     */
    private final List<Item> items;
    /**
     * Sent with every menu request and put into the detail screen's intent as "wantlist_id".
     */
    private final Long wantlistId;
    /**
     * The signed-in user. Its userId is compared with the purchaser's id and passed to
     * isAddedByUser in showMenu, and its details become the purchaser when a purchase succeeds.
     */
    private User user;

    /**
     * Colors are resolved once in the constructor, so binding a row never looks them up again.
     */
    private int colorAccent;
    private int colorFavorite;
    private int colorPrimary;
    private int textColorPrimary;

    /**
     * The context must be a BaseActivity. Otherwise the constructor throws a ClassCastException
     * whose message names the context.
     */
    public FriendCollectionItemsAdapter(final Context context, final User user, final Long wantlistId, final List<Item> items) {
        super();
        this.context = context;
        this.user = user;
        this.items = items;
        this.wantlistId = wantlistId;
        try {
            this.activity = (BaseActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " needs to extend BaseActivity.");
        }

        this.colorAccent = ContextCompat.getColor(context, R.color.colorAccent);
        this.colorFavorite = ContextCompat.getColor(context, R.color.favoriteColor);
        // colorPrimary holds white and is used as the plain row background that a favorite row
        // overrides.
        this.colorPrimary = ContextCompat.getColor(context, android.R.color.white);
        this.textColorPrimary = ContextCompat.getColor(context, R.color.textColorPrimary);
    }

    @Override
    public int getItemCount() {
        // The count follows the list size, so every removal from items must be followed by
        // notifyItemRemoved, as the delete callback does.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type. Returning the layout id itself lets onCreateViewHolder
        // inflate it straight from viewType.
        return R.layout.item_friend_wishlist_item;
    }

    @Override
    public void onBindViewHolder(final CollectionItemHolder holder, final int position) {
        final Item item = items.get(position);
        // The holder keeps the item it is showing, so showMenu and onClick read the flags of the
        // right entry.
        holder.item = item;

        // item.name must not be null, because trim is called on it.
        holder.title.setText(item.name.trim());
        holder.price.setText(item.price);

        // Thumbnail first, then the small image, then the full image. Null and empty strings count
        // as missing. When all three are missing nothing loads and the row's image is cleared.
        String imageUrl = (!TextUtils.isEmpty(item.imageThumb)) ? item.imageThumb :
                (!TextUtils.isEmpty(item.imageSmall)) ? item.imageSmall : item.image;

        Picasso.with(context).load(TextUtils.isEmpty(imageUrl) ? null : imageUrl).into(holder.image);

        // Listeners are set again on each bind, so they capture this row's item and holder rather
        // than those of an earlier binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The love flag is set on the instance that stays in the list, and the same
                // instance goes into the intent.
                item.isLoved = true;
                Intent intent = new Intent(context, ItemDetailActivity.class);
                intent.putExtra("item", item);
                intent.putExtra("wantlist_id", wantlistId);
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu's current visibility decides the toggle. isSelected records the new
                // state so that the check below reopens or closes the menu when the row is bound
                // again. Returning true consumes the press, so the click listener does not also
                // open the detail screen.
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

        // Rebinding shows or hides the menu at once, with no animation.
        if (item.isSelected) {
            holder.arcLayout.setVisibility(View.VISIBLE);
        } else {
            holder.arcLayout.setVisibility(View.GONE);
        }

        // Every row first returns to the plain look: white background, accent price, hidden
        // feedback icon and hidden purchased layout. Holders are reused, so without this reset a
        // favorite row's colors would stay on the next item bound to the same holder.
        holder.feedbackImg.setVisibility(View.INVISIBLE);
        holder.price.setTextColor(colorAccent);
        holder.purchasedLayout.setVisibility(View.INVISIBLE);
        holder.relativeLayout.setBackgroundColor(colorPrimary);
        if (item.isFavorite) {
            holder.relativeLayout.setBackgroundColor(colorFavorite);
            holder.price.setTextColor(textColorPrimary);
            holder.feedbackImg.setVisibility(View.VISIBLE);
            holder.feedbackImg.setImageResource(R.drawable.ic_feedback_favorite);
        }

        // The purchaser is shown in preference to the person who suggested the item. Each avatar
        // gets an initials drawable, colored from the person's name, as a placeholder while
        // Picasso loads the profile image and crops it to a circle. When neither person is set,
        // this part of the row is not updated here.
        if (item.isPurchased() && item.purchasedBy != null) {
            holder.purchasedLayout.setVisibility(View.VISIBLE);

            final int color = UserUtils.getAvatarColorForUser(context, item.purchasedBy.name);
            Drawable userInitial = ((BaseActivity) context).getUserInitialImage(item.purchasedBy.name, color, 32, 15);
            Picasso.with(context).load(item.purchasedBy.profileImg).placeholder(userInitial)
                    .transform(new CircleTransformation()).into(holder.recommendedBy);
            holder.recommendedTitle.setText(context.getString(R.string.purchased_by));
            holder.recommendedName.setText(item.purchasedBy.name);
        } else if (item.addedBy != null) {
            final int color = UserUtils.getAvatarColorForUser(context, item.addedBy.name);
            Drawable userInitial = ((BaseActivity) context).getUserInitialImage(item.addedBy.name, color, 32, 15);
            Picasso.with(context).load(item.addedBy.profileImg).placeholder(userInitial)
                    .transform(new CircleTransformation()).into(holder.recommendedBy);
            holder.recommendedTitle.setText(context.getString(R.string.suggested_by));
            holder.recommendedName.setText(item.addedBy.name);
        }
    }

    @Override
    public CollectionItemHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The inflated view is not attached to the parent (false), because RecyclerView adds row
        // views itself.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return new CollectionItemHolder(view);
    }

    class CollectionItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wishlist_menu_layout)
        ArcLayout arcLayout;
        @BindView(R.id.wishlist_recommended_by)
        ImageView recommendedBy;

        @BindView(R.id.wishlist_menu_close_btn)
        Button closeBtn;
        @BindView(R.id.wishlist_menu_delete_btn)
        Button deleteBtn;
        @BindView(R.id.wishlist_menu_favorite_btn)
        Button favoriteBtn;
        @BindView(R.id.wishlist_menu_purchase_btn)
        Button purchasedBtn;
        @BindView(R.id.wishlist_menu_share_btn)
        Button shareBtn;

        @BindView(R.id.wishlist_item_img)
        ImageView image;
        @BindView(R.id.wishlist_item_feedback_img)
        ImageView feedbackImg;
        @BindView(R.id.wishlist_item_feedback_purchased_layout)
        RelativeLayout purchasedLayout;
        @BindView(R.id.wishlist_item_relativelayout)
        RelativeLayout relativeLayout;
        @BindView(R.id.wishlist_item_price)
        TextView price;
        @BindView(R.id.wishlist_item_title)
        TextView title;

        @BindView(R.id.wishlist_recommended_title)
        TextView recommendedTitle;
        @BindView(R.id.wishlist_recommended_by_name)
        TextView recommendedName;

        /**
         * Replaced on every bind. Callbacks that outlive a rebind read it through the tapped copy
         * in onClick.
         */
        Item item;

        CollectionItemHolder(final View itemView) {
            super(itemView);
            // Binding fills the @BindView fields and wires the five menu buttons to onClick.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sets the menu icons and button visibility from the item's state, makes the menu visible,
         * and then flies every child of the menu in from the given view.
         */
        void showMenu(View view) {
            if (item.isFavorite) {
                favoriteBtn.setBackgroundResource(R.drawable.ic_menu_favorite_hover);
            }

            // There are three cases. If the current user is the recorded purchaser, the button is
            // shown with the hover icon so the purchase can be undone. If the item is purchased
            // otherwise, including with no purchaser recorded, the button is hidden. If the item
            // is not purchased, the button is shown.
            if (item.isPurchased() && item.purchasedBy != null && item.purchasedBy.id.equals(user.userId)) {
                purchasedBtn.setVisibility(View.VISIBLE);
                purchasedBtn.setBackgroundResource(R.drawable.ic_menu_purchased_hover);
            } else if (item.isPurchased()) {
                purchasedBtn.setVisibility(View.GONE);
            } else {
                purchasedBtn.setVisibility(View.VISIBLE);
            }

            // Only items that isAddedByUser reports as added by the current user offer the delete
            // button.
            deleteBtn.setVisibility(item.isAddedByUser(user) ? View.VISIBLE : View.GONE);
            arcLayout.setVisibility(View.VISIBLE);

            // One animator is built per menu child, and all of them run together for 400 ms. The
            // overshoot interpolator carries each child slightly past its place before it settles.
            List<Animator> animList = new ArrayList<>();

            for (int i = 0, len = arcLayout.getChildCount(); i < len; i++) {
                animList.add(createShowItemAnimator(arcLayout.getChildAt(i), view));
            }

            AnimatorSet animSet = new AnimatorSet();
            animSet.setDuration(400);
            animSet.setInterpolator(new OvershootInterpolator());
            animSet.playTogether(animList);
            animSet.start();
        }

        /**
         * Flies every menu child back toward the given view and hides the menu only after the
         * animation ends, so the children stay visible while they move.
         */
        void hideMenu(final View view) {

            List<Animator> animList = new ArrayList<>();

            // The list is built from the last child to the first, but playTogether starts all the
            // animators at the same moment.
            for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) {
                animList.add(createHideItemAnimator(arcLayout.getChildAt(i), view));
            }

            AnimatorSet animSet = new AnimatorSet();
            animSet.setDuration(400);
            // The anticipate interpolator moves each child back a little before it leaves.
            animSet.setInterpolator(new AnticipateInterpolator());
            animSet.playTogether(animList);
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The menu stays invisible until the next showMenu. The hover icons set by
                    // showMenu or onClick are reset, so the next opening starts from the plain
                    // icons.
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

        /**
         * Computes the offset from the child to the target view with getX/getY. For example, with
         * the target at x=0 and the child at x=120, dx is -120: the child starts 120 px to the
         * left and slides back to its laid-out spot.
         */
        private Animator createShowItemAnimator(View item, View targetView) {

            float dx = targetView.getX() - item.getX();
            float dy = targetView.getY() - item.getY();

            // The child is placed at the offset with no rotation before the animation runs, so it
            // starts from the target view and not from its laid-out spot.
            item.setRotation(0f);
            item.setTranslationX(dx);
            item.setTranslationY(dy);

            // The rotation of 0 to 720 degrees gives two full turns while both translations return
            // to 0.
            Animator anim = ObjectAnimator.ofPropertyValuesHolder(
                    item,
                    AnimatorUtils.rotation(0f, 720f),
                    AnimatorUtils.translationX(dx, 0f),
                    AnimatorUtils.translationY(dy, 0f)
            );

            return anim;
        }

        /**
         * Mirrors the show animator: the child turns from 720 back to 0 degrees while it slides
         * from its spot out to the same offset.
         */
        private Animator createHideItemAnimator(final View item, View targetView) {

            float dx = targetView.getX() - item.getX();
            float dy = targetView.getY() - item.getY();

            Animator anim = ObjectAnimator.ofPropertyValuesHolder(
                    item,
                    AnimatorUtils.rotation(720f, 0f),
                    AnimatorUtils.translationX(0f, dx),
                    AnimatorUtils.translationY(0f, dy)
            );

            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Clearing the translation puts the hidden child back at its laid-out spot.
                    // showMenu then sets its own start offset on the next opening.
                    item.setTranslationX(0f);
                    item.setTranslationY(0f);
                }
            });

            return anim;

        }

        /**
         * One handler serves all five menu buttons and picks the action by view id. The close
         * button falls to the default case.
         */
        @OnClick({R.id.wishlist_menu_close_btn, R.id.wishlist_menu_delete_btn,
                R.id.wishlist_menu_favorite_btn, R.id.wishlist_menu_purchase_btn,
                R.id.wishlist_menu_share_btn})
        public void onClick(Button view) {
            // The tapped button, which gets the scale animation after its action is started.
            Button selected;
            // The server's answer acts on the tapped item, as the holder may show another row by
            // then.
            final Item tapped = item;
            switch (view.getId()) {
                case R.id.wishlist_menu_delete_btn:
                    selected = deleteBtn;
                    deleteBtn.setBackgroundResource(R.drawable.ic_menu_delete_hover);

                    // The hover icon changes at once. The request goes through the host activity,
                    // and the list changes only when the server reports success.
                    activity.deleteItem(wantlistId, item.id, new Callback<Void>() {
                        @Override
                        public void onResponse(final Call<Void> call, final Response<Void> response) {
                            if (response.isSuccessful()) {
                                // The tapped item's position is looked up when the response
                                // arrives, because rows may have moved since the tap. A negative
                                // position means the item has left the list, so the list is left
                                // untouched.
                                final int position = items.indexOf(tapped);
                                if (position >= 0) {
                                    items.remove(position);
                                    notifyItemRemoved(position);
                                }
                            } else {
                                Log.d(TAG, "Unable to delete item: " + item.id);
                            }
                        }

                        @Override
                        public void onFailure(final Call<Void> call, final Throwable t) {
                            Log.e(TAG, "Failure", t);
                        }
                    });
                    break;
                case R.id.wishlist_menu_favorite_btn:
                    selected = favoriteBtn;
                    // The current flag decides the direction: an unfavorited item is favorited,
                    // otherwise it is unfavorited. The icon changes right away, but
                    // item.isFavorite changes only in the success callback.
                    if (!item.isFavorite) {
                        favoriteBtn.setBackgroundResource(R.drawable.ic_menu_favorite_hover);

                        activity.favoriteItem(wantlistId, item.id, new Callback<Void>() {
                            @Override
                            public void onResponse(final Call<Void> call, final Response<Void> response) {
                                if (response.isSuccessful()) {
                                    final int position = items.indexOf(tapped);
                                    if (position >= 0) {
                                        final Item currentItem = items.get(position);
                                        currentItem.isFavorite = true;
                                        // The flag is set on the instance the row's holder holds,
                                        // so the next menu open reads it. onBindViewHolder ignores
                                        // the payload, so the whole row rebinds.
                                        notifyItemChanged(position, currentItem);
                                    }
                                } else {
                                    Log.d(TAG, "Unable to favorite item: " + item.id);
                                }
                            }

                            @Override
                            public void onFailure(final Call<Void> call, final Throwable t) {
                                Log.e(TAG, "Failure", t);
                            }
                        });
                    } else {
                        favoriteBtn.setBackgroundResource(R.drawable.ic_menu_favorite);

                        activity.unfavoriteItem(wantlistId, item.id, new Callback<Void>() {
                            @Override
                            public void onResponse(final Call<Void> call, final Response<Void> response) {
                                if (response.isSuccessful()) {
                                    final int position = items.indexOf(tapped);
                                    if (position >= 0) {
                                        final Item currentItem = items.get(position);
                                        currentItem.isFavorite = false;
                                        notifyItemChanged(position, currentItem);
                                    }
                                } else {
                                    Log.d(TAG, "Unable to unfavorite item: " + item.id);
                                }
                            }

                            @Override
                            public void onFailure(final Call<Void> call, final Throwable t) {
                                Log.e(TAG, "Failure", t);
                            }
                        });
                    }
                    break;
                case R.id.wishlist_menu_purchase_btn:
                    selected = purchasedBtn;
                    // isPurchased decides the direction, just as the favorite flag does above. A
                    // success callback edits the item found again in the list by indexOf.
                    if (!item.isPurchased()) {
                        purchasedBtn.setBackgroundResource(R.drawable.ic_menu_purchased_hover);

                        activity.purchaseItem(wantlistId, item.id, new Callback<Void>() {
                            @Override
                            public void onResponse(final Call<Void> call, final Response<Void> response) {
                                if (response.isSuccessful()) {
                                    final int position = items.indexOf(tapped);
                                    if (position >= 0) {
                                        final Item currentItem = items.get(position);
                                        // The current user is recorded as purchaser, so the rebind
                                        // shows the purchased-by block with this user's avatar,
                                        // and showMenu's first case gives this user the undo
                                        // button.
                                        currentItem.feedback = "PURCHASED";
                                        currentItem.purchasedBy = new Purchased();
                                        currentItem.purchasedBy.id = user.userId;
                                        currentItem.purchasedBy.name = user.name;
                                        currentItem.purchasedBy.profileImg = user.profileImg;
                                        notifyItemChanged(position, currentItem);
                                    }
                                } else {
                                    Log.d(TAG, "Unable to mark as purchased item: " + item.id);
                                }
                            }

                            @Override
                            public void onFailure(final Call<Void> call, final Throwable t) {
                                Log.e(TAG, "Failure", t);
                            }
                        });
                    } else {
                        purchasedBtn.setBackgroundResource(R.drawable.ic_menu_purchase);

                        activity.unpurchaseItem(wantlistId, item.id, new Callback<Void>() {
                            @Override
                            public void onResponse(final Call<Void> call, final Response<Void> response) {
                                if (response.isSuccessful()) {
                                    final int position = items.indexOf(tapped);
                                    if (position >= 0) {
                                        final Item currentItem = items.get(position);
                                        // The feedback and purchaser are cleared. With purchasedBy
                                        // null, the rebind cannot take onBindViewHolder's
                                        // purchaser branch.
                                        currentItem.feedback = "";
                                        currentItem.purchasedBy = null;
                                        notifyItemChanged(position, currentItem);
                                    }
                                } else {
                                    Log.d(TAG, "Unable to mark not as purchased item: " + item.id);
                                }
                            }

                            @Override
                            public void onFailure(final Call<Void> call, final Throwable t) {
                                Log.e(TAG, "Failure", t);
                            }
                        });
                    }
                    break;
                case R.id.wishlist_menu_share_btn:
                    selected = shareBtn;
                    shareBtn.setBackgroundResource(R.drawable.ic_menu_share_hover);

                    // Sharing makes no server call. It hands the item to ShareUtils together with
                    // the activity.
                    ShareUtils.shareItem(activity, item);

                    break;
                default:
                    // Only five ids are wired to this handler and four have their own cases, so
                    // the default case is reached by the close button.
                    selected = closeBtn;
                    closeBtn.setBackgroundResource(R.drawable.ic_menu_close_hover);
                    break;
            }

            // The tapped button scales for 800 ms. When the scaling ends the menu hides and
            // isSelected is cleared, so a later rebind keeps the menu closed. A request's reply
            // may arrive before or after this point.
            AnimatorUtils.scaleImage(selected, 800L, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    hideMenu(itemView);
                    item.isSelected = false;
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }
            });
        }

    }
}
