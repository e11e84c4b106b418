/*
 * Shows a horizontally paged feed of items fetched from the item service, narrowed by filter
 * options that the user can apply and remove, plus a text search from the options menu.
 * onCreateView builds the filter options, marks the default ones as applied, and starts the first
 * load when WantlistUtils finds a first collection that it confirms is a collection. loadItems and
 * updateSearch both send results to one shared callback, which appends new items to the list that
 * the pager adapter reads. The isLoading flag lets only one request run at a time, and
 * onDestroyView clears the shared fields that late callbacks check.
 */
package com.brabetia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brabetia.android.R;
import com.brabetia.android.activity.FriendWantlistActivity;
import com.brabetia.android.activity.ItemDetailActivity;
import com.brabetia.android.adapter.ItemFilterAdapter;
import com.brabetia.android.dialog.WantlistDialog;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.ui.CircleTransformation;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.ShareUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.android.util.SystemUtils;
import com.brabetia.android.util.UserUtils;
import com.brabetia.android.util.WantlistUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExploreFragment extends BaseFragment {
    private static final String TAG = "ExploreFragment";

    @BindView(R.id.explore_progressbar)
    ProgressBar progressBar;
    @BindView(R.id.explore_viewpager)
    ViewPager viewPager;
    @BindView(R.id.explore_filter_list)
    RecyclerView filterListView;
    @BindView(R.id.explore_filter_trending)
    TextView filterTrending;
    @BindView(R.id.explore_filter_recently_added)
    TextView filterRecentlyAdded;
    @BindView(R.id.explore_filter_popular)
    TextView filterPopular;
    @BindView(R.id.explore_filter_women)
    TextView filterWomen;
    @BindView(R.id.explore_filter_men)
    TextView filterMen;
    @BindView(R.id.explore_filter_teen_girls)
    TextView filterTeenGirls;
    @BindView(R.id.explore_filter_teen_boys)
    TextView filterTeenBoys;
    @BindView(R.id.explore_filter_girls)
    TextView filterGirls;
    @BindView(R.id.explore_filter_boys)
    TextView filterBoys;
    @BindView(R.id.explore_filter_baby_girls)
    TextView filterBabyGirls;
    @BindView(R.id.explore_filter_baby_boys)
    TextView filterBabyBoys;
    @BindView(R.id.explore_filter_amount_50)
    TextView filterAmount50;
    @BindView(R.id.explore_filter_amount_100)
    TextView filterAmount100;
    @BindView(R.id.explore_filter_amount_1000)
    TextView filterAmount1000;
    @BindView(R.id.explore_filter_amount_500)
    TextView filterAmount500;
    @BindView(R.id.explore_filter_expand_collapse_btn)
    ImageView filterExpandCollapse;

    @BindView(R.id.explore_filter_layout)
    LinearLayout filterLayout;
    @BindView(R.id.explore_no_results)
    LinearLayout exploreNoResults;

    @BindColor(R.color.colorAccent)
    int colorAccent;

    private Unbinder unbinder;

    /**
     * Replaced by a fresh adapter whenever a search starts or is closed, so the pager drops its
     * old pages and starts again at the first one.
     */
    private PagerAdapter pagerAdapter;
    private List<Wantlist> wantlists;
    private Wantlist currentWantlist;
    /**
     * Item of the page selected last; onPageSelected reads its old value as the item being left.
     */
    private Item currentItem;
    /**
     * Index of the page selected last. A larger new index means the user swiped forward.
     */
    private int currentPosition = 0;
    /**
     * Set before a request is sent and cleared in both callback paths. loadItems and updateSearch
     * do nothing while it is set, so a search submitted during a pending load is ignored.
     */
    private boolean isLoading = false;

    /**
     * Shared list that the pager adapter reads for its count and pages; results are only appended,
     * except when a search resets it.
     */
    private ArrayList<Item> items = new ArrayList<>();
    /**
     * Lists the filter chips in the same order as filters. updateFilters still finds a chip by its
     * text, not by its index.
     */
    private TextView[] filterViews;
    /**
     * Every option whose isVisible is false counts as applied: its value is sent with each load
     * and its chip is shown.
     */
    private ArrayList<FilterOption> filters;

    /**
     * Receives the results for both filtered loads and searches; new items are appended after the
     * ones already shown.
     */
    private final Callback<List<Item>> callback = new Callback<List<Item>>() {
        @Override
        public void onResponse(Call<List<Item>> call, Response<List<Item>> response) {
            isLoading = false;
            // Bound views are nulled once the view is destroyed, so a response that arrives later
            // is dropped after the loading flag is reset.
            if (progressBar == null) return;
            showProgress(false);
            if (response.isSuccessful()) {
                List<Item> searchResults = response.body();
                if (searchResults != null && !searchResults.isEmpty()) {
                    for (Item item : searchResults) {
                        // contains relies on Item equality, so an item returned again by a later
                        // page is not added twice.
                        if (items != null && !items.contains(item)) {
                            items.add(item);
                        }
                    }

                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }

                    if (items != null && !items.isEmpty()) {
                        // Only the first batch sets the current item; later batches keep the page
                        // the user is on.
                        if (currentItem == null) {
                            currentItem = items.get(0);
                        }
                        exploreNoResults.setVisibility(View.GONE);
                    } else {
                        if (exploreNoResults != null) {
                            exploreNoResults.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A successful response with an empty or missing body shows the no-results
                    // panel but leaves the items already shown in place.
                    exploreNoResults.setVisibility(View.VISIBLE);
                }
            } else {
                // A non-success status only shows a message; the panel state set by showProgress
                // is kept.
                showMessage(getString(R.string.error_network));
            }
        }

        @Override
        public void onFailure(Call<List<Item>> call, Throwable t) {
            isLoading = false;
            if (progressBar == null) return;
            showProgress(false);
            exploreNoResults.setVisibility(View.VISIBLE);
            showMessage(getString(R.string.error_network));
        }
    };

    /**
     * On each page change, marks the item just left as viewed, loads more near the end of the list
     * and records whether that item was loved.
     */
    private final ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            final Item previousItem = currentItem;
            currentItem = items.get(position);

            // Only forward swipes mark the item left as viewed. For example, moving from 3 to 4
            // marks item 3, but moving back from 4 to 3 marks nothing.
            if (currentPosition < position && !previousItem.isViewed) {
                ServiceUtils.markItemViewed(context, previousItem.id, new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            // The flag is set only after the server accepts, so a failed call is
                            // retried the next time the user swipes forward past this item.
                            previousItem.isViewed = true;
                            Log.d(TAG, "Item has been marked as viewed: " + previousItem.id);
                        } else {
                            Log.d(TAG, "Failed to mark item as viewed: " + previousItem.id);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        showMessage(context.getString(R.string.error_network));
                    }
                });
            }

            currentPosition = position;

            // Prefetches before the end. With 20 items, selecting page 15 gives 15 + 5 = 20 >= 20
            // and triggers a load, while page 14 does not.
            if ((currentPosition + 5) >= items.size()) {
                loadItems();
            }

            // The event records the state of the item being left, not the one just selected.
            if (previousItem.isLoved) {
                baseActivity.trackEvent("like");
                baseActivity.trackIncrement("likes");
            } else {
                baseActivity.trackEvent("dislike");
                baseActivity.trackIncrement("dislikes");
            }
        }

    };

    /**
     * Inflates one page per item in the shared items list and wires its buttons to the item
     * services.
     */
    class ExplorePagerAdapter extends PagerAdapter {

        private final Context context;
        private final LayoutInflater layoutInflater;

        /**
         * These fields are rebound to each newly inflated page, so after instantiateItem they
         * point at the last page built. The listeners capture their own page through the final
         * locals view and item.
         */
        @BindView(R.id.explore_item_share_favorite_img)
        ImageView favoriteItem;
        @BindView(R.id.explore_item_img)
        ImageView image;
        @BindView(R.id.explore_item_detail_liked_profile_img)
        ImageView sourceImage;
        @BindView(R.id.explore_item_detail_brand_img)
        ImageView brandImage;
        @BindView(R.id.explore_item_detail_liked_profile_text)
        TextView sourceName;
        @BindView(R.id.explore_item_title)
        TextView title;
        @BindView(R.id.explore_item_share_add_img)
        ImageView addItem;
        @BindView(R.id.explore_item_share_share_img)
        ImageView shareItem;
        @BindView(R.id.explore_item_share_favorite_count)
        TextView favoriteCount;
        @BindView(R.id.explore_item_price)
        TextView price;

        ExplorePagerAdapter(Context context) {
            this.context = context;
            layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // A page tagged for refresh reports POSITION_NONE, so notifyDataSetChanged makes the
            // pager destroy and rebuild it with the updated like state.
            Boolean refresh = (Boolean) ((View) object).getTag(R.id.explore_item_refresh);
            if (refresh != null && refresh) {
                ((View) object).setTag(R.id.explore_item_refresh, null);
                return POSITION_NONE;
            } else {
                // Untagged pages keep the default result, so they are left in place.
                return super.getItemPosition(object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without being attached so it can be bound and filled first; it
            // is added to the container at the end.
            final View view = layoutInflater.inflate(R.layout.item_detail_explore, container, false);
            ButterKnife.bind(this, view);

            final Item item = items.get(position);

            title.setText(item.name);
            Picasso.with(context)
                    .load(item.image)
                    .placeholder(R.drawable.ic_default)
                    .into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail for the selected page's item, which can differ from this
                    // page's item when a neighbouring page is tapped.
                    Intent intent = new Intent(getActivity(), ItemDetailActivity.class);
                    intent.putExtra("item", currentItem);
                    if (currentWantlist != null)
                        intent.putExtra("wantlist_id", currentWantlist.id);
                    context.startActivity(intent);
                }
            });

            // INVISIBLE rather than GONE keeps the price's space, so the page layout does not
            // shift between items.
            if (!TextUtils.isEmpty(item.price)) {
                price.setVisibility(View.VISIBLE);
                price.setText(item.price);
            } else {
                price.setVisibility(View.INVISIBLE);
            }

            // Without a source id, the source image and text keep whatever the layout defines.
            if (item.sourceId != null) {
                // The initials avatar is shown at once and reused as the placeholder while the
                // source photo loads.
                Drawable initials = getUserInitialImage(
                        UserUtils.getUserInitials(item.sourceName),
                        UserUtils.getAvatarColorForUser(context, item.sourceName)
                );
                sourceImage.setImageDrawable(initials);
                if (!TextUtils.isEmpty(item.sourceImg)) {
                    Picasso.with(context).load(item.sourceImg)
                            .placeholder(initials)
                            .transform(new CircleTransformation())
                            .into(sourceImage);
                }
                // wantCount 3 gives "Name and 2 others want this", wantCount 2 gives "Name and 1
                // other want this", and 1 or less gives "Name wants this".
                if (item.wantCount > 2) {
                    sourceName.setText(String.format(Locale.US, "%1$s and %2$d others want this",
                            item.sourceName,
                            item.wantCount - 1));
                } else if (item.wantCount > 1) {
                    sourceName.setText(String.format(Locale.US, "%1$s and 1 other want this",
                            item.sourceName));
                } else {
                    sourceName.setText(String.format(Locale.US, "%1$s wants this",
                            item.sourceName));
                }
            }

            addItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WantlistDialog dialog = WantlistDialog.newInstance(item.id);
                    dialog.show(getFragmentManager(), "WantlistDialog");
                }
            });

            shareItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.shareItem(activity, item);
                }
            });

            favoriteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the like: a liked item sends a delete and an unliked one a save. The
                    // local count and flag change only after a successful response.
                    if (item.isLiked) {
                        ServiceUtils.reactDelete(context, item.id, new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (response.isSuccessful()) {
                                    Log.d(TAG, "Successful react (delete) to item: " + item.name);
                                    item.likeCount--;
                                    item.isLiked = false;
                                    // Mark view to be refreshed
                                    view.setTag(R.id.explore_item_refresh, true);
                                    notifyDataSetChanged();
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
                        ServiceUtils.reactSave(context, item.id, new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (response.isSuccessful()) {
                                    Log.d(TAG, "Successful react (save) to item: " + item.name);
                                    item.likeCount++;
                                    item.isLiked = true;
                                    // Mark view to be refreshed
                                    view.setTag(R.id.explore_item_refresh, true);
                                    notifyDataSetChanged();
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

            // A null like count leaves the text the layout defines.
            if (item.likeCount != null) {
                favoriteCount.setText(String.valueOf(item.likeCount));
            }

            // The brand image and its click are set up only for a positive brand id that has an
            // image URL.
            if (item.brandId != null && item.brandId > 0 && !TextUtils.isEmpty(item.brandImg)) {
                brandImage.setVisibility(View.VISIBLE);
                Picasso.with(context).load(item.brandImg).into(brandImage);
                // Load the brand's friend profile and keep it on the page view
                ServiceUtils.getFriend(context, item.brandId, new Callback<Friend>() {
                    @Override
                    public void onResponse(Call<Friend> call, Response<Friend> response) {
                        if (response.isSuccessful()) {
                            // The friend profile is kept as the page's plain tag. This is separate
                            // from the keyed refresh tag, so the two do not interfere.
                            view.setTag(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<Friend> call, Throwable t) {
                        // Ignored; the brand image then opens nothing
                    }
                });
                brandImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Until the profile has loaded, or when it failed to load, the tag is null
                        // and the tap does nothing.
                        Friend friend = (Friend) view.getTag();
                        if (friend != null) {
                            Intent intent = new Intent(context, FriendWantlistActivity.class);
                            intent.putExtra("friend", friend);
                            startActivity(intent);
                        }
                    }
                });
            }

            container.addView(view);

            return view;
        }
    }

    /**
     * Builds the fifteen filter options from string arrays in a fixed order. Each array must hold
     * at least four entries, and every option starts unapplied.
     */
    private void initFilterList() {
        filters = new ArrayList<>();
        filters.add(new FilterOption(1, getResources().getStringArray(R.array.filter_recently_add)));
        filters.add(new FilterOption(2, getResources().getStringArray(R.array.filter_popular)));
        filters.add(new FilterOption(3, getResources().getStringArray(R.array.filter_trending)));
        filters.add(new FilterOption(4, getResources().getStringArray(R.array.filter_women)));
        filters.add(new FilterOption(5, getResources().getStringArray(R.array.filter_men)));
        filters.add(new FilterOption(6, getResources().getStringArray(R.array.filter_teen_girls)));
        filters.add(new FilterOption(7, getResources().getStringArray(R.array.filter_teen_boys)));
        filters.add(new FilterOption(8, getResources().getStringArray(R.array.filter_girls)));
        filters.add(new FilterOption(9, getResources().getStringArray(R.array.filter_boys)));
        filters.add(new FilterOption(10, getResources().getStringArray(R.array.filter_baby_girls)));
        filters.add(new FilterOption(11, getResources().getStringArray(R.array.filter_baby_boys)));
        filters.add(new FilterOption(12, getResources().getStringArray(R.array.filter_amount_50)));
        filters.add(new FilterOption(13, getResources().getStringArray(R.array.filter_amount_100)));
        filters.add(new FilterOption(14, getResources().getStringArray(R.array.filter_amount_500)));
        filters.add(new FilterOption(15, getResources().getStringArray(R.array.filter_amount_1000)));
    }

    /**
     * Applies the default filters: a gender filter, recently added and the 500 amount. Each
     * applied option's chip is shown.
     */
    private void initFilters() {
        TextView genderView;
        int stringId;
        User user = StorageUtils.getUser(appContext);

        // Women is the default; men is chosen only when the stored user's gender equals the male
        // string, ignoring case.
        if (user == null || TextUtils.isEmpty(user.gender) || !user.gender.equalsIgnoreCase(context.getString(R.string.male))) {
            stringId = R.string.explore_filter_women;
            genderView = filterWomen;
        } else {
            stringId = R.string.explore_filter_men;
            genderView = filterMen;
        }

        // Defaults are matched by comparing each option's tag with the chip string, ignoring case,
        // so the array tags and those strings must agree.
        for (FilterOption filter : filters) {
            if (filter.tag.equalsIgnoreCase(context.getString(stringId))) {
                filter.isVisible = false;
                genderView.setVisibility(View.VISIBLE);
            }

            if (filter.tag.equalsIgnoreCase(context.getString(R.string.explore_filter_recently_added))) {
                filter.isVisible = false;
                filterRecentlyAdded.setVisibility(View.VISIBLE);
            }

            if (filter.tag.equalsIgnoreCase(getContext().getString(R.string.explore_filter_amount_500))) {
                filter.isVisible = false;
                filterAmount500.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the values of all applied filters with one explore request, unless a request is
     * already pending. Results reach the shared callback.
     */
    private void loadItems() {
        if (!isLoading) {
            isLoading = true;
            showProgress(true);

            List<String> filterValues = new ArrayList<>(filters.size());
            for (FilterOption filter : filters) {
                if (!filter.isVisible)
                    filterValues.add(filter.value);
            }
            ServiceUtils.exploreItems(context, filterValues, callback);
        }
    }

    public ExploreFragment() {

    }

    public static ExploreFragment newInstance() {
        return new ExploreFragment();
    }

    /**
     * Without this, the fragment would not receive onCreateOptionsMenu and the search view would
     * never be created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore, container, false);

        unbinder = ButterKnife.bind(this, view);

        // Tints the spinner with the accent color.
        progressBar.getIndeterminateDrawable().setColorFilter(colorAccent, android.graphics.PorterDuff.Mode.SRC_IN);

        initFilterList();
        initFilters();

        wantlists = WantlistUtils.getWantlistsAndFriendsWantlists(appContext);
        if (wantlists.size() > 1) {
            filterLayout.setVisibility(View.VISIBLE);
        }

        currentWantlist = WantlistUtils.getMyFirstCollection(appContext);
        // Without a confirmed first collection, the filter bar stays hidden and no initial load is
        // sent.
        if (currentWantlist == null || !WantlistUtils.isWantlistACollection(appContext, currentWantlist.id)) {
            filterLayout.setVisibility(View.GONE);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
            loadItems();
        }

        int padding = SystemUtils.dpToPx(25);
        items = new ArrayList<>();
        pagerAdapter = new ExplorePagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
        // Padding in px
        viewPager.setClipToPadding(false);
        viewPager.setPadding(padding, 0, padding, 0);
        // Keeps up to ten pages on each side alive, so swiping back does not re-inflate pages or
        // reload their images.
        viewPager.setOffscreenPageLimit(10);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        filterListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The list adapter gets the same filter objects, so flag changes made here are seen when
        // it is rebuilt.
        filterListView.setAdapter(new ItemFilterAdapter(context, filters));
        filterListView.setHasFixedSize(true);
        filterListView.setItemAnimator(new DefaultItemAnimator());

        filterViews = new TextView[] { filterRecentlyAdded, filterPopular, filterTrending, filterWomen,
                filterMen, filterTeenGirls, filterTeenBoys, filterGirls, filterBoys, filterBabyGirls,
                filterBabyBoys, filterAmount50, filterAmount100, filterAmount500, filterAmount1000 };

        return view;
    }

    /**
     * Releases the bindings and data so none of them outlive the view; onCreateView builds them
     * again. Callbacks can still arrive afterwards; the item callback returns early then.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls every bound view, including progressBar, which the item callback checks.
        unbinder.unbind();
        currentItem = null;
        currentWantlist = null;
        filters = null;
        items = null;
        pagerAdapter = null;
        wantlists = null;
    }

    @OnClick(R.id.explore_filter_expand_collapse_btn)
    public void collapseExpandFilter() {
        int icon;
        int visibility;

        // The current visibility of the filter list decides the toggle.
        switch (filterListView.getVisibility()) {
            case View.VISIBLE: // Collapse
                icon = R.drawable.ic_expand_more_black_24dp;
                visibility = View.GONE;
                break;
            case View.GONE: // Expand
            // INVISIBLE falls through to expand, so any state other than VISIBLE opens the list.
            default:
                icon = R.drawable.ic_expand_less_black_24dp;
                visibility = View.VISIBLE;
        }

        filterListView.setVisibility(visibility);
        filterExpandCollapse.setImageResource(icon);
    }

    @OnClick({ R.id.explore_filter_women, R.id.explore_filter_girls,
            R.id.explore_filter_boys, R.id.explore_filter_baby_boys, R.id.explore_filter_recently_added,
            R.id.explore_filter_amount_500, R.id.explore_filter_trending, R.id.explore_filter_men,
            R.id.explore_filter_teen_boys, R.id.explore_filter_teen_girls, R.id.explore_filter_popular,
            R.id.explore_filter_baby_girls, R.id.explore_filter_amount_50, R.id.explore_filter_amount_1000,
            R.id.explore_filter_amount_100 })
    public void removeFilter(final TextView v) {
        if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
        }

        // The option is found by comparing the chip text with each tag, ignoring case.
        FilterOption option = IterableUtils.find(filters, new Predicate<FilterOption>() {
            public boolean evaluate(FilterOption filter) {
                return v.getText().toString().equalsIgnoreCase(filter.tag);
            }
        });

        option.isVisible = true;
        loadItems();
        // The list adapter is rebuilt so that it reads the changed flag.
        filterListView.setAdapter(new ItemFilterAdapter(context, filters));
    }

    /**
     * Applies the filter with the given tag: the option is marked applied, the first chip whose
     * text matches is shown, and items are reloaded.
     */
    public void updateFilters(final String tag) {

        FilterOption option = IterableUtils.find(filters, new Predicate<FilterOption>() {
            public boolean evaluate(FilterOption filter) {
                return filter.tag.equalsIgnoreCase(tag);
            }
        });

        option.isVisible = false;

        for (TextView view : filterViews) {
            if (view.getText().toString().equalsIgnoreCase(tag)) {
                view.setVisibility(View.VISIBLE);
                break;
            }
        }

        loadItems();
        filterListView.setAdapter(new ItemFilterAdapter(context, filters));
    }

    /**
     * Replaces the feed with search results: the list and page state are cleared, a fresh adapter
     * is set and the query is sent. Nothing happens while another request is pending.
     */
    public void updateSearch(String query) {
        if (!isLoading) {
            isLoading = true;
            showProgress(true);

            items.clear();
            // The new adapter starts again at the first page.
            currentItem = null;
            currentPosition = 0;
            if (viewPager != null) {
                pagerAdapter = new ExplorePagerAdapter(getContext());
                viewPager.setAdapter(pagerAdapter);
            }
            // The filter values are not sent here; results go to the same callback that the
            // filtered loads use.
            ServiceUtils.searchItems(context, query, callback);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_explore, menu);

        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint(getString(R.string.search_products));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                updateSearch(query);
                // Returning false lets the SearchView also perform its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search resets the list and pager as updateSearch does, then reloads
                // with the applied filters.
                items.clear();
                currentItem = null;
                currentPosition = 0;
                if (viewPager != null) {
                    pagerAdapter = new ExplorePagerAdapter(getContext());
                    viewPager.setAdapter(pagerAdapter);
                }
                loadItems();
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * One filter choice, read from a string array. isVisible false means the filter is applied and
     * its value is sent with each load.
     */
    public static class FilterOption {
        public final String value;
        public final String image;
        public final String label;
        public final String tag;
        public final int order;
        public boolean isVisible;

        /**
         * Reads the fields by position: index 0 is the value, 1 the image, 2 the label and 3 the
         * tag that chips and defaults are matched against.
         */
        FilterOption(int order, String[] item) {
            this.order = order;
            this.value = item[0];
            this.image = item[1];
            this.label = item[2];
            this.tag = item[3];
            isVisible = true;
        }
    }

    /**
     * Showing progress makes the pager INVISIBLE, which keeps its size. The no-results panel is
     * always hidden here, and the callback shows it again when needed.
     */
    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        exploreNoResults.setVisibility(View.GONE);
    }
}
