/*
 * Drives a RecyclerView of the signed-in user's wantlists: one header row, one card per wantlist,
 * then a footer with an add button. getItemViewType maps each position to a type, and for cards it
 * picks a layout by item count. onCreateViewHolder inflates that layout and records how many image
 * slots the card has. onBindViewHolder fills the images, title and click handlers. All three share
 * the wantlist list, the context and the user read at construction. Clicks start other activities
 * for a result by casting the context to Activity.
 */
package com.brabetia.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity;
import com.brabetia.android.activity.WantlistActivity;
import com.brabetia.android.activity.WantlistItemsActivity;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.ui.CircleTransformation;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.SystemUtils;
import com.brabetia.android.util.UserUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WantlistAdapter extends RecyclerView.Adapter {

    /**
     * Must be an Activity for the click handlers, and a BaseActivity for header binding, because
     * both casts run on it.
     */
    private final Context context;
    /**
     * Kept as passed, not copied. Row p (from 1 to size) shows lists.get(p - 1).
     */
    private final List<Wantlist> lists;
    /**
     * Read once when the adapter is built; the header shows this snapshot.
     */
    private final User user;

    /**
     * Types 1 to 6 equal the number of image slots in the card layout; 7 marks a wantlist with no
     * items.
     */
    private static final int ITEM_VIEW_TYPE_COLLECTION_1 = 1;
    private static final int ITEM_VIEW_TYPE_COLLECTION_2 = 2;
    private static final int ITEM_VIEW_TYPE_COLLECTION_3 = 3;
    private static final int ITEM_VIEW_TYPE_COLLECTION_4 = 4;
    private static final int ITEM_VIEW_TYPE_COLLECTION_5 = 5;
    private static final int ITEM_VIEW_TYPE_COLLECTION_6 = 6;
    private static final int ITEM_VIEW_TYPE_COLLECTION_EMPTY = 7;
    private static final int ITEM_VIEW_TYPE_FOOTER = 8;
    private static final int ITEM_VIEW_TYPE_HEADER = 9;

    public WantlistAdapter(Context context, List<Wantlist> lists) {
        this.context = context;
        this.lists = lists;
        this.user = StorageUtils.getUser(context.getApplicationContext());
    }

    /**
     * Returns one URL per item, in the same order. The thumbnail is preferred, then the small
     * image, then the full image; null when all three are empty, so that slot loads nothing.
     */
    private ArrayList<String> getImageUrls(List<Item> items) {
        ArrayList<String> imageUrls = new ArrayList<>(items.size());
        for (Item item : items) {
            // Falls through empty strings as well as nulls. For example, an empty imageThumb with
            // a set imageSmall yields imageSmall.
            imageUrls.add(!TextUtils.isEmpty(item.imageThumb) ? item.imageThumb :
                        !TextUtils.isEmpty(item.imageSmall) ? item.imageSmall :
                        !TextUtils.isEmpty(item.image) ? item.image : null);
        }

        return imageUrls;
    }

    @Override
    public int getItemCount() {
        // The header row, one row per wantlist and the footer.
        return lists.size() + 2;
    }

    /**
     * With 3 wantlists there are 5 rows: position 0 is the header, 1 to 3 are the cards, and 4 is
     * the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_VIEW_TYPE_HEADER;
        } else if (position - 1 < lists.size()) {
            final Wantlist wantlist = lists.get(position - 1);
            // The card type follows the item count, so a list whose count changes needs a rebind
            // to switch layouts.
            switch (wantlist.items.size()) {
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
                case 0:
                    return ITEM_VIEW_TYPE_COLLECTION_EMPTY;
                // Six or more items all share the six-slot layout; only the first six are shown.
                default:
                    return ITEM_VIEW_TYPE_COLLECTION_6;
            }
        } else {
            return ITEM_VIEW_TYPE_FOOTER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Only positions 1 to lists.size() produce a CollectionHolder, so position - 1 is a valid
        // index here.
        if (viewHolder instanceof CollectionHolder) {
            CollectionHolder holder = (CollectionHolder) viewHolder;
            final Wantlist wantlist = lists.get(position - 1);
            // An empty card has imageCount 0 and skips image loading entirely.
            if (wantlist.items != null && !wantlist.items.isEmpty() && holder.imageCount > 0) {
                // imageCount never exceeds items.size() while the list matches the size read in
                // getItemViewType. For example, 8 items get imageCount 6 and bind items 0 to 5.
                final List<Item> items = wantlist.items.subList(0, holder.imageCount);
                List<String> images = getImageUrls(items);

                // images are assigned to the slots in reverse order
                int cnt = images.size();
                // Example with 3 images: cnt starts at 3, so the first URL goes to img3 (case 2),
                // the second to img2, and the third to img1.
                for (String image : images) {
                    switch (cnt - 1) {
                        case 0:
                            Picasso.with(context)
                                    .load(image)
                                    .placeholder(R.drawable.ic_default)
                                    .into(holder.img1);
                            break;
                        case 1:
                            Picasso.with(context)
                                    .load(image)
                                    .placeholder(R.drawable.ic_default)
                                    .into(holder.img2);
                            break;
                        case 2:
                            Picasso.with(context)
                                    .load(image)
                                    .placeholder(R.drawable.ic_default)
                                    .into(holder.img3);
                            break;
                        case 3:
                            Picasso.with(context)
                                    .load(image)
                                    .placeholder(R.drawable.ic_default)
                                    .into(holder.img4);
                            break;
                        case 4:
                            Picasso.with(context)
                                    .load(image)
                                    .placeholder(R.drawable.ic_default)
                                    .into(holder.img5);
                            break;
                        case 5:
                            Picasso.with(context)
                                    .load(image)
                                    .placeholder(R.drawable.ic_default)
                                    .into(holder.img6);
                            break;
                        // At most six URLs are loaded, so cnt - 1 stays between 0 and 5.
                        default:
                            break;
                    }
                    cnt--;
                }
            }

            // A recommendations list shows a fixed localized title instead of its own name; this
            // title is also what the click passes on.
            final String wantlistName = !wantlist.isRecommendations ? wantlist.name :
                    context.getString(R.string.wantlist_picked_for_you_title);
            holder.title.setText(wantlistName);
            // A hidden list shows the lock icon even if it is also a recommendations list.
            if (wantlist.hidden) {
                holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_black_24dp, 0, 0 ,0);
                holder.title.setCompoundDrawablePadding(SystemUtils.dpToPx(8));
            } else if (wantlist.isRecommendations) {
                holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gift_grey_24dp, 0, 0 ,0);
                holder.title.setCompoundDrawablePadding(SystemUtils.dpToPx(8));
            } else {
                // Holders are recycled, so the icon and padding must be cleared here; otherwise a
                // card could keep a lock or gift icon from an earlier binding.
                holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0 ,0);
                holder.title.setCompoundDrawablePadding(0);
            }

            // Replaced on every bind, so the listener always refers to the wantlist currently
            // shown in this row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WantlistItemsActivity.class);
                    // The items screen receives the list id and the title as displayed.
                    intent.putExtra("wantlist_id", wantlist.id);
                    intent.putExtra("wantlist_name", wantlistName);
                    ((Activity) context).startActivityForResult(intent, WantlistItemsActivity.REQUEST_CODE);
                }
            });
        } else if (viewHolder instanceof FooterHolder) {
            FooterHolder holder = (FooterHolder) viewHolder;
            // The result comes back to the hosting activity under WantlistActivity.REQUEST_CODE.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) context).startActivityForResult(new Intent(context, WantlistActivity.class),
                            WantlistActivity.REQUEST_CODE);
                }
            });
        } else if (viewHolder instanceof HeaderHolder) {
            HeaderHolder holder = (HeaderHolder) viewHolder;
            // Without a stored user, the header keeps the content of its inflated layout.
            if (user != null) {

                // The avatar colour is derived from the user's name, and the initials drawable
                // shows while the profile image loads.
                final int backgroundColor = UserUtils.getAvatarColorForUser(context, user.name);
                final Drawable userInitialImage = ((BaseActivity) context).getUserInitialImage(user.name,
                        backgroundColor, 32, 15);

                // The profile image is cropped to a circle before it is shown.
                Picasso.with(context)
                        .load(user.profileImg)
                        .placeholder(userInitialImage)
                        .transform(new CircleTransformation())
                        .into(holder.image);

                holder.name.setText(user.name);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 7 and any unknown type fall to the default branch, which inflates the empty card
        // with imageCount 0; where default sits in the switch does not change which case matches.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_VIEW_TYPE_COLLECTION_1:
                holder = new CollectionHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_wishlist_collection_one, parent, false), 1);
                break;
            case ITEM_VIEW_TYPE_COLLECTION_2:
                holder = new CollectionHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_wishlist_collection_two, parent, false), 2);
                break;
            case ITEM_VIEW_TYPE_COLLECTION_3:
                holder = new CollectionHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_wishlist_collection_three, parent, false), 3);
                break;
            case ITEM_VIEW_TYPE_COLLECTION_4:
                holder = new CollectionHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_wishlist_collection_four, parent, false), 4);
                break;
            case ITEM_VIEW_TYPE_COLLECTION_5:
                holder = new CollectionHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_wishlist_collection_five, parent, false), 5);
                break;
            default:
                holder = new CollectionHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_wishlist_collection_empty, parent, false), 0);
                break;
            case ITEM_VIEW_TYPE_COLLECTION_6:
                holder = new CollectionHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_wishlist_collection_six, parent, false), 6);
                break;
            case ITEM_VIEW_TYPE_HEADER:
                holder = new HeaderHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_wishlist_header, parent, false));
                break;
            case ITEM_VIEW_TYPE_FOOTER:
                holder = new FooterHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_wishlist_footer, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Holds one card's views; slot fields beyond imageCount may be null in smaller layouts.
     */
    static class CollectionHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wishlist_collection_title) TextView title;
        @Nullable @BindView(R.id.wishlist_collection_img1) ImageView img1;
        @Nullable @BindView(R.id.wishlist_collection_img2) ImageView img2;
        @Nullable @BindView(R.id.wishlist_collection_img3) ImageView img3;
        @Nullable @BindView(R.id.wishlist_collection_img4) ImageView img4;
        @Nullable @BindView(R.id.wishlist_collection_img5) ImageView img5;
        @Nullable @BindView(R.id.wishlist_collection_img6) ImageView img6;

        /**
         * The number of slots onBindViewHolder fills, set from the view type that chose the
         * layout.
         */
        final int imageCount;

        CollectionHolder(View view, int imageCount) {
            super(view);
            // Binding runs in the constructor, so the fields are set before any bind call reads
            // them.
            ButterKnife.bind(this, view);
            this.imageCount = imageCount;
        }
    }

    /**
     * Holds the footer button whose click opens the screen for adding a wantlist.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.collection_add_wishlist_btn) Button addButton;

        FooterHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the avatar and name views that are filled only when a user is stored.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wishlist_header_profile_img) ImageView image;
        @BindView(R.id.wishlist_header_name) TextView name;

        HeaderHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
