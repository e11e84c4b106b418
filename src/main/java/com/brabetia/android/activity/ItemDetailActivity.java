/*
 * Shows one item passed in the launching intent, and lets the user like, share, report or add it
 * to a wantlist, open its shop link, mark it reserved or purchased, and edit its notes. onCreate
 * reads the item and an optional wantlist id from the extras, fills the views and installs the
 * click handlers. Each action calls a ServiceUtils request whose Retrofit callback changes the
 * shared item field in place and then refreshes the matching views. Notes, and writing purchase
 * changes back through WantlistUtils, only take effect when the wantlist id is above zero.
 * onDestroy nulls the item, user and wantlist id, and the purchase callbacks check for those
 * nulls.
 */
package com.brabetia.android.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.brabetia.android.R;
import com.brabetia.android.dialog.AddNotesDialog;
import com.brabetia.android.dialog.WantlistDialog;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Note;
import com.brabetia.android.domain.User;
import com.brabetia.android.listener.OnNotesChangeListener;
import com.brabetia.android.ui.CircleTransformation;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.ShareUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.UserUtils;
import com.brabetia.android.util.WantlistUtils;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for a single item that also receives edited notes through OnNotesChangeListener.
 */
public class ItemDetailActivity extends BaseActivity implements OnNotesChangeListener {

    /**
     * Log tag used only by the like and unlike callbacks.
     */
    private static final String TAG = "ItemDetailActivity";

    /**
     * Extra key for the item as a Parcelable; without it the screen shows only the "no item found"
     * view.
     */
    public static final String BUNDLE_ITEM = "item";
    /**
     * Extra key for a long wantlist id; a missing id or one of 0 or less turns off notes and the
     * local wantlist update after purchase changes.
     */
    public static final String BUNDLE_WANTLIST_ID = "wantlist_id";
    /**
     * Shown, with the scroll view and buy button hidden, only when no item arrived in the extras.
     */
    @BindView(R.id.item_no_item_found)
    TextView noItemFound;
    @BindView(R.id.item_scrollview)
    ScrollView scrollView;
    @BindView(R.id.item_img)
    ImageView itemImage;
    @BindView(R.id.item_title)
    TextView itemName;
    @BindView(R.id.item_buy_gift)
    TextView itemBuyGift;
    /**
     * updatePurchased makes this row visible in both the reserved and unreserved states.
     */
    @BindView(R.id.item_purchased_reserve_layout)
    LinearLayout itemPurchasedReserveLayout;
    @BindView(R.id.item_purchased_img)
    ImageView itemPurchasedImage;
    @BindView(R.id.item_purchased_unpurchased)
    TextView purchasedUnPurchased;
    @BindView(R.id.item_share_add_img)
    ImageView shareAddImage;
    @BindView(R.id.item_share_share_img)
    ImageView shareImage;
    @BindView(R.id.item_share_favorite_img)
    ImageView shareFavoriteImage;
    /**
     * Shows "N Likes", with negative counts shown as 0, and opens the reactions screen on click;
     * it is only filled when likeCount is non-null.
     */
    @BindView(R.id.item_share_favorite_count)
    TextView itemFavoriteCount;
    @BindView(R.id.item_price)
    TextView itemPrice;
    @BindView(R.id.item_description_layout)
    LinearLayout itemDescriptionLayout;
    @BindView(R.id.item_description)
    TextView itemDescription;
    @BindView(R.id.item_description_img)
    ImageView descriptionImage;
    @BindView(R.id.item_detail_liked_profile_img)
    ImageView profileImage;
    @BindView(R.id.item_detail_brand_img)
    ImageView brandImage;
    @BindView(R.id.item_detail_liked_profile_text)
    TextView profileText;
    @BindView(R.id.item_notes_header)
    TextView itemNotesHeader;
    @BindView(R.id.item_notes)
    TextView itemNotes;

    /**
     * Comes from the intent extras and is changed in place by callbacks (feedback, likeCount,
     * isLiked, notes); onDestroy sets it to null.
     */
    private Item item;
    /**
     * Stored user, used for the "wants this" avatar only when the item has neither a source nor an
     * addedBy user.
     */
    private User user;
    /**
     * Boxed so onDestroy can clear it; 0 means the item was not opened from a wantlist.
     */
    private Long wantlistId;
    /**
     * Set only in onCreate, when the wantlist id is above zero, and it controls whether the notes
     * header text is filled.
     */
    private boolean isNotesEnabled = false;

    @Override
    protected int getResourceView() {
        return R.layout.activity_item_detail;
    }

    /**
     * Sends the purchased request. On any HTTP answer, feedback becomes "PURCHASED" if the call
     * succeeded and the empty string if it did not. Local wantlist storage and the reserve row are
     * then updated only when the wantlist id is above zero. A network failure only shows an error
     * and leaves the item as it was.
     */
    private void markItemAsPurchased() {
        ServiceUtils.purchased(this, wantlistId, item.id, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // The default stays empty when the server rejects the request, so the item is
                // written back without the purchased mark.
                String status = "";
                if (response.isSuccessful()) {
                    trackEvent("mark as purchased");
                    status = "PURCHASED";
                }

                if (item != null) {
                    item.feedback = status;
                } else {
                    Crashlytics.log("Item is null in ItemDetailActivity::markItemAsPurchased");
                }

                // Also false after onDestroy has nulled wantlistId, so a late answer does not
                // touch storage or views.
                if (wantlistId != null && wantlistId > 0) {
                    WantlistUtils.updateItemInWantlist(ItemDetailActivity.this, wantlistId, item);
                    updatePurchased();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                showMessage(getString(R.string.error_network));
            }
        });
    }

    /**
     * Reverse of markItemAsPurchased: success clears feedback, while a rejected call puts
     * "PURCHASED" back. A network failure does nothing at all, so no message is shown and the item
     * keeps its state.
     */
    private void unmarkItemAsPurchased() {
        ServiceUtils.unpurchase(this, wantlistId, item.id, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                String status = response.isSuccessful() ? "" : "PURCHASED";

                if (item != null) {
                    item.feedback = status;
                } else {
                    Crashlytics.log("Item is null in ItemDetailActivity::unmarkItemAsPurchased");
                }

                if (wantlistId != null && wantlistId > 0) {
                    WantlistUtils.updateItemInWantlist(ItemDetailActivity.this, wantlistId, item);
                    updatePurchased();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }

    /**
     * Both branches make the row visible and switch only its icon and label between "reserved" and
     * "reserve". The caller must make sure item is non-null, because it is read without a check.
     */
    private void updatePurchased() {
        if (item.isPurchased()) {
            itemPurchasedImage.setImageResource(R.drawable.ic_check_small);
            purchasedUnPurchased.setText(R.string.item_gift_reserved);
            itemPurchasedReserveLayout.setVisibility(View.VISIBLE);
        } else {
            itemPurchasedImage.setImageResource(R.drawable.ic_gift_small);
            purchasedUnPurchased.setText(R.string.item_gift_reserve);
            itemPurchasedReserveLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the extras, then fills every view from the item in a fixed order: image, name, price,
     * description, notes, reserve row, buy button, avatar, brand, want text, likes and click
     * handlers. With no item, it switches to the empty state instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.description);

        user = StorageUtils.getUser(getApplicationContext());

        // Starts at 0 so wantlistId is non-null even when the intent has no extras.
        wantlistId = 0L;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            item = bundle.getParcelable(BUNDLE_ITEM);
            // A missing extra gives 0, which leaves notes disabled.
            wantlistId = bundle.getLong(BUNDLE_WANTLIST_ID, 0);
            if (wantlistId > 0) {
                isNotesEnabled = true;
            }
        }

        if (item != null) {
            Picasso.with(this)
                    .load(item.image)
                    .placeholder(R.drawable.ic_default)
                    .into(itemImage);
            itemName.setText(item.name);

            if (!TextUtils.isEmpty(item.price)) {
                itemPrice.setText(item.price);
            } else {
                // INVISIBLE keeps the price's space in the layout, whereas the empty description
                // below is removed with GONE.
                itemPrice.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(item.description)) {
                itemDescription.setText(item.description);
            } else {
                itemDescriptionLayout.setVisibility(View.GONE);
            }

            // When notes exist, the header reads "edit" and the text is shown; otherwise the
            // header reads "add" and the notes view keeps its layout visibility.
            if (isNotesEnabled) {
                if (!TextUtils.isEmpty(item.notes)) {
                    itemNotesHeader.setText(R.string.item_notes_edit);
                    itemNotes.setText(item.notes);
                    itemNotes.setVisibility(View.VISIBLE);
                } else {
                    itemNotesHeader.setText(R.string.item_notes_add);
                }
            }

            // Runs for every item, so the reserve row is visible even when the item has no
            // wantlist.
            updatePurchased();

            String name;
            String image;
            Drawable drawable;

            // Hiding the button when there is no url keeps onClickBuyGift from being reached with
            // an empty link.
            if (TextUtils.isEmpty(item.url)) {
                itemBuyGift.setVisibility(View.GONE);
            }

            // The avatar person is chosen in order: the source when sourceId is set, then addedBy,
            // then the stored user. The initials drawable is shown at once and kept as the
            // placeholder while Picasso loads the profile image.
            if (item.sourceId != null) {
                name = UserUtils.getUserFirstName(item.sourceName);
                drawable = getUserInitialImage(UserUtils.getUserInitials(item.sourceName), UserUtils.getAvatarColorForUser(getApplicationContext(), item.sourceName));
                image = item.sourceImg;
            } else if (item.addedBy != null){
                name = UserUtils.getUserFirstName(item.addedBy.name);
                drawable = getUserInitialImage(UserUtils.getUserInitials(item.addedBy.name), UserUtils.getAvatarColorForUser(getApplicationContext(), item.addedBy.name));
                image = item.addedBy.profileImg;
            } else {
                name = UserUtils.getUserFirstName(user.name);
                drawable = getUserInitialImage(UserUtils.getUserInitials(user.name), UserUtils.getAvatarColorForUser(getApplicationContext(), user.name));
                image = user.profileImg;
            }

            profileImage.setImageDrawable(drawable);

            Picasso.with(this)
                    .load(image)
                    .placeholder(drawable)
                    .transform(new CircleTransformation())
                    .into(profileImage);

            // Shown only with a positive brandId and a non-empty brandImg; the person's initials
            // drawable serves as its placeholder.
            if (item.brandId != null && item.brandId > 0 && !TextUtils.isEmpty(item.brandImg)) {
                brandImage.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load(item.brandImg)
                        .placeholder(drawable)
                        .transform(new CircleTransformation())
                        .into(brandImage);
            }

            // For example, wantCount 5 with name "Sam" gives "Sam and 4 others want this", and 2
            // gives "Sam and 1 other want this". A count of 1 or less gives "Sam wants this".
            if (item.wantCount > 2) {
                profileText.setText(String.format(Locale.US, "%1$s and %2$d others want this", name, item.wantCount-1));
            } else if (item.wantCount > 1) {
                profileText.setText(String.format(Locale.US, "%1$s and 1 other want this", name));
            } else {
                profileText.setText(String.format(Locale.US, "%1$s wants this", name));
            }

            // With a null likeCount, the label keeps its layout text and gets no click handler.
            if (item.likeCount != null) {
                itemFavoriteCount.setText(String.format(Locale.US, "%1$d Likes", (item.likeCount > 0) ? item.likeCount : 0));
                itemFavoriteCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intentItemReacts = new Intent(ItemDetailActivity.this, ItemReactActivity.class);
                        // The reactions screen reads the id under "item_id", the same key
                        // showWants uses.
                        intentItemReacts.putExtra("item_id", item.id);
                        startActivity(intentItemReacts);
                    }
                });
            }

            shareAddImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The wantlist dialog gets only the item id.
                    WantlistDialog.newInstance(item.id).show(getSupportFragmentManager(), "WantlistDialog");
                }
            });

            // isLiked decides between the delete and save requests. The count and flag change only
            // on a successful answer, so a failed call leaves the label untouched.
            shareFavoriteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The answers below use this item, which onDestroy may clear from the field
                    // first.
                    final Item item = ItemDetailActivity.this.item;

                    if (item.isLiked) {
                        ServiceUtils.reactDelete(ItemDetailActivity.this, item.id, new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (response.isSuccessful()) {
                                    Log.d(TAG, "Successful react (delete) to item: " + item.name);
                                    // For example, 3 likes become 2; if the count drops below 0,
                                    // the label still reads "0 Likes".
                                    item.likeCount--;
                                    itemFavoriteCount.setText(String.format(Locale.US, "%1$d Likes", (item.likeCount > 0) ? item.likeCount : 0));
                                    item.isLiked = false;
                                } else {
                                    Log.d(TAG, "Failed to react (delete) to item: " + item.name);
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.d(TAG, "Failed to react (delete) to item: " + item.name);
                            }
                        });
                    } else {
                        ServiceUtils.reactSave(ItemDetailActivity.this, item.id, new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (response.isSuccessful()) {
                                    Log.d(TAG, "Successful react (save) to item: " + item.name);
                                    item.likeCount++;
                                    itemFavoriteCount.setText(String.format(Locale.US, "%1$d Likes", (item.likeCount > 0) ? item.likeCount : 0));
                                    item.isLiked = true;
                                } else {
                                    Log.d(TAG, "Failed to react (save) to item: " + item.name);
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.d(TAG, "Failed to react (save) to item: " + item.name);
                            }
                        });
                    }
                }
            });

            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares the same item object that the share menu action uses.
                    ShareUtils.shareItem(ItemDetailActivity.this, item);
                }
            });

        } else {
            // Empty state when no item was passed.
            scrollView.setVisibility(View.GONE);
            itemBuyGift.setVisibility(View.GONE);
            noItemFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item, menu);
        // Adds the flag and share actions that onOptionsItemSelected handles.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Toggles the description text and swaps the arrow icon, then runs a 200 ms animator on
     * maxLines toward its current value.
     */
    @OnClick(R.id.item_description_layout)
    void collapseExpandTextView() {
        if (itemDescription.getVisibility() == View.GONE) {
            itemDescription.setVisibility(View.VISIBLE);
            descriptionImage.setImageResource(R.drawable.ic_expand_less_black_24dp);
        } else {
            itemDescription.setVisibility(View.GONE);
            descriptionImage.setImageResource(R.drawable.ic_expand_more_black_24dp);
        }

        ObjectAnimator animation = ObjectAnimator.ofInt(itemDescription, "maxLines", itemDescription.getMaxLines());
        animation.setDuration(200).start();
    }

    /**
     * Clears the fields so that callbacks arriving after the screen is gone take their null
     * branches.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        item = null;
        user = null;
        wantlistId = null;
    }

    /**
     * Home closes the screen and share passes the item to ShareUtils; both return true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.action_flag: {
                // Reports the item by id. The answer shows a success or error message, and a
                // network failure is silent.
                ServiceUtils.reportItem(this, this.item.id, new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            showMessage(getString(R.string.item_report_item_success));
                        } else {
                            showErrorMessage(getString(R.string.item_report_item_failure));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                    }
                });

                // After starting the report, returns the superclass result instead of true.
                return super.onOptionsItemSelected(item);
            }
            case R.id.action_share: {
                ShareUtils.shareItem(this, this.item);
                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    /**
     * An item that is already purchased is unmarked straight away. Otherwise a confirmation dialog
     * runs markItemAsPurchased only on the positive button, and the negative button just cancels.
     */
    @OnClick(R.id.item_purchased_unpurchased)
    public void onClickMarkPurchasedUnPurchased() {
        if (item.isPurchased()) {
            unmarkItemAsPurchased();
        } else {
            showSimpleAlertDialog(R.string.item_gift_purchased_title,
                    R.string.item_gift_purchased_message,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            markItemAsPurchased();
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        }
    }

    /**
     * Opens the list of people who want the item, with its id passed under "item_id".
     */
    @OnClick(R.id.item_detail_liked_profile_text)
    void showWants() {
        Intent intentItemWants = new Intent(this, ItemWantsActivity.class);
        intentItemWants.putExtra("item_id", item.id);
        startActivity(intentItemWants);
    }

    /**
     * Opens item.url with ACTION_VIEW in an outside app, then shows a dialog asking whether the
     * gift was bought. Confirming marks it as purchased.
     */
    @OnClick(R.id.item_buy_gift)
    public void onClickBuyGift() {
        trackEvent("item click");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(item.url));
        startActivity(intent);
        showSimpleAlertDialog(R.string.item_buy_gift_title,
                R.string.item_buy_gift_message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        markItemAsPurchased();
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
    }

    /**
     * Hands the current notes to the dialog; the edited note comes back through onNotesChanged.
     */
    @OnClick(R.id.item_notes_layout)
    void editNotes() {
        AddNotesDialog.newInstance(item.notes)
            .show(getSupportFragmentManager(), "AddNotesDialog");
    }

    /**
     * item.notes is set before the request, so the in-memory notes stay changed even if the server
     * rejects them. The views change only on success: non-empty notes show with an "edit" header,
     * while empty notes are hidden and the header returns to "add".
     */
    @Override
    public void onNotesChanged(final Note note) {
        item.notes = note.notes;
        ServiceUtils.updateNote(this, wantlistId, item.id, note, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    if (!TextUtils.isEmpty(note.notes)) {
                        showMessage(getString(R.string.item_notes_success_message));
                        itemNotesHeader.setText(R.string.item_notes_edit);
                        itemNotes.setVisibility(View.VISIBLE);
                    } else {
                        showMessage(getString(R.string.item_notes_removed_success_message));
                        itemNotesHeader.setText(R.string.item_notes_add);
                        itemNotes.setVisibility(View.GONE);
                    }
                    // Set after both branches, so empty notes also clear the hidden text.
                    itemNotes.setText(note.notes);
                } else {
                    showErrorMessage(getString(R.string.item_notes_error_message));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                showErrorMessage(getString(R.string.error_network));
            }
        });
    }
}
