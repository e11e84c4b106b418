/*
 * Shows a list of notifications as rows, each with an avatar, an optional item image or icon, and
 * an HTML-formatted message ending in an elapsed-time label. onCreateViewHolder inflates the
 * single row layout that getItemViewType reports. onBindViewHolder first resets the reused holder,
 * then picks text, images and click handlers by notification type. Most click handlers fetch data
 * through ServiceUtils, move on through NavUtils and report failures through the hosting
 * BaseActivity. Those paths need the constructor's context to be a BaseActivity. The follower row
 * also reads and rewrites the friend list kept by StorageUtils, which isFriend consults on every
 * check.
 */
package com.brabetia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.NotificationItem;
import com.brabetia.android.ui.CircleTransformation;
import com.brabetia.android.util.FormatUtils;
import com.brabetia.android.util.FriendUtils;
import com.brabetia.android.util.NavUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.SystemUtils;
import com.brabetia.android.util.UserUtils;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps two contexts. The given one is used for Picasso, navigation, resources and messages. Its
 * application context is used for stored friend reads and writes, including inside network
 * callbacks that finish after binding.
 */
public class NotificationItemAdapter extends BaseConnectedAdapter<NotificationItemAdapter.ItemHolder> {
    /**
     * Log tag for failed friend calls and for a missing maps app icon.
     */
    public static final String TAG = "NotificationItemAdapter";

    /**
     * Held by reference, not copied. getItemCount and onBindViewHolder read it directly, so
     * changes the caller makes appear once the adapter is notified.
     */
    private List<NotificationItem> items;
    private Context context;
    private Context appContext;

    public NotificationItemAdapter(Context context, List<NotificationItem> items) {
        super(context);

        this.appContext = context.getApplicationContext();
        this.context = context;
        this.items = items;
    }

    /**
     * Builds a view intent for a geo URI of the form geo:lat,lon?q= followed by the address text;
     * for lat 1.5 and lon 2.5 it starts geo:1.5,2.5?q=. setPackage limits resolution to the maps
     * app package named here, so only that app can handle the intent.
     */
    private Intent getMapIntent(NotificationItem item) {
        Uri gmmIntentUri = Uri.parse("geo:" + item.lat + "," + item.lon + "?q=" + item.address);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        return mapIntent;
    }

    /**
     * Loads the friend list from storage on every call rather than caching it. The answer
     * therefore reflects friends added or removed by the follow toggle, even for rows bound later.
     */
    private boolean isFriend(Long userId) {
        Friend friend = FriendUtils.findFriend(StorageUtils.getFriends(context.getApplicationContext()), userId);
        return friend != null;
    }

    /**
     * Converts any value to text with String.valueOf and escapes HTML special characters, so
     * names, comments and prices cannot add tags to the markup later passed to Html.fromHtml. A
     * null value becomes the literal text null.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows no rows.
        return this.items.size();
    }

    /**
     * Returns the same row layout resource id for every position. onCreateViewHolder inflates that
     * id as the viewType, so all rows share one layout and one holder type.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.item_notification_item;
    }

    /**
     * Rebuilds the whole row for the given position, in this order: avatar, reset of the item
     * image and click handlers, type-specific message and images, and finally the time label and
     * HTML rendering.
     */
    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final NotificationItem item = this.items.get(position);

        // Restores the default visibilities. GIFT and UPDATE_WISHLIST hide the profile image and
        // show the notification image, and the holder may next be reused for another type.
        holder.profileImage.setVisibility(View.VISIBLE);
        holder.notificationImage.setVisibility(View.INVISIBLE);

        Drawable initialImage;
        // With a user name, the placeholder is an initial image tinted with a color derived from
        // that name, and the color is also stored on the holder. Without a name, the generic
        // default drawable is used.
        if (item.userName != null) {
            holder.avatarColor = UserUtils.getAvatarColorForUser(context.getApplicationContext(), item.userName);
            initialImage = getUserInitialImage(item.userName, holder.avatarColor);
        } else {
            initialImage = ContextCompat.getDrawable(context, R.drawable.ic_default);
        }
        // Picasso shows the placeholder until userImage loads, then crops the loaded picture to a
        // circle.
        Picasso.with(this.context)
                .load(item.userImage)
                .placeholder(initialImage)
                .transform(new CircleTransformation())
                .into(holder.profileImage);

        // Resets the item image to an empty 35dp one, cancels its pending load and clears the row
        // and image click handlers. Types with an item image load it, enlarge it to 60dp and set
        // handlers, and a reused holder would otherwise keep all of them.
        holder.itemImage.setVisibility(View.VISIBLE);
        holder.itemImage.getLayoutParams().height = SystemUtils.dpToPx(35);
        holder.itemImage.getLayoutParams().width = SystemUtils.dpToPx(35);
        Picasso.with(this.context).cancelRequest(holder.itemImage);
        holder.itemImage.setImageDrawable(null);
        holder.itemView.setOnClickListener(null);
        holder.itemImage.setOnClickListener(null);
        holder.itemImage.setClickable(false);

        // compose notification type display
        String notificationMsg = "<b>" + htmlText(item.userName) + "</b>";
        // Matches on the upper-cased type, so like and LIKE pick the same branch. A type with no
        // case keeps only the bold user name, as ITEM_ADDED, SENDER_ITEM_SHARED and
        // WISHLIST_VIEWED do. A null type throws here.
        switch (item.type.toUpperCase()) {
            case "ANNIVERSARY":
                notificationMsg += " has an anniversary in 2 weeks. Buy a gift.";
                break;
            case "BIRTHDAY":
                notificationMsg += " has a birthday in 2 weeks. Buy a gift.";
                break;
            case "COMMENT":
                // An empty or null comment leaves the text ending in said: with nothing after it.
                notificationMsg += " said: " + ((!TextUtils.isEmpty(item.comment)) ? htmlText(item.comment) : "");
                break;
            case "ITEM_ADDED":
                break;
            case "FEEDBACK_RECEIVED":
                notificationMsg += " saved your gift idea.";
                // Only a non-empty image URL is loaded into the item image and enlarges it to
                // 60dp. Otherwise the image stays as the empty 35dp view from the reset above.
                if (!TextUtils.isEmpty(item.itemImage)) {
                    Picasso.with(this.context)
                            .load(item.itemImage)
                            .placeholder(R.drawable.ic_default)
                            .into(holder.itemImage);
                    holder.itemImage.getLayoutParams().height = SystemUtils.dpToPx(60);
                    holder.itemImage.getLayoutParams().width = SystemUtils.dpToPx(60);
                }
                // Tapping the row opens the sender's wantlist, using the user and wishlist ids
                // carried on the notification.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavUtils.transitionFriendWantlist(context, item.userId, item.wishlistId);
                    }
                });
                break;
            case "FEEDBACK_REQUEST":
                notificationMsg += " found a gift idea you may like.";
                if (!TextUtils.isEmpty(item.itemImage)) {
                    Picasso.with(this.context)
                            .load(item.itemImage)
                            .placeholder(R.drawable.ic_default)
                            .into(holder.itemImage);
                    holder.itemImage.getLayoutParams().height = SystemUtils.dpToPx(60);
                    holder.itemImage.getLayoutParams().width = SystemUtils.dpToPx(60);
                }
                // The row click first fetches the full item by itemId, then navigates with the
                // returned body. A non-success response shows the item error and a transport
                // failure the network error, both through the hosting BaseActivity.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ServiceUtils.getItem(context, item.itemId, new Callback<Item>() {
                            @Override
                            public void onResponse(Call<Item> call, Response<Item> response) {
                                if (response.isSuccessful()) {
                                    NavUtils.transitionItemNotification(context, response.body());
                                } else {
                                    ((BaseActivity) context).showErrorMessage(context.getString(R.string.error_item));
                                }
                            }
                            @Override
                            public void onFailure(Call<Item> call, Throwable t) {
                                ((BaseActivity) context).showErrorMessage(context.getString(R.string.error_network));
                            }
                        });
                    }
                });
                break;
            case "FOLLOWER":
                notificationMsg += " is now following you.";
                // The icon shows friend status at bind time: accent when the user is in the stored
                // friend list, grey otherwise.
                if (isFriend(item.userId)) {
                    holder.itemImage.setImageResource(R.drawable.ic_notification_follow_friend_accent_24dp);
                } else {
                    holder.itemImage.setImageResource(R.drawable.ic_notification_follow_friend_grey_24dp);
                }
                // The icon works as a follow toggle: a user who is not yet a friend is added, a
                // current friend is deleted. Each branch updates the stored list and the icon only
                // after a successful response, so a failed call leaves both unchanged.
                holder.itemImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isFriend(item.userId)) {
                            ServiceUtils.addFriend(context, item.userId, new Callback<Friend>() {
                                @Override
                                public void onResponse(Call<Friend> call, Response<Friend> response) {
                                    if (response.isSuccessful()) {
                                        // Re-reads the stored list when the response arrives,
                                        // appends the new friend and writes the list back.
                                        // isFriend then returns true for later binds and taps.
                                        List<Friend> friends = StorageUtils.getFriends(appContext);
                                        friends.add(response.body());
                                        StorageUtils.setFriends(appContext, friends);
                                        holder.itemImage.setImageResource(R.drawable.ic_notification_follow_friend_accent_24dp);
                                        ((BaseActivity) context).showMessage(String.format(Locale.US, context.getString(
                                                R.string.notifications_following), item.userName));
                                    }
                                }
                                @Override
                                public void onFailure(Call<Friend> call, Throwable t) {
                                    ((BaseActivity) context).showErrorMessage(context.getString(R.string.error_network));
                                    Log.e(TAG, "addFriend call", t);
                                }
                            });
                        } else {
                            // The stored friend record supplies the id, which the delete call
                            // takes as a one-element list. If no record is found here, no request
                            // is sent.
                            final Friend friend = FriendUtils.findFriend(StorageUtils.getFriends(appContext), item.userId);
                            if (friend != null) {
                                ServiceUtils.deleteFriends(context, Collections.singletonList(friend.id), new Callback<Void>() {
                                            @Override
                                            public void onResponse(Call<Void> call, Response<Void> response) {
                                                if (response.isSuccessful()) {
                                                    // Removes the same record found before the call,
                                                    // saves the list and greys the icon, so later
                                                    // isFriend checks return false.
                                                    List<Friend> friends = StorageUtils.getFriends(appContext);
                                                    friends.remove(friend);
                                                    StorageUtils.setFriends(appContext, friends);
                                                    holder.itemImage.setImageResource(R.drawable.ic_notification_follow_friend_grey_24dp);

                                                    ((BaseActivity) context).showMessage(String.format(Locale.US, context.getString(
                                                            R.string.notifications_unfollow), item.userName));
                                                }
                                            }
                                            @Override
                                            public void onFailure(Call<Void> call, Throwable t) {
                                                ((BaseActivity) context).showErrorMessage(context.getString(R.string.error_network));
                                                Log.e(TAG, "addFriend call", t);
                                            }
                                        });
                            }
                        }
                    }
                });
                // The row click opens the user's collections. A current friend uses the stored
                // record with no network call; anyone else is fetched first through getFriend.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isFriend(item.userId)) {
                            Friend friend = FriendUtils.findFriend(StorageUtils.getFriends(appContext), item.userId);
                            NavUtils.transitionFriendCollections(context, friend);
                        } else {
                            ServiceUtils.getFriend(context, item.userId, new Callback<Friend>() {
                                @Override
                                public void onResponse(Call<Friend> call, Response<Friend> response) {
                                    if (response.isSuccessful()) {
                                        NavUtils.transitionFriendCollections(context, response.body());
                                    } else {
                                        ((BaseActivity) context).showErrorMessage(context.getString(R.string.error_friend));
                                    }
                                }
                                @Override
                                public void onFailure(Call<Friend> call, Throwable t) {
                                    ((BaseActivity) context).showErrorMessage(context.getString(R.string.error_network));
                                }
                            });
                        }
                    }
                });
                break;
            case "FRIEND_JOIN":
                notificationMsg += " just joined Brabetia.";
                // A fixed followed icon with no click handler of its own; only the row click opens
                // the wantlist.
                holder.itemImage.setImageResource(R.drawable.ic_notification_followed_24dp);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavUtils.transitionFriendWantlist(context, item.userId, item.wishlistId);
                    }
                });
                break;
            case "GIFT":
                // Replaces the whole message, so the sender's name is dropped. The avatar gives
                // way to a gift icon in the notification image slot, and the row gets no click
                // handler.
                notificationMsg = "Someone just bought you a gift from your wantlist!";
                holder.profileImage.setVisibility(View.INVISIBLE);
                holder.notificationImage.setVisibility(View.VISIBLE);
                holder.notificationImage.setImageResource(R.drawable.ic_gift_accent_24dp);
                holder.itemImage.setImageResource(R.drawable.ic_megaphone_24dp);
                break;
            case "LIKE":
                notificationMsg += " likes your gift idea.";
                if (!TextUtils.isEmpty(item.itemImage)) {
                    Picasso.with(this.context)
                            .load(item.itemImage)
                            .placeholder(R.drawable.ic_default)
                            .into(holder.itemImage);
                    holder.itemImage.getLayoutParams().height = SystemUtils.dpToPx(60);
                    holder.itemImage.getLayoutParams().width = SystemUtils.dpToPx(60);

                }
                // Same fetch-then-navigate flow as FEEDBACK_REQUEST: the item is loaded by id
                // before the notification screen opens.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ServiceUtils.getItem(context, item.itemId, new Callback<Item>() {
                            @Override
                            public void onResponse(Call<Item> call, Response<Item> response) {
                                if (response.isSuccessful()) {
                                    NavUtils.transitionItemNotification(context, response.body());
                                } else {
                                    ((BaseActivity) context).showErrorMessage(context.getString(R.string.error_item));
                                }
                            }

                            @Override
                            public void onFailure(Call<Item> call, Throwable t) {
                                ((BaseActivity) context).showErrorMessage(context.getString(R.string.error_network));
                            }
                        });
                    }
                });
                break;
            case "SHARE_ANNIVERSARY":
                // Both share types replace the message with a fixed prompt about the reader's own
                // event and show a share icon with no click handler.
                notificationMsg = "<b>Your anniversary</b> is coming up. Have you shared your wantlist?";
                holder.itemImage.setImageResource(R.drawable.ic_share_black_24dp);
                break;
            case "SHARE_BIRTHDAY":
                notificationMsg = "<b>Your birthday</b> is coming up. Have you shared your wantlist?";
                holder.itemImage.setImageResource(R.drawable.ic_share_black_24dp);
                break;
            case "SENDER_ITEM_SHARED":
                break;
            case "UPDATE_WISHLIST":
                notificationMsg += " wants you to update your wantlist.";
                holder.notificationImage.setImageResource(R.drawable.ic_notification_flag_24dp);
                holder.notificationImage.setVisibility(View.VISIBLE);
                // GONE rather than INVISIBLE removes the profile and item images from the layout,
                // leaving the flag icon as the only image in the row.
                holder.profileImage.setVisibility(View.GONE);
                holder.itemImage.setVisibility(View.GONE);
                break;
            case "ITEM_SHARE":
                notificationMsg += " shared an item with you.";

                // The shared item's image is shown when present, but no click handler is set, so
                // tapping this row does nothing.
                if (!TextUtils.isEmpty(item.itemImage)) {
                    Picasso.with(this.context)
                            .load(item.itemImage)
                            .placeholder(R.drawable.ic_default)
                            .into(holder.itemImage);
                    holder.itemImage.getLayoutParams().height = SystemUtils.dpToPx(60);
                    holder.itemImage.getLayoutParams().width = SystemUtils.dpToPx(60);
                }
                break;
            case "WISHLIST_VIEWED":
                break;
            case "GRP_ANNOUNCE":
                notificationMsg += " is having a sale! Shop now and save on all your faves.";
                if (!TextUtils.isEmpty(item.itemImage)) {
                    Picasso.with(this.context)
                            .load(item.itemImage)
                            .placeholder(R.drawable.ic_default)
                            .into(holder.itemImage);
                    holder.itemImage.getLayoutParams().height = SystemUtils.dpToPx(60);
                    holder.itemImage.getLayoutParams().width = SystemUtils.dpToPx(60);

                }
                // Same fetch-then-navigate flow as FEEDBACK_REQUEST.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ServiceUtils.getItem(context, item.itemId, new Callback<Item>() {
                            @Override
                            public void onResponse(Call<Item> call, Response<Item> response) {
                                if (response.isSuccessful()) {
                                    NavUtils.transitionItemNotification(context, response.body());
                                } else {
                                    ((BaseActivity) context).showErrorMessage(context.getString(R.string.error_item));
                                }
                            }

                            @Override
                            public void onFailure(Call<Item> call, Throwable t) {
                                ((BaseActivity) context).showErrorMessage(context.getString(R.string.error_network));
                            }
                        });
                    }
                });
                break;
            case "GRP_EVENT":
                // Fills each placeholder with an escaped value. For eventType sale, itemName Watch
                // and offerPrice 20, the appended text reads is celebrating a sale! Check out the
                // Watch for 20.
                notificationMsg += String.format(" is celebrating a %s! Check out the %s for %s.",
                        htmlText(item.eventType), htmlText(item.itemName), htmlText(item.offerPrice));
                if (!TextUtils.isEmpty(item.itemImage)) {
                    Picasso.with(this.context)
                            .load(item.itemImage)
                            .placeholder(R.drawable.ic_default)
                            .into(holder.itemImage);
                    holder.itemImage.getLayoutParams().height = SystemUtils.dpToPx(60);
                    holder.itemImage.getLayoutParams().width = SystemUtils.dpToPx(60);

                }
                // Same fetch-then-navigate flow as FEEDBACK_REQUEST.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ServiceUtils.getItem(context, item.itemId, new Callback<Item>() {
                            @Override
                            public void onResponse(Call<Item> call, Response<Item> response) {
                                if (response.isSuccessful()) {
                                    NavUtils.transitionItemNotification(context, response.body());
                                } else {
                                    ((BaseActivity) context).showErrorMessage(context.getString(R.string.error_item));
                                }
                            }

                            @Override
                            public void onFailure(Call<Item> call, Throwable t) {
                                ((BaseActivity) context).showErrorMessage(context.getString(R.string.error_network));
                            }
                        });
                    }
                });
                break;
            case "GEO_FAN":
                try {
                    // Looks up the icon of the package com.google.maps. If that package is absent
                    // the lookup throws before the message is set, the catch only logs, and the
                    // row keeps the bold-name message with no click handler.
                    Drawable drawable = context.getPackageManager().getApplicationIcon("com.google.maps");
                    // Replaces the message and puts the escaped userName in bold inside the
                    // sentence.
                    notificationMsg = String.format("You have items from <b>%s</b> on your list. " +
                            "Go treat yourself and pick something up while you're here!", htmlText(item.userName));
                    if (!TextUtils.isEmpty(item.itemImage)) {
                        holder.itemImage.setImageDrawable(drawable);
                        holder.itemImage.getLayoutParams().height = SystemUtils.dpToPx(60);
                        holder.itemImage.getLayoutParams().width = SystemUtils.dpToPx(60);
                    }
                    // Tapping opens the notification's location in the maps app through
                    // getMapIntent.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(getMapIntent(item));
                        }
                    });
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "NameNotFoundException", e);
                }
                break;
            case "GRP_GEO_SOCIAL":
                try {
                    // Same icon lookup and fallback as GEO_FAN. On success this text is appended
                    // after the bold user name rather than replacing it.
                    Drawable drawable = context.getPackageManager().getApplicationIcon("com.google.maps");
                    // Names the escaped item and brand; for Watch and Acme it appends wants the
                    // Watch from Acme. Why not get it while you're here?
                    notificationMsg += String.format(" wants the %s from %s. Why not get it while you're here?",
                            htmlText(item.itemName), htmlText(item.brandName));
                    if (!TextUtils.isEmpty(item.itemImage)) {
                        holder.itemImage.setImageDrawable(drawable);
                        holder.itemImage.getLayoutParams().height = SystemUtils.dpToPx(60);
                        holder.itemImage.getLayoutParams().width = SystemUtils.dpToPx(60);

                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(getMapIntent(item));
                        }
                    });
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "NameNotFoundException", e);
                }
                break;
            case "GRP_PROMOTE":
                // For itemName Scarf this appends likes your style! Buy Scarf today.
                notificationMsg += String.format(" likes your style! Buy %s today.", htmlText(item.itemName));
                if (!TextUtils.isEmpty(item.itemImage)) {
                    Picasso.with(this.context)
                            .load(item.itemImage)
                            .placeholder(R.drawable.ic_default)
                            .into(holder.itemImage);
                    holder.itemImage.getLayoutParams().height = SystemUtils.dpToPx(60);
                    holder.itemImage.getLayoutParams().width = SystemUtils.dpToPx(60);

                }
                // Same fetch-then-navigate flow as FEEDBACK_REQUEST.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ServiceUtils.getItem(context, item.itemId, new Callback<Item>() {
                            @Override
                            public void onResponse(Call<Item> call, Response<Item> response) {
                                if (response.isSuccessful()) {
                                    NavUtils.transitionItemNotification(context, response.body());
                                } else {
                                    ((BaseActivity) context).showErrorMessage(context.getString(R.string.error_item));
                                }
                            }

                            @Override
                            public void onFailure(Call<Item> call, Throwable t) {
                                ((BaseActivity) context).showErrorMessage(context.getString(R.string.error_network));
                            }
                        });
                    }
                });
                break;
        }

        // Appends the elapsed-time label in grey after every type's text, including types that add
        // nothing else. For userName Ann & Bo and type like, the message becomes <b>Ann &amp;
        // Bo</b> likes your gift idea. followed by the grey font span.
        String timeLabel = String.format(" <font color='#adadad'>%1$s</font>",
                FormatUtils.getElapsedTimeLabel(item.createdDate));
        notificationMsg += timeLabel;

        Spanned spanned;
        // API 24 and later need the overload with flags, and legacy mode gives the same tag
        // handling as the one-argument form used on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(notificationMsg, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(notificationMsg);
        }

        // Sets the rendered spans last, so the bold name and grey time label appear only after
        // every branch has finished the text.
        holder.notification.setText(spanned);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id from getItemViewType, so it is inflated directly.
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        return new ItemHolder(v);
    }

    /**
     * Holds the row's four views, filled by ButterKnife through the generated binding in the
     * constructor, plus the avatar color last computed for the row.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.notification_profile_image) ImageView profileImage;
        @BindView(R.id.notification_item_image) ImageView itemImage;
        @BindView(R.id.notification_image) ImageView notificationImage;
        @BindView(R.id.notification_item_msg) TextView notification;
        /**
         * Set only when the bound notification has a user name; otherwise it keeps the value from
         * an earlier bind.
         */
        int avatarColor;

        ItemHolder(View v) {
            super(v);
            // Must run in the constructor so the four views exist before onBindViewHolder uses
            // them. A missing id fails here, because each view is looked up as required.
            ButterKnife.bind(this, v);
        }
    }
}
