/*
 * Shows the items of one wantlist in a two-column grid and offers menu actions to edit, delete,
 * share and switch its privacy. onCreate takes the wantlist id and title from the intent extras,
 * falling back to the first stored collection. onResume then draws the items from the locally
 * stored wantlists, or fetches them through onRefresh and the shared callback field when that
 * wantlist is not stored. Retrofit callbacks update the views and the cached wantlist field, which
 * handleMenu reads to pick the privacy item to show. onDestroy nulls the fields, and the privacy
 * callbacks check for that before touching wantlist.
 */
package com.brabetia.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.brabetia.android.R;
import com.brabetia.android.adapter.WantlistItemsAdapter;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Referral;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.ui.MarginDecoration;
import com.brabetia.android.util.FormatUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.WantlistUtils;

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
import retrofit2.Response;

/**
 * Implements OnRefreshListener so that a swipe down on the layout reloads the items from the
 * server.
 */
public class WantlistItemsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "WantlistItemsActivity";

    /**
     * Request code for callers that start this screen for a result; a successful delete sets
     * RESULT_OK before finishing.
     */
    public static final int REQUEST_CODE = 1313;

    /**
     * Extra key for the wantlist id; the edit action passes the id to WantlistActivity under the
     * same literal string.
     */
    public static final String BUNDLE_WANTLIST_ID = "wantlist_id";

    public static final String BUNDLE_WANTLIST_NAME = "wantlist_name";

    @BindView(R.id.collection_items_list)
    RecyclerView list;

    @BindView(R.id.collection_swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.collection_progressbar)
    ProgressBar progressBar;

    @BindView(R.id.collection_empty_layout)
    LinearLayout emptyLayout;

    /**
     * Kept from onCreateOptionsMenu so that handleMenu can change item visibility later, from
     * network callbacks.
     */
    private Menu menu;

    private String collectionName;

    private Long wantlistId;

    /**
     * Set only in onResume when the wantlist is found in storage; it stays null when the items
     * come from the network, and then handleMenu changes nothing.
     */
    private Wantlist wantlist;

    @Override
    protected int getResourceView() {
        return R.layout.activity_wantlist_items;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Wantlist wantlist = WantlistUtils.getMyFirstCollection(getApplicationContext());
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getLong returns the default when the key is absent, so a missing id falls back to
            // the first collection's id, or to 0 when there is none; an id of 0 later makes
            // onRefresh skip the request.
            this.wantlistId = extras.getLong(BUNDLE_WANTLIST_ID, wantlist != null ? wantlist.id : 0);
            this.collectionName = extras.getString(BUNDLE_WANTLIST_NAME, wantlist != null ? wantlist.name : "");
        } else {
            this.wantlistId = wantlist != null ? wantlist.id : 0;
            this.collectionName = wantlist != null ? wantlist.name : "";
        }
        setTitle(collectionName);
        list.addItemDecoration(new MarginDecoration(this));
        list.setHasFixedSize(true);
        // Two items per row.
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView view, final int dx, final int dy) {
                // getChildAt(0) is the first visible row. A negative top means the list is
                // scrolled partway, so swipe-to-refresh is turned off and a pull down scrolls the
                // list instead; an empty list counts as top 0 and keeps refresh on.
                final int topRowVerticalPosition = (view == null || view.getChildCount() == 0) ? 0 : view.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        // Tints the indeterminate spinner with the accent colour.
        progressBar.getIndeterminateDrawable().setColorFilter(colorAccent, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Shows only the item that switches to the opposite privacy: a hidden wantlist shows
     * action_private_wantlist, whose handler makes it public, and a public one shows
     * action_public_wantlist. It does nothing until both the menu and the wantlist exist.
     */
    private void handleMenu() {
        if (wantlist != null && menu != null) {
            if (wantlist.hidden) {
                menu.findItem(R.id.action_private_wantlist).setVisible(true);
                menu.findItem(R.id.action_public_wantlist).setVisible(false);
            } else {
                menu.findItem(R.id.action_private_wantlist).setVisible(false);
                menu.findItem(R.id.action_public_wantlist).setVisible(true);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_collection_items, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once wantlist is null, a privacy callback that arrives late returns without touching
        // views.
        wantlistId = null;
        menu = null;
        collectionName = null;
        wantlist = null;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit_wantlist:
                final Intent editIntent = new Intent(this, WantlistActivity.class);
                // Same key as BUNDLE_WANTLIST_ID, written as a literal.
                editIntent.putExtra("wantlist_id", wantlistId);
                startActivity(editIntent);
                return true;
            case R.id.action_delete_wantlist:
                final List<Wantlist> wantlists = StorageUtils.getWantlists(getApplicationContext());
                // Deleting is only allowed while another wantlist remains
                if (wantlists.size() > 1) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.wantlist_delete_title));
                    // Wraps the name in bold tags and parses the message as HTML. API 24 and up
                    // use the overload with flags; older versions use the one-argument form.
                    final String msg = String.format(getString(R.string.wantlist_delete_msg), "<b>" + collectionName + "</b>");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        builder.setMessage(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        builder.setMessage(Html.fromHtml(msg));
                    }
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            final retrofit2.Callback<Void> callback = new retrofit2.Callback<Void>() {
                                @Override
                                public void onFailure(final Call<Void> call, final Throwable t) {
                                    // On a network failure only the dialog closes, and the screen
                                    // stays open.
                                    dialog.dismiss();
                                    showErrorMessage(getString(R.string.error_network));
                                }

                                @Override
                                public void onResponse(final Call<Void> call, final Response<Void> response) {
                                    if (response.isSuccessful()) {
                                        // RESULT_OK tells the caller that the wantlist was deleted.
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        dialog.dismiss();
                                        showErrorMessage(getString(R.string.wantlist_delete_err_msg));
                                    }
                                }
                            };
                            // The request runs asynchronously. The screen finishes only when the
                            // server confirms.
                            ServiceUtils.deleteWantlist(WantlistItemsActivity.this, wantlistId, callback);
                        }
                    });

                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // With one stored wantlist or none, an info dialog explains that it cannot be
                    // deleted, and no request is sent.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.wantlist_unable_delete_title));
                    builder.setMessage(getString(R.string.wantlist_unable_delete_msg));
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
                return true;
            case R.id.action_private_wantlist:
                // This item is visible only for a hidden wantlist, so choosing it makes the
                // wantlist public. On success the cached flag flips and handleMenu swaps the two
                // items; failures are only logged.
                ServiceUtils.makePublic(this, wantlistId, new retrofit2.Callback<Void>() {
                    @Override
                    public void onFailure(final Call<Void> call, final Throwable t) {
                        Log.e(TAG, "makePublic", t);
                    }

                    @Override
                    public void onResponse(final Call<Void> call, final Response<Void> response) {
                        // An error answer changed nothing on the server, and after onDestroy there
                        // is no wantlist left to change.
                        if (!response.isSuccessful() || wantlist == null) {
                            return;
                        }
                        wantlist.hidden = false;
                        handleMenu();
                        showMessage(getString(R.string.wantlist_public_msg));
                    }
                });
                return true;
            case R.id.action_public_wantlist:
                // Mirror of the case above: a public wantlist is made private, and hidden becomes
                // true on success.
                ServiceUtils.makePrivate(this, wantlistId, new retrofit2.Callback<Void>() {
                    @Override
                    public void onFailure(final Call<Void> call, final Throwable t) {
                        Log.e(TAG, "makePrivate", t);
                    }

                    @Override
                    public void onResponse(final Call<Void> call, final Response<Void> response) {
                        if (!response.isSuccessful() || wantlist == null) {
                            return;
                        }
                        wantlist.hidden = true;
                        handleMenu();
                        showMessage(getString(R.string.wantlist_private_msg));
                    }
                });
                return true;
            case R.id.action_share:
                // A random code marks this share. It goes into the link and, after a successful
                // share, into the Referral record, so the two can be matched.
                final String code = UUID.randomUUID().toString();
                final Context context = getApplicationContext();
                final User user = StorageUtils.getUser(context);
                final List<Wantlist> wantlistsForShare = StorageUtils.getWantlists(context);
                // With no stored user nothing is shared, though the menu item still counts as
                // handled.
                if (user != null) {
                    final String userId = String.valueOf(user.userId);
                    // This local shadows the field: it holds the id of the first stored wantlist,
                    // or null when none are stored, not the id shown on this screen.
                    final String wantlistId = wantlistsForShare.isEmpty() ? null : String.valueOf(wantlistsForShare.get(0).id);
                    BranchUniversalObject branchObject = new BranchUniversalObject();
                    branchObject.registerView();
                    LinkProperties linkProperties = new LinkProperties()
                            .setChannel("System").setFeature("Share");

                    // With no or more than one wantlist, the link points to the user's profile.
                    // With only one, it points straight to that wishlist.
                    if (wantlistsForShare.isEmpty() || wantlistsForShare.size() > 1) {
                        linkProperties.addControlParameter("referrerId", userId)
                                      .addControlParameter("referralCode", code)
                                      .addControlParameter("type", "user")
                                      .addControlParameter("id", userId)
                                      .addControlParameter("$desktop_url", "http://www.wishdrop.example/user/" + user.userId)
                                      .addControlParameter("$deeplink_path", "user/" + user.userId)
                                      .addControlParameter("$og_url", "http://www.wishdrop.example/user/" + user.userId);
                    } else {
                        linkProperties.addControlParameter("referrerId", userId)
                                      .addControlParameter("referralCode", code)
                                      .addControlParameter("type", "user")
                                      .addControlParameter("id", userId)
                                      .addControlParameter("$desktop_url", "http://www.wishdrop.example/wishlist/" + wantlistId)
                                      .addControlParameter("$deeplink_path", "wishlist/" + wantlistId)
                                      .addControlParameter("$og_url", "http://www.wishdrop.example/wishlist/" + wantlistId);
                    }

                    // These deepview settings apply to both link targets.
                    linkProperties.addControlParameter("$ios_deepview", "brabetia_deepview_list");
                    linkProperties.addControlParameter("$android_deepview", "brabetia_deepview_list");
                    linkProperties.addControlParameter("$desktop_deepview", "false");

                    // The sheet lists message, Facebook and email first, with a "show more" entry
                    // for the remaining apps.
                    ShareSheetStyle style =
                            new ShareSheetStyle(WantlistItemsActivity.this, "Check this out!", "Check out my wishlist on Wishdrop and create your own!")
                                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
                                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
                                    .setMoreOptionStyle(ContextCompat.getDrawable(WantlistItemsActivity.this,
                                            android.R.drawable.ic_menu_search), getString(R.string.show_more));

                    branchObject.showShareSheet(WantlistItemsActivity.this, linkProperties, style, new Branch.BranchLinkShareListener() {
                        @Override
                        public void onShareLinkDialogLaunched() {

                        }

                        @Override
                        public void onShareLinkDialogDismissed() {

                        }

                        @Override
                        public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError branchError) {
                            // Only a share without an error is tracked. For example, sharedChannel
                            // "Email" gives channel "email", and an empty channel leaves "system".
                            if (branchError == null) {
                                Map<String, Object> properties = new HashMap<String, Object>();
                                properties.put("type", "wishlist");
                                String channel = "system";
                                if (!TextUtils.isEmpty(sharedChannel)) {
                                    channel = sharedChannel.toLowerCase();
                                }
                                properties.put("channel", channel);
                                // cycleTime, the number of days since the user was created, is
                                // added only when the creation date is known.
                                if (user.createdDate != null) {
                                    properties.put("cycleTime", FormatUtils.daysSinceDate(user.createdDate));
                                }
                                trackEventMixpanel("share", properties);
                                trackIncrement("shares");

                                // Track referral
                                final Referral referral = new Referral();
                                referral.code = code;
                                referral.source = channel;
                                referral.type = "SHARE";
                                // The reply is ignored either way, so a failed referral call
                                // leaves nothing on screen.
                                ServiceUtils.createReferral(WantlistItemsActivity.this, referral, new retrofit2.Callback<Void>() {
                                    @Override
                                    public void onFailure(final Call<Void> call, final Throwable t) {
                                        // do nothing...
                                    }

                                    @Override
                                    public void onResponse(final Call<Void> call, final Response<Void> response) {
                                        // do nothing...
                                    }
                                });
                            }
                        }

                        @Override
                        public void onChannelSelected(String channelName) {

                        }
                    });

                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Runs before the menu is shown, so the privacy items match the cached hidden flag.
        handleMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRefresh() {
        // An id of 0 means no wantlist was found at start; then only the swipe spinner is stopped.
        // Otherwise the list and the empty view hide while the progress bar shows the load.
        if (wantlistId > 0) {
            showProgress(true);
            ServiceUtils.itemsOnWantlist(this, wantlistId, callback);
            list.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
        // The swipe spinner stops at once because the progress bar takes over showing the load.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wantlistId != null) {
            final List<Wantlist> wantlists = StorageUtils.getWantlists(getApplicationContext());
            final Wantlist wantlist = WantlistUtils.getWantlistById(wantlists, wantlistId);
            // A stored wantlist without a name counts as not loaded, so its items are fetched from
            // the server instead.
            if (wantlist == null || wantlist.name == null) {
                onRefresh();
            } else {
                this.wantlist = wantlist;
                if (wantlist.items == null || wantlist.items.isEmpty()) {
                    list.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    // The stored items are sorted before display, and sorting changes
                    // wantlist.items itself (see sortWantlistItems).
                    list.setAdapter(new WantlistItemsAdapter(this, wantlistId, sortWantlistItems(wantlist.items)));
                    list.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showProgress(final boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Orders the items as favourites first, then the rest, then purchased items that have
     * feedback, with each group in its original order. Example: [A favourite, B plain, C purchased
     * with feedback, D favourite and purchased with feedback] gives [A, B, C, D], because D is
     * taken by the first filter before favourites are picked. A null list gives an empty one.
     */
    private static List<Item> sortWantlistItems(final List<Item> items) {
        List<Item> sortedItems = null;
        if (items != null) {
            sortedItems = new ArrayList<>(items.size());
            Collection<Item> purchaseItemsWithFeedback = CollectionUtils.select(items, new Predicate<Item>() {
                @Override
                public boolean evaluate(final Item object) {
                    return (!TextUtils.isEmpty(object.feedback) && object.isPurchased());
                }
            });
            // removeAll changes the caller's list; afterwards it holds only the middle group.
            items.removeAll(purchaseItemsWithFeedback);

            Collection<Item> favoriteItems = CollectionUtils.select(items, new Predicate<Item>() {
                @Override
                public boolean evaluate(final Item object) {
                    return object.isFavorite;
                }
            });
            items.removeAll(favoriteItems);

            sortedItems.addAll(favoriteItems);
            sortedItems.addAll(items);
            sortedItems.addAll(purchaseItemsWithFeedback);
        } else {
            sortedItems = new ArrayList<>();
        }
        return sortedItems;
    }

    /**
     * One shared callback for item loads from onRefresh. It is built with the activity, so it
     * exists before onResume can trigger a request.
     */
    private final retrofit2.Callback<List<Item>> callback = new retrofit2.Callback<List<Item>>() {
        @Override
        public void onFailure(final Call<List<Item>> call, final Throwable t) {
            showProgress(false);
            // On a network failure the empty view is shown in place of the list, along with a
            // network error.
            emptyLayout.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            showErrorMessage(getString(R.string.error_network));
        }

        @Override
        public void onResponse(final Call<List<Item>> call, final Response<List<Item>> response) {
            showProgress(false);
            if (response.isSuccessful()) {
                final List<Item> items = response.body();
                // A null or empty body shows the empty view rather than an empty grid.
                if (items != null && !items.isEmpty()) {
                    // Sort the list
                    list.setAdapter(new WantlistItemsAdapter(WantlistItemsActivity.this, wantlistId, sortWantlistItems(items)));
                    list.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    list.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // A server error shows the empty view and a load error message.
                swipeRefreshLayout.setRefreshing(false);
                emptyLayout.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                showErrorMessage(getString(R.string.wantlist_items_error));
            }
        }
    };

}
