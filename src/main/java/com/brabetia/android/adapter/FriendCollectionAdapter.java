/*
 * Shows a friend's wantlists as RecyclerView rows, each with its title and up to six item images.
 * getItemViewType turns a list's item count into a view type: no items gives the empty type, one
 * to five give the matching count, and six or more give six. onCreateViewHolder inflates the
 * layout for that type and stores its image slot count in the holder. onBindViewHolder loads that
 * many image URLs with Picasso, sets the title with a gift icon for the gift-ideas list, and sets
 * a click that opens the list's items screen. The context must be an Activity, because the click
 * casts it to start that screen for a result.
 */
package com.brabetia.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabetia.android.R;
import com.brabetia.android.activity.FriendCollectionItemsActivity;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.util.SystemUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FriendCollectionAdapter extends RecyclerView.Adapter {

    private static final int ITEM_VIEW_TYPE_COLLECTION_1 = 1;
    private static final int ITEM_VIEW_TYPE_COLLECTION_2 = 2;
    private static final int ITEM_VIEW_TYPE_COLLECTION_3 = 3;
    private static final int ITEM_VIEW_TYPE_COLLECTION_4 = 4;
    private static final int ITEM_VIEW_TYPE_COLLECTION_5 = 5;
    private static final int ITEM_VIEW_TYPE_COLLECTION_6 = 6;
    /**
     * The empty type is 7 and not 0, so it stays distinct from the one-to-six types, which equal
     * their image counts.
     */
    private static final int ITEM_VIEW_TYPE_COLLECTION_EMPTY = 7;
    private final Context mContext;
    /**
     * Used only as the friend_id extra in the click intent.
     */
    private final Long mFriendId;
    /**
     * Kept as passed in, not copied. Every count and lookup reads this list directly.
     */
    private final List<Wantlist> mLists;

    public FriendCollectionAdapter(final Context context,
                                   final Long friendId,
                                   final List<Wantlist> lists) {
        mContext = context;
        mFriendId = friendId;
        mLists = lists;
    }

    /**
     * Returns one URL per item, in list order. It prefers the thumbnail, then the small image,
     * then the full image, and gives null when that is empty too, so that slot loads nothing.
     */
    private ArrayList<String> getImageUrls(final List<Item> sublist) {
        // Presized to the sublist, because exactly one entry is added per item, nulls included.
        ArrayList<String> imageUrls = new ArrayList<>(sublist.size());
        for (Item item : sublist) {
            // For example, an empty thumbnail, a small image "a" and a full image "b" give "a".
            imageUrls.add(
                    !TextUtils.isEmpty(item.imageThumb) ?
                            item.imageThumb :
                            ( (!TextUtils.isEmpty(item.imageSmall)) ?
                                    item.imageSmall :
                                    ( !TextUtils.isEmpty(item.image) ? item.image : null ) )
            );
        }
        return imageUrls;
    }

    @Override
    public int getItemCount() {
        return mLists.size();
    }

    @Override
    public int getItemViewType(final int position) {
        final Wantlist wantlist = mLists.get(position);
        // A null item list counts as zero, so that row gets the empty layout, and onBindViewHolder
        // never reads the null list.
        int numImages = wantlist.items == null ? 0 : wantlist.items.size();
        switch (numImages) {
            case 0:
                return ITEM_VIEW_TYPE_COLLECTION_EMPTY;
            case 1:
                return ITEM_VIEW_TYPE_COLLECTION_1;
            case 2:
                return ITEM_VIEW_TYPE_COLLECTION_2;
            case 3:
                return ITEM_VIEW_TYPE_COLLECTION_3;
            case 4:
                return ITEM_VIEW_TYPE_COLLECTION_4;
            case 5:
                return ITEM_VIEW_TYPE_COLLECTION_5;
            // Any count above five lands here. For example, nine items give the six-image layout,
            // and only the first six are shown.
            default:
                return ITEM_VIEW_TYPE_COLLECTION_6;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CollectionHolder collectionHolder = (CollectionHolder) holder;
        final Wantlist wantlist = mLists.get(position);
        // Empty holders skip image loading entirely. This matters because their wantlist may have
        // null items.
        if (collectionHolder.imageCount > 0) {
            // imageCount came from this list's size through the view type and is never more than
            // six, so the sublist always fits. For example, nine items and six slots use items 0
            // to 5.
            List<String> imageUrls = getImageUrls(wantlist.items.subList(0, collectionHolder.imageCount));
            // images fill the slots in reverse order, starting with the last one
            int slot = collectionHolder.imageCount - 1;
            // With three images, the first URL goes into img3, the second into img2 and the third
            // into img1.
            for (String url : imageUrls) {
                switch (slot) {
                    case 5:
                        Picasso.with(mContext)
                                .load(url)
                                .into(collectionHolder.img6);
                        break;
                    case 4:
                        Picasso.with(mContext)
                                .load(url)
                                .into(collectionHolder.img5);
                        break;
                    case 3:
                        Picasso.with(mContext)
                                .load(url)
                                .into(collectionHolder.img4);
                        break;
                    case 2:
                        Picasso.with(mContext)
                                .load(url)
                                .into(collectionHolder.img3);
                        break;
                    case 1:
                        Picasso.with(mContext)
                                .load(url)
                                .into(collectionHolder.img2);
                        break;
                    case 0:
                        Picasso.with(mContext)
                                .load(url)
                                .into(collectionHolder.img1);
                        break;
                }
                slot--;
            }
        }
        collectionHolder.title.setText(wantlist.name);
        // The name is matched without regard to case against the localized gift-ideas string
        // resource. Any other name gets no icon.
        final boolean isGiftWantlist = wantlist.name.equalsIgnoreCase(mContext.getString(R.string.gift_ideas_from_friends));
        if (isGiftWantlist) {
            final VectorDrawableCompat drawable = VectorDrawableCompat.create(mContext.getResources(), R.drawable.ic_gift_grey_24dp, null);
            collectionHolder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            // The gap between the icon and the text is 8dp, converted to pixels for the current
            // screen.
            collectionHolder.title.setCompoundDrawablePadding(SystemUtils.dpToPx(8));
        } else {
            // Holders are recycled, so this reset is needed. Without it, a row once bound to the
            // gift list would keep the icon and padding.
            collectionHolder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            collectionHolder.title.setCompoundDrawablePadding(0);
        }
        // A new listener replaces the old one on each bind. It captures this position's wantlist,
        // so a recycled row opens the list it now shows.
        collectionHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, FriendCollectionItemsActivity.class);
                intent.putExtra("friend_id", mFriendId);
                intent.putExtra("wantlist_id", wantlist.id);
                intent.putExtra("wantlist_name", wantlist.name);
                ((Activity)mContext).startActivityForResult(intent, FriendCollectionItemsActivity.REQUEST_CODE);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        final CollectionHolder holder;
        // Each branch inflates without attaching to the parent, because the RecyclerView attaches
        // the row itself. The count passed to the holder must match the layout's image slots,
        // since binding loads exactly that many URLs.
        switch (viewType) {
            case ITEM_VIEW_TYPE_COLLECTION_1:
                holder = new CollectionHolder(
                        LayoutInflater.from(
                                viewGroup.getContext()
                        ).inflate(
                                R.layout.item_wishlist_collection_one,
                                viewGroup,
                                false
                        ), 1
                );
                break;
            case ITEM_VIEW_TYPE_COLLECTION_2:
                holder = new CollectionHolder(
                        LayoutInflater.from(
                                viewGroup.getContext()
                        ).inflate(
                                R.layout.item_wishlist_collection_two,
                                viewGroup,
                                false
                        ), 2
                );
                break;
            case ITEM_VIEW_TYPE_COLLECTION_3:
                holder = new CollectionHolder(
                        LayoutInflater.from(
                                viewGroup.getContext()
                        ).inflate(
                                R.layout.item_wishlist_collection_three,
                                viewGroup,
                                false
                        ), 3
                );
                break;
            case ITEM_VIEW_TYPE_COLLECTION_4:
                holder = new CollectionHolder(
                        LayoutInflater.from(
                                viewGroup.getContext()
                        ).inflate(
                                R.layout.item_wishlist_collection_four,
                                viewGroup,
                                false
                        ), 4
                );
                break;
            case ITEM_VIEW_TYPE_COLLECTION_5:
                holder = new CollectionHolder(
                        LayoutInflater.from(
                                viewGroup.getContext()
                        ).inflate(
                                R.layout.item_wishlist_collection_five,
                                viewGroup,
                                false
                        ), 5
                );
                break;
            case ITEM_VIEW_TYPE_COLLECTION_6:
                holder = new CollectionHolder(
                        LayoutInflater.from(
                                viewGroup.getContext()
                        ).inflate(
                                R.layout.item_wishlist_collection_six,
                                viewGroup,
                                false
                        ), 6
                );
                break;
            case ITEM_VIEW_TYPE_COLLECTION_EMPTY:
            // The empty type and any unknown view type share the empty layout with zero image
            // slots, so binding loads no images for them.
            default:
                holder = new CollectionHolder(
                        LayoutInflater.from(
                                viewGroup.getContext()
                        ).inflate(
                                R.layout.item_wishlist_collection_empty,
                                viewGroup,
                                false
                        ), 0
                );
                break;
        }
        return holder;
    }

    /**
     * Holds one row's views. The layout decides which image views exist, so img1 to img6 may be
     * null and only the title is required.
     */
    static class CollectionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.wishlist_collection_img1)
        @Nullable
        ImageView img1;
        @BindView(R.id.wishlist_collection_img2)
        @Nullable
        ImageView img2;
        @BindView(R.id.wishlist_collection_img3)
        @Nullable
        ImageView img3;
        @BindView(R.id.wishlist_collection_img4)
        @Nullable
        ImageView img4;
        @BindView(R.id.wishlist_collection_img5)
        @Nullable
        ImageView img5;
        @BindView(R.id.wishlist_collection_img6)
        @Nullable
        ImageView img6;
        @BindView(R.id.wishlist_collection_title)
        TextView title;
        /**
         * The number of image slots in this holder's layout, fixed when the holder is created. It
         * controls how many item URLs onBindViewHolder loads.
         */
        final int imageCount;

        public CollectionHolder(View view, int imageCount) {
            super(view);
            // Fills the annotated view fields from the inflated row. They must be set before any
            // bind call uses them.
            ButterKnife.bind(this, view);
            this.imageCount = imageCount;
        }
    }
}
