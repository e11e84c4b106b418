/*
 * Shows the items of one friend's wantlist in a two-column grid, and lets the current user share a
 * link through a Branch share sheet. onCreate reads the friend and wantlist ids from the intent
 * extras, starts the first load through onRefresh, and sets up the grid and pull-to-refresh. Each
 * refresh sends a request through ServiceUtils. The answer comes back to the shared callback
 * field, which reorders the items and installs a new adapter. The share menu action builds link
 * properties from the stored user and stored wantlists; only a share reported without error leads
 * to analytics events and a referral record on the server.
 */
package com.brabetia.android.activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.brabetia.android.R;
import com.brabetia.android.adapter.FriendCollectionItemsAdapter;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Referral;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.ui.MarginDecoration;
import com.brabetia.android.util.FormatUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendCollectionItemsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final int REQUEST_CODE = 1313;

    /**
     * Keys of the intent extras read in onCreate: the two ids are read as longs and the name as a
     * string.
     */
    public static final String BUNDLE_FRIEND_ID = "friend_id";
    public static final String BUNDLE_WANTLIST_ID = "wantlist_id";
    public static final String BUNDLE_WANTLIST_NAME = "wantlist_name";

    @BindView(R.id.collection_empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.collection_progressbar)
    ProgressBar progressBar;
    @BindView(R.id.collection_swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.collection_items_list)
    RecyclerView list;

    /**
     * Set from the extras in onCreate. An id missing from the bundle reads as 0, which makes
     * onRefresh skip the request.
     */
    private Long friendId;
    private Long wantlistId;
    private String collectionName;

    /**
     * Showing the spinner hides both the list and the empty view and tints the spinner with the
     * accent color. Hiding it touches only the progress bar, so the callback alone decides whether
     * the list or the empty view ends up visible.
     */
    private void showProgress(boolean show) {
        if (show) {
            list.setVisibility(View.GONE);
            progressBar.getIndeterminateDrawable().setColorFilter(colorAccent, PorterDuff.Mode.SRC_IN);
            progressBar.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getResourceView() {
        return R.layout.activity_wantlist_items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getLong returns 0 for an absent key, so the fields are never null once a
            // bundle is present.
            this.friendId = bundle.getLong(BUNDLE_FRIEND_ID);
            this.wantlistId = bundle.getLong(BUNDLE_WANTLIST_ID);
            this.collectionName = bundle.getString(BUNDLE_WANTLIST_NAME, "");
            this.setTitle(collectionName, false);

            onRefresh();

            list.addItemDecoration(new MarginDecoration(this));
            list.setHasFixedSize(true);
            // Two columns; MarginDecoration adds the spacing between cells.
            list.setLayoutManager(new GridLayoutManager(this, 2));
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    // Only allow pull-to-refresh when the list is scrolled to the top
                    int topRowVerticalRecycler = (recyclerView == null || recyclerView.getChildCount() == 0) ?
                            0 : recyclerView.getChildAt(0).getTop();

                    // An empty list counts as top 0, so refresh stays enabled. Once the first
                    // attached child's top moves above the list's edge (negative), the swipe
                    // gesture is disabled.
                    swipeRefreshLayout.setEnabled(topRowVerticalRecycler >= 0);
                }
            });
            // A swipe calls this activity's onRefresh, which reloads with the same ids.
            swipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.wantlistId = null;
        this.collectionName = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.action_share) {
            // Random referral code, generated anew for every share
            final String code = UUID.randomUUID().toString();

            final Context context = getApplicationContext();
            final User u = StorageUtils.getUser(context);
            final List<Wantlist> lists = StorageUtils.getWantlists(context);

            // With no stored user nothing is shared, but the method still returns true, so the
            // share item counts as handled.
            if (u != null) {
                final String userId = String.valueOf(u.userId);
                // Only used in the single-wantlist branch below, so the null produced for an empty
                // list never ends up in a link.
                final String wishListId = lists.isEmpty() ? null : String.valueOf(lists.get(0).id);

                BranchUniversalObject buo = new BranchUniversalObject();

                buo.registerView();
                LinkProperties lp = new LinkProperties()
                        .setChannel("System")
                        .setFeature("Share");

                // With no or more than one own wantlist the link targets the user's profile;
                // otherwise it targets that single wishlist. Keys starting with "$" are Branch link
                // controls for the desktop fallback, the deep link path and the Open Graph URL.
                if (lists.isEmpty() || lists.size() > 1) {
                    // Both branches send type "user" and the user id; only the desktop, deep link
                    // and Open Graph targets differ.
                    lp
                            .addControlParameter("referrerId", userId)
                            .addControlParameter("referralCode", code)
                            .addControlParameter("type", "user")
                            .addControlParameter("id", userId)
                            .addControlParameter("$desktop_url", "http://www.wishbox.example/user/" + u.userId)
                            .addControlParameter("$deeplink_path","user/" + u.userId)
                            .addControlParameter("$og_url", "http://www.wishbox.example/user/" + u.userId);
                } else {
                    lp
                            .addControlParameter("referrerId", userId)
                            .addControlParameter("referralCode", code)
                            .addControlParameter("type", "user")
                            .addControlParameter("id", userId)
                            .addControlParameter("$desktop_url", "http://www.wishbox.example/wishlist/" + wishListId)
                            .addControlParameter("$deeplink_path", "wishlist/" + wishListId)
                            .addControlParameter("$og_url", "http://www.wishbox.example/wishlist/" + wishListId);
                }

                // These deepview settings apply to both link targets chosen above.
                lp
                        .addControlParameter("$ios_deepview","brabetia_deepview_list")
                        .addControlParameter("$android_deepview","brabetia_deepview_list")
                        .addControlParameter("$desktop_deepview", "false");

                // Message, Facebook and email are listed first; the other apps are reached through
                // the "show more" entry.
                buo.showShareSheet(this, lp, new ShareSheetStyle(this, "Check this out!", "Check out my wantlist on Wishbox and create your own!")
                        .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
                        .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                        .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
                        .setMoreOptionStyle(ContextCompat.getDrawable(this, android.R.drawable.ic_menu_search), getString(R.string.show_more))
                ,  new Branch.BranchLinkShareListener() {
                    @Override
                    public void onShareLinkDialogLaunched() {
                    }

                    @Override
                    public void onShareLinkDialogDismissed() {
                    }

                    @Override
                    public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {
                        // Only a share that Branch reports without error is tracked and recorded;
                        // dialog launch, dismissal and channel selection do nothing.
                        if (error == null) {
                            Map<String, Object> attrs = new HashMap<>();
                            attrs.put("type", "wishlist");
                            // An empty channel name is recorded as "system"; otherwise the name is
                            // lowercased, for example "Email" becomes "email".
                            String sc = "system";
                            if (!TextUtils.isEmpty(sharedChannel)) {
                                sc = sharedChannel.toLowerCase();
                            }
                            attrs.put("channel", sc);
                            // cycleTime is the number of days since the user was created, and is
                            // sent only when that date is known.
                            if (u.createdDate != null) {
                                attrs.put("cycleTime", FormatUtils.daysSinceDate(u.createdDate));
                            }

                            trackEventMixpanel("share", attrs);
                            trackIncrement("shares");

                            // The referral carries the same random code that went into the link,
                            // so the server record and the shared link share one value.
                            Referral referral = new Referral();
                            referral.code = code;
                            referral.source = sc;
                            referral.type = "SHARE";

                            // Both the result and any failure of the referral request are ignored.
                            ServiceUtils.createReferral(FriendCollectionItemsActivity.this, referral, new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {}

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {}
                            });
                        }
                    }

                    @Override
                    public void onChannelSelected(String channelName) {
                    }
                });
            }
        } else {
            // Menu items other than share are left to BaseActivity.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds the share action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_friend_collection_items, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * One instance serves every request from onRefresh. It only touches views, so it relies on the
     * bound views still being set when the answer arrives.
     */
    private final Callback<List<Item>> callback = new Callback<List<Item>>() {
        @Override
        public void onResponse(Call<List<Item>> call, Response<List<Item>> response) {
            if (response.isSuccessful()) {
                List<Item> items = response.body();
                // A null or empty body shows the empty view instead of the grid.
                if (items == null || items.isEmpty()) {
                    list.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    // Order: favorites first, then the rest, purchased items last
                    final List<Item> newItems = new ArrayList<>(items.size());
                    // Purchased items are picked first, so an item that is both purchased and a
                    // favorite goes last. Example: [A purchased, B favorite, C, D favorite and
                    // purchased] gives purchased [A, D], then favorites [B], and a result of [B,
                    // C, A, D].
                    Collection<Item> purchasedItems = CollectionUtils.select(items, new Predicate<Item>() {
                        @Override
                        public boolean evaluate(Item object) {
                            return object.isPurchased();
                        }
                    });

                    // This changes the response body list in place; after both removals only the
                    // items that are neither purchased nor favorites remain.
                    items.removeAll(purchasedItems);

                    Collection<Item> favoriteItems = CollectionUtils.select(items, new Predicate<Item>() {
                        @Override
                        public boolean evaluate(Item object) {
                            return object.isFavorite;
                        }
                    });

                    items.removeAll(favoriteItems);

                    newItems.addAll(favoriteItems);
                    newItems.addAll(items);
                    newItems.addAll(purchasedItems);

                    User user = StorageUtils.getUser(FriendCollectionItemsActivity.this);

                    // With no stored user no adapter is set, and the list stays hidden because
                    // showProgress(true) hid it.
                    if (user != null) {
                        FriendCollectionItemsAdapter adapter = new FriendCollectionItemsAdapter(FriendCollectionItemsActivity.this, user, wantlistId, newItems);
                        list.setAdapter(adapter);

                        list.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // A non-2xx answer leaves the current list as it is and shows a load error.
                swipeRefreshLayout.setRefreshing(false);
                showErrorMessage(getString(R.string.wantlist_items_error));
            }
            // Runs for both the empty and the filled case, once the visibility of the list or the
            // empty view has been set.
            showProgress(false);
        }

        @Override
        public void onFailure(Call<List<Item>> call, Throwable t) {
            // Network or parsing failures end here and show the generic network error.
            swipeRefreshLayout.setRefreshing(false);
            showProgress(false);
            showErrorMessage(getString(R.string.error_network));
        }
    };

    @Override
    public void onRefresh() {
        // The Long fields are unboxed here; an id of 0 from missing extras sends no request,
        // leaving the current views as they are.
        if (friendId > 0L && wantlistId > 0L) {
            showProgress(true);
            ServiceUtils.wantlistItemsFriend(this, friendId, wantlistId, callback);
        }
        // The swipe indicator is turned off right away, even while a request is still running; the
        // progress bar shows the loading state instead.
        swipeRefreshLayout.setRefreshing(false);
    }
}
