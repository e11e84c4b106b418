/*
 * Shows a friend's wishlist items in a RecyclerView and lets the user act on an item through a
 * pop-up arc menu. onCreateViewHolder inflates the layout whose id getItemViewType returns, and
 * onBindViewHolder fills an ItemHolder from the Item at that position, choosing a favorite,
 * suggested-by, purchased-by or plain look. A tap opens the item's detail screen; a long press
 * toggles the menu, whose buttons ask FriendWantlistActivity to delete, purchase or unpurchase and
 * then update mItems and notify the adapter when the server answers. Every holder shares the
 * adapter's list, wishlist id and stored user, and the context must be a FriendWantlistActivity.
 */
package com.brabetia.android.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity;
import com.brabetia.android.activity.FriendWantlistActivity;
import com.brabetia.android.activity.ItemDetailActivity;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Purchased;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.AnimatorUtils;
import com.brabetia.android.util.ShareUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.UserUtils;
import com.ogaclejapan.arclayout.ArcLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendWishlistAdapter extends RecyclerView.Adapter<FriendWishlistAdapter.ItemHolder> {

    public static final String TAG = "FriendWishlistAdapter";
    private final Context mContext;
    /**
     * The caller's list itself is stored, so removals and updates made in the server callbacks
     * also change that list.
     */
    private final List<Item> mItems;
    /**
     * Sent with every delete, purchase and unpurchase request and passed to the detail screen as
     * wantlist_id.
     */
    private final Long mWishlistId;
    /**
     * Read from storage once here; decides which menu buttons appear and fills in purchasedBy
     * after a purchase.
     */
    private final User mUser;
    private final FriendWantlistActivity mActivity;

    public FriendWishlistAdapter(Context context, Long id, List<Item> items) {
        this.mContext = context;
        this.mWishlistId = id;
        this.mItems = items;
        this.mUser = StorageUtils.getUser(context.getApplicationContext());
        // The cast fails at construction, with a message naming the needed activity, instead of at
        // the first menu tap.
        try {
            this.mActivity = (FriendWantlistActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must be FriendWantlistActivity.");
        }
    }


    @Override
    public int getItemCount() {
        return this.mItems.size();
    }

    /**
     * The item's id serves as the stable id; RecyclerView uses it only if the adapter enables
     * stable ids.
     */
    @Override
    public long getItemId(int position) {
        return mItems.get(position).id;
    }

    /**
     * Every row has the same type, and the type value is the layout resource id itself, which
     * onCreateViewHolder inflates directly.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.item_gift_item;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final Item item = mItems.get(position);

        // Menu clicks act on holder.item, so it must be replaced on every bind. An empty image
        // loads nothing, so the placeholder shows.
        holder.item = item;
        Picasso.with(mContext).load(TextUtils.isEmpty(item.image) ? null : item.image).placeholder(R.drawable.ic_default).into(holder.image);
        holder.title.setText(item.name);

        // Only an icon marks that notes exist; their text is not shown in the row.
        if (!TextUtils.isEmpty(item.notes)) {
            holder.notes.setVisibility(View.VISIBLE);
        } else {
            holder.notes.setVisibility(View.GONE);
        }

        holder.price.setText(item.price);

        // A new listener on each bind captures this position's item; isLoved is set on the shared
        // Item before it goes into the intent, so the flag also stays on the list entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.isLoved = true;
                Intent intent = new Intent(mContext, ItemDetailActivity.class);
                intent.putExtra("item", item);
                intent.putExtra("wantlist_id", mWishlistId);
                mContext.startActivity(intent);
            }
        });

        // The arc menu's visibility is the toggle state: anything but VISIBLE counts as hidden, so
        // after hideMenu leaves it INVISIBLE the next long press opens it again. Returning true
        // consumes the press so no tap follows.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (holder.arcLayout.getVisibility() == View.VISIBLE) {
                    item.isSelected = false;
                    holder.hideMenu(view);
                } else {
                    item.isSelected = true;
                    holder.showMenu(view);
                }
                return true;
            }
        });

        // A recycled holder may still show another row's open menu or selection, so both are reset
        // to GONE on every bind.
        holder.arcLayout.setVisibility(View.GONE);
        holder.selectedLayout.setVisibility(View.GONE);
        // The overlay needs both a non-empty feedback string and a purchased item; the purchase
        // callback writes feedback and unpurchase empties it.
        if (!TextUtils.isEmpty(item.feedback) && item.isPurchased()) {
            holder.feedbackLayout.setVisibility(View.VISIBLE);
        } else {
            holder.feedbackLayout.setVisibility(View.GONE);
        }

        // The branches are tried in order and each sets feedbackImage, the recommended strip and
        // the favorite look, so nothing from a recycled row carries over. For example, an item
        // that is not a favorite, has addedBy set, is purchased and has purchasedBy set skips the
        // second branch and shows the purchased-by strip.
        if (item.isFavorite) {
            holder.feedbackImage.setImageResource(R.drawable.ic_feedback_favorite);
            holder.feedbackImage.setVisibility(View.VISIBLE);

            holder.showRecommended(false);
            holder.showFavorite(true);
        } else if (item.addedBy != null && !item.isPurchased()) {
            int color = UserUtils.getAvatarColorForUser(mContext, item.addedBy.name);
            // The initials drawable is the placeholder until profileImg loads; this cast requires
            // the context to also be a BaseActivity.
            Drawable drawable = ((BaseActivity) mContext).getUserInitialImage(
                    item.addedBy.name, color, 32, 15);
            Picasso.with(mContext).load(item.addedBy.profileImg)
                    .placeholder(drawable).into(holder.recommendedByImg);
            holder.recommendedByTitle.setText(R.string.suggested_by);
            holder.recommendedByName.setText(item.addedBy.name);

            holder.showRecommended(true);
            holder.showFavorite(false);
            holder.feedbackImage.setVisibility(View.GONE);
        } else if (item.isPurchased() && item.purchasedBy != null){
            int color = UserUtils.getAvatarColorForUser(mContext, item.purchasedBy.name);
            Drawable drawable = ((BaseActivity) mContext).getUserInitialImage(
                    item.purchasedBy.name, color, 32, 15);
            Picasso.with(mContext).load(item.purchasedBy.profileImg).placeholder(drawable).into(holder.recommendedByImg);
            holder.recommendedByTitle.setText(R.string.purchased_by);
            holder.recommendedByName.setText(item.purchasedBy.name);

            holder.feedbackImage.setVisibility(View.GONE);
            holder.showRecommended(true);
            holder.showFavorite(false);
        } else {
            holder.feedbackImage.setVisibility(View.GONE);
            holder.showRecommended(false);
            holder.showFavorite(false);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType; with attachToRoot false the row gets
        // layout params from parent but is attached later by RecyclerView.
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        return new ItemHolder(rowView);
    }

    /**
     * Not static, so the holder can reach the adapter's list, activity, user, wishlist id and
     * notify methods.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wishlist_menu_layout)
        ArcLayout arcLayout;

        @BindView(R.id.wishlist_menu_close_btn)
        Button closeBtn;

        @BindView(R.id.wishlist_menu_delete_btn)
        Button deleteBtn;

        @BindView(R.id.wishlist_menu_purchase_btn)
        Button purchasedBtn;

        @BindView(R.id.wishlist_menu_share_btn)
        Button shareBtn;

        @BindView(R.id.wishlist_item_img)
        ImageView image;

        @BindView(R.id.wishlist_item_feedback_img)
        ImageView feedbackImage;

        @BindView(R.id.wishlist_notes)
        ImageView notes;

        @BindView(R.id.wishlist_recommended_by)
        ImageView recommendedByImg;

        @BindView(R.id.wishlist_item_title)
        TextView title;

        @BindView(R.id.wishlist_item_price)
        TextView price;

        @BindView(R.id.wishlist_recommended_title)
        TextView recommendedByTitle;

        @BindView(R.id.wishlist_recommended_by_name)
        TextView recommendedByName;

        @BindView(R.id.wishlist_separator)
        View separator;

        @BindView(R.id.wishlist_recommended_layout)
        LinearLayout recommendLayout;

        @BindView(R.id.wishlist_item_feedback_purchased_layout)
        RelativeLayout feedbackLayout;

        @BindView(R.id.wishlist_item_selected_layout)
        RelativeLayout selectedLayout;

        @BindView(R.id.wishlist_item_relativelayout)
        RelativeLayout itemLayout;


        /**
         * The item currently bound; replaced by onBindViewHolder and read by onClick and showMenu.
         */
        Item item;

        ItemHolder(View view) {
            super(view);
            // Fills the @BindView fields and routes the four menu buttons' clicks to onClick.
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.wishlist_menu_close_btn, R.id.wishlist_menu_delete_btn,
                R.id.wishlist_menu_purchase_btn, R.id.wishlist_menu_share_btn})
        public void onClick(Button view) {
            Button btn;
            // The server's answer acts on the tapped item, as the holder may show another row by
            // then.
            final Item tapped = item;
            switch (view.getId()) {
                case R.id.wishlist_menu_delete_btn:
                    btn = deleteBtn;
                    btn.setBackgroundResource(R.drawable.ic_menu_delete_hover);
                    // Only the request starts here; the row is removed in the callback, so a
                    // failed request leaves the list as it was.
                    mActivity.deleteItem(mWishlistId, item.id, new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.isSuccessful()) {
                                // The tapped item's position is looked up when the response
                                // arrives, because rows may have shifted. A negative value means
                                // the item is gone, so nothing is touched.
                                int position = mItems.indexOf(tapped);
                                if (position >= 0) {
                                    mItems.remove(position);
                                    notifyItemRemoved(position);
                                }
                            } else {
                                Log.d(TAG, "Unable to delete the item id: " + item.id);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.e(TAG, "Failure", t);
                        }
                    });
                    break;
                case R.id.wishlist_menu_purchase_btn:
                    btn = purchasedBtn;
                    // The same button toggles. showMenu hides it when the item is purchased but
                    // isPurchasedByUser(mUser) is false, so the unpurchase branch is only
                    // reachable for items this user bought.
                    if (!item.isPurchased()) {
                        btn.setBackgroundResource(R.drawable.ic_menu_purchased_hover);
                        mActivity.purchaseItem(mWishlistId, item.id, new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (response.isSuccessful()) {
                                    int position = mItems.indexOf(tapped);
                                    if (position < 0) {
                                        return;
                                    }
                                    // The list entry is changed in place so the next bind sees the
                                    // purchase; the purchaser is built from mUser rather than read
                                    // back from the server.
                                    Item updateItem = mItems.get(position);
                                    updateItem.feedback = "PURCHASED";
                                    updateItem.purchasedBy = new Purchased();
                                    updateItem.purchasedBy.id = mUser.userId;
                                    updateItem.purchasedBy.name = mUser.name;
                                    updateItem.purchasedBy.profileImg = mUser.profileImg;
                                    updateItem.purchasedBy.isConnected = false;

                                    // The item is passed as a payload, but with no payload-aware
                                    // onBindViewHolder overridden, RecyclerView runs the full
                                    // bind.
                                    notifyItemChanged(position, updateItem);
                                } else {
                                    Log.d(TAG, "Purchase item failed: " + response.message());
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.e(TAG, "Failure", t);
                            }
                        });
                    } else {
                        btn.setBackgroundResource(R.drawable.ic_menu_purchase);
                        mActivity.unpurchaseItem(mWishlistId, item.id, new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (response.isSuccessful()) {
                                    int position = mItems.indexOf(tapped);
                                    if (position < 0) {
                                        return;
                                    }
                                    Item updateItem = mItems.get(position);
                                    // Empty feedback makes the next bind hide the feedback
                                    // overlay.
                                    updateItem.feedback = "";
                                    updateItem.purchasedBy = null;
                                    notifyItemChanged(position, updateItem);
                                } else {
                                    Log.d(TAG, "Unpurchase item failed: "
                                            + response.message());
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.e(TAG, "Failure", t);
                            }
                        });
                    }
                    break;
                case R.id.wishlist_menu_share_btn:
                    btn = shareBtn;
                    btn.setBackgroundResource(R.drawable.ic_menu_share_hover);
                    // Sharing happens at once, with no server call.
                    ShareUtils.shareItem(mActivity, item);
                    break;
                // The annotation lists four ids, so only the close button reaches this case; it
                // just closes the menu.
                default:
                    btn = closeBtn;
                    btn.setBackgroundResource(R.drawable.ic_menu_close_hover);
                    break;
            }
            // Every case ends here: the tapped button runs scaleImage's animation and the menu
            // hides when that ends, without waiting for any server reply.
            AnimatorUtils.scaleImage(btn, 800, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideMenu(itemView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        /**
         * Spins a menu button from 720 to 0 degrees while sliding it by the anchor's offset. dx
         * and dy are anchor position minus button position, each from getX/getY; with the anchor
         * at x 0 and the button at x 120, dx is -120 and the button slides 120 px left.
         */
        private Animator createHideItemAnimator(final View item, View anchor) {
            final float dx = anchor.getX() - item.getX();
            final float dy = anchor.getY() - item.getY();

            Animator anim = ObjectAnimator.ofPropertyValuesHolder(
                    item,
                    AnimatorUtils.rotation(720f, 0f),
                    AnimatorUtils.translationX(0f, dx),
                    AnimatorUtils.translationY(0f, dy)
            );

            // Translation is cleared once hiding ends, so the buttons rest at their layout
            // positions while the menu is hidden.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    item.setTranslationX(0f);
                    item.setTranslationY(0f);
                }
            });

            return anim;
        }

        /**
         * The button is moved to the anchor offset before the animator starts, so it does not
         * flash at its final spot; it then returns to zero translation while turning from 0 to 720
         * degrees.
         */
        private Animator createShowItemAnimator(View item, View anchor) {
            final float dx = anchor.getX() - item.getX();
            final float dy = anchor.getY() - item.getY();

            item.setRotation(0f);
            item.setTranslationX(dx);
            item.setTranslationY(dy);

            Animator anim = ObjectAnimator.ofPropertyValuesHolder(
                    item,
                    AnimatorUtils.rotation(0f, 720f),
                    AnimatorUtils.translationX(dx, 0f),
                    AnimatorUtils.translationY(dy, 0f)
            );

            return anim;
        }

        void hideMenu(View item) {
            List<Animator> animList = new ArrayList<>();

            // Children are added in reverse, but playTogether starts them all at once, so the
            // order does not change timing.
            for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) {
                animList.add(createHideItemAnimator(arcLayout.getChildAt(i), item));
            }

            AnimatorSet animSet = new AnimatorSet();
            animSet.setDuration(400);
            animSet.setInterpolator(new AnticipateInterpolator());
            animSet.playTogether(animList);
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The menu is left INVISIBLE, which the long-press check treats as hidden.
                    // Backgrounds are reset only after the animation, so the tapped button keeps
                    // its hover look while it flies back.
                    arcLayout.setVisibility(View.INVISIBLE);
                    deleteBtn.setBackgroundResource(R.drawable.ic_menu_delete);
                    purchasedBtn.setBackgroundResource(R.drawable.ic_menu_purchase);
                    shareBtn.setBackgroundResource(R.drawable.ic_menu_share);
                    closeBtn.setBackgroundResource(R.drawable.ic_menu_close);
                }
            });
            animSet.start();
        }

        void showMenu(View anchor) {
            // Button visibility is set before the menu shows: purchasedBtn shows the hover icon
            // when this user bought the item, is hidden when someone else did, and otherwise keeps
            // the plain icon hideMenu set; deleteBtn shows only for items this user added.
            purchasedBtn.setVisibility(View.VISIBLE);
            if (item.isPurchased()) {
                if (item.isPurchasedByUser(mUser)) {
                    purchasedBtn.setBackgroundResource(R.drawable.ic_menu_purchased_hover);
                } else {
                    purchasedBtn.setVisibility(View.GONE);
                }
            }
            if (item.isAddedByUser(mUser)) {
                deleteBtn.setVisibility(View.VISIBLE);
            } else {
                deleteBtn.setVisibility(View.GONE);
            }
            arcLayout.setVisibility(View.VISIBLE);

            List<Animator> animList = new ArrayList<>();

            for (int i = 0, len = arcLayout.getChildCount(); i < len; i++) {
                animList.add(createShowItemAnimator(arcLayout.getChildAt(i), anchor));
            }

            AnimatorSet animSet = new AnimatorSet();
            animSet.setDuration(400);
            // OvershootInterpolator carries the buttons slightly past their spots before settling,
            // mirroring the AnticipateInterpolator pull-back in hideMenu.
            animSet.setInterpolator(new OvershootInterpolator());
            animSet.playTogether(animList);
            animSet.start();
        }

        /**
         * Both branches set the background and the price color, so a recycled row never keeps the
         * favorite look.
         */
        public void showFavorite(boolean showFavorite) {
            if (showFavorite) {
                itemLayout.setBackgroundColor(Color.rgb(247, 192, 0));
                price.setTextColor(Color.parseColor("#ff333333"));
            } else {
                itemLayout.setBackgroundColor(Color.WHITE);
                price.setTextColor(Color.parseColor("#ff29D5BF"));
            }
        }

        /**
         * The separator and the recommended strip are always shown or hidden together.
         */
        public void showRecommended(boolean showRecommended) {
            if (showRecommended) {
                separator.setVisibility(View.VISIBLE);
                recommendLayout.setVisibility(View.VISIBLE);
            } else {
                separator.setVisibility(View.GONE);
                recommendLayout.setVisibility(View.GONE);
            }
        }
    }
}
