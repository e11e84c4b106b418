/*
 * Shows one merchant's brand page. onCreate reads the Merchant from the intent and fetches its
 * wantlists, and reloadData then stacks one horizontal product row per wantlist. The options menu
 * adds a search box, a favorite toggle and a filter popup. A submitted query or Apply in the popup
 * calls onSearch, which sends the current filters and term to the server and shows the results in
 * a two-column grid in place of the rows. The filter flags, priceWeight and searchTerm are shared
 * by the popup, the search box and onSearch. onDestroy nulls the views, and late network replies
 * check for that before touching them.
 */
package com.brabetia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.brabetia.android.R;
import com.brabetia.android.adapter.ProductAdapter;
import com.brabetia.android.domain.BrandWantlist;
import com.brabetia.android.domain.FilterItem;
import com.brabetia.android.domain.Merchant;
import com.brabetia.android.domain.Product;
import com.brabetia.android.ui.GridSpacingItemDecoration;
import com.brabetia.android.ui.HorizontalSpaceItemDecoration;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.SystemUtils;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrandViewActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the Merchant this screen shows.
     */
    public static final String BUNDLE_BRAND_MERCHANT = "BRAND_MERCHANT";

    /**
     * DEFAULT_PRICE_MAX is the scale between the float priceWeight and the SeekBar's integer
     * progress: the default weight 0.5 is shown as progress 50.
     */
    private static float DEFAULT_PRICE_WEIGHT = 0.5f,
            DEFAULT_PRICE_MAX = 100f;

    /**
     * Container that reloadData appends one inflated row per wantlist to.
     */
    @BindView(R.id.brandwishlist_list)
    protected LinearLayout list;

    /**
     * Holds the wantlist rows; onSearch, Clear and showProgress switch its visibility against
     * searchList.
     */
    @BindView(R.id.brandwislist_nsv)
    protected NestedScrollView nsLayout;

    @BindView(R.id.brandwishlist_pb)
    protected ProgressBar progressBar;

    /**
     * Two-column grid of search results, shown in place of the wantlist rows once a search returns
     * items.
     */
    @BindView(R.id.brandwishlist_search_list)
    protected RecyclerView searchList;

    /**
     * Kept so the Apply and Clear handlers can switch its icon to show whether filters are active.
     */
    private MenuItem filterItem;
    private LayoutInflater inflater;

    /**
     * Filter choices last confirmed with Apply; the popup seeds its check boxes from them and
     * onSearch copies them into the request. isFilters is true between Apply and Clear and decides
     * whether closing the search box reruns the search.
     */
    private boolean isAdult,
            isTeen,
            isKid,
            isBaby,
            isHer,
            isHim,
            isFilters;

    private float priceWeight = DEFAULT_PRICE_WEIGHT;
    private Merchant merchant;
    private String searchTerm;
    private List<BrandWantlist> wantlists;

    @Override
    protected int getResourceView() {
        return R.layout.activity_brand_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The grid's 2 columns match the 2 passed to the spacing decoration, with 8 dp gaps;
        // nested scrolling is off so the grid scrolls with the page.
        this.searchList.setLayoutManager(new GridLayoutManager(this, 2));
        this.searchList.addItemDecoration(new GridSpacingItemDecoration(2, SystemUtils.dpToPx(8), true));
        this.searchList.setItemAnimator(new DefaultItemAnimator());
        this.searchList.setHasFixedSize(true);
        this.searchList.setNestedScrollingEnabled(false);
        this.searchList.setItemViewCacheSize(10);

        // Without a merchant extra there is no title and no wantlist request.
        this.merchant = getIntent().getParcelableExtra(BUNDLE_BRAND_MERCHANT);

        if (this.merchant != null) {
            setTitle(this.merchant.name);

            // Wantlists arrive asynchronously; a failed or unsuccessful request leaves the page
            // without rows.
            ServiceUtils.wantlistsBrand(this, this.merchant.supplierId, new Callback<List<BrandWantlist>>() {
                @Override
                public void onResponse(Call<List<BrandWantlist>> call, Response<List<BrandWantlist>> response) {
                    if (response.isSuccessful()) {
                        wantlists = response.body();

                        if (wantlists != null) {
                            // Sorting and then reversing puts the wantlists in the reverse of
                            // BrandWantlist's natural order before any row is drawn.
                            Collections.sort(wantlists);
                            Collections.reverse(wantlists);

                            reloadData();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<BrandWantlist>> call, Throwable t) {
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_brand, menu);

        // Only a submitted query searches; onQueryTextChange returns false, so typing alone sends
        // nothing.
        final SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setQueryHint(getString(R.string.search_name));
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchTerm = query;
                SystemUtils.dismissKeyboard(BrandViewActivity.this, search);
                onSearch();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the box drops the term. When filters are applied the search is rerun, so
                // the grid shows filter-only results; otherwise the views are left as they are.
                // Returning false keeps the SearchView's own close behavior.
                searchTerm = null;

                if (isFilters) {
                    onSearch();
                }

                return false;
            }
        });
        search.setIconifiedByDefault(true);

        if (merchant.favorite) {
            menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_star_mango_24dp);
        }

        this.filterItem = menu.findItem(R.id.action_filter);
        this.filterItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The popup is built fresh on each tap, half the screen wide and placed at the end
                // edge 8 dp in, so setupFilters can seed it from the current fields.
                int width = SystemUtils.getScreenWidth(BrandViewActivity.this);

                View filterPopupView = inflater.inflate(R.layout.popup_filter, null);
                final PopupWindow windowWidget = new PopupWindow(filterPopupView, width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                windowWidget.showAtLocation(list, Gravity.END, SystemUtils.dpToPx(8), 0);
                windowWidget.setElevation(5f);

                setupFilters(filterPopupView, windowWidget);

                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.inflater = null;
        this.list = null;
        this.nsLayout = null;
        this.merchant = null;
        this.progressBar = null;
        this.searchList = null;
        this.searchTerm = null;
        this.wantlists = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        boolean retValue = true;

        switch (itemID) {
            case R.id.action_favorite:
                // The icon and merchant.favorite flip before the request is sent, and neither
                // callback changes them back.
                if (this.merchant.favorite) {
                    item.setIcon(R.drawable.ic_star_border_white_24dp);
                    this.merchant.favorite = false;

                    ServiceUtils.removeFavoriteBrand(this, this.merchant.supplierId, new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {

                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // fail quietly
                        }
                    });
                } else {
                    item.setIcon(R.drawable.ic_star_mango_24dp);
                    this.merchant.favorite = true;

                    ServiceUtils.addFavoriteBrand(this, this.merchant.supplierId, new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {

                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // fail quietly
                        }
                    });
                }
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    private void onSearch() {
        // Combines the fields last set by Apply with the last submitted term, so a later query
        // still carries the applied filters and a later Apply still carries the query.
        FilterItem filterItem = new FilterItem();
        filterItem.adults = this.isAdult;
        filterItem.teens = this.isTeen;
        filterItem.kids = this.isKid;
        filterItem.baby = this.isBaby;
        filterItem.her = this.isHer;
        filterItem.him = this.isHim;

        filterItem.priceWeight = this.priceWeight;
        filterItem.term = this.searchTerm;

        // Hides both content views behind the progress bar until the reply arrives.
        showProgress(true);

        ServiceUtils.filteredItems(this, merchant.supplierId, filterItem, new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // onDestroy cleared the views: a reply that comes after it has nothing to show.
                if (progressBar == null) {
                    return;
                }
                showProgress(false);

                if (!response.isSuccessful() || response.body() == null) {
                    showMessage("We were not able to find any items");
                    nsLayout.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                } else {
                    List<Product> results = response.body();

                    // An empty result list changes nothing further, leaving both views as
                    // showProgress(false) set them.
                    if (results != null && !results.isEmpty()) {
                        nsLayout.setVisibility(View.GONE);
                        searchList.setVisibility(View.VISIBLE);
                        searchList.setAdapter(new ProductAdapter(BrandViewActivity.this, R.layout.item_product_vertical, results));
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                // Same late-reply guard as in onResponse, since onDestroy may have nulled the
                // views.
                if (progressBar == null) {
                    return;
                }
                showProgress(false);
                nsLayout.setVisibility(View.VISIBLE);
                searchList.setVisibility(View.GONE);
            }
        });
    }

    private void reloadData() {
        // The wantlist reply can arrive after the screen is closed; in that case no rows are
        // built.
        if (!isDestroyed()) {
            for (final BrandWantlist wantlist : this.wantlists) {
                // Each row gets a header title, a see-all button and a horizontal product strip.
                View view = LayoutInflater.from(this).inflate(R.layout.item_brandwishlist, null);

                ((TextView) view.findViewById(R.id.brand_header_title)).setText(wantlist.name);
                view.findViewById(R.id.brand_header_see_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // These extra keys match BrandWantlistActivity's BUNDLE_BRAND_MERCHANT and
                        // BUNDLE_BRAND_WANTLIST. The final loop variable makes each button open
                        // its own wantlist.
                        Intent intent = new Intent(BrandViewActivity.this, BrandWantlistActivity.class);
                        intent.putExtra("brand-merchant", BrandViewActivity.this.merchant);
                        intent.putExtra("brand-wantlist", wantlist);

                        startActivity(intent);
                    }
                });

                RecyclerView products = (RecyclerView)view.findViewById(R.id.brand_products);
                products.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                products.setHasFixedSize(true);
                products.setItemAnimator(new DefaultItemAnimator());
                products.addItemDecoration(new HorizontalSpaceItemDecoration(SystemUtils.dpToPx(8)));
                // A row shows at most the first 10 products: 25 items give subList(0, 10) and 4
                // items give subList(0, 4). The see-all screen shows the whole list.
                products.setAdapter(new ProductAdapter(this, R.layout.item_product_horizontal,
                        wantlist.itemList.subList(0, wantlist.itemList.size() > 10 ? 10 : wantlist.itemList.size())));
                products.setItemViewCacheSize(10);

                // onDestroy nulls list, so a row built after that point is dropped.
                if (this.list != null) {
                    this.list.addView(view);
                }
            }
        }
    }

    /**
     * Check box changes reach the fields only through Apply; if the popup closes any other way
     * they are lost and the next popup shows the old values.
     */
    private void setupFilters(View view, final PopupWindow windowWidget) {
        final Button clear = (Button) view.findViewById(R.id.brand_filter_button_clear);
        final Button apply = (Button) view.findViewById(R.id.brand_filter_button_apply);

        final CheckBox adult = (CheckBox) view.findViewById(R.id.brand_filter_adult);
        adult.setChecked(this.isAdult);

        final CheckBox teen = (CheckBox) view.findViewById(R.id.brand_filter_teen);
        teen.setChecked(this.isTeen);

        final CheckBox kid = (CheckBox) view.findViewById(R.id.brand_filter_kid);
        kid.setChecked(this.isKid);

        final CheckBox baby = (CheckBox) view.findViewById(R.id.brand_filter_baby);
        baby.setChecked(this.isBaby);

        final CheckBox him = (CheckBox) view.findViewById(R.id.brand_filter_gender_him);
        him.setChecked(this.isHim);

        final CheckBox her = (CheckBox) view.findViewById(R.id.brand_filter_gender_her);
        her.setChecked(this.isHer);

        final SeekBar priceBar = (SeekBar) view.findViewById(R.id.brand_filter_price_bar);
        // Stored weight is scaled to progress, for example 0.5 becomes 50.
        priceBar.setProgress((int) (this.priceWeight * DEFAULT_PRICE_MAX));

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear restores the default filters and weight and returns to the wantlist rows
                // without a request; searchTerm is kept.
                isFilters = false;

                isAdult = false;
                isTeen = false;
                isKid = false;
                isBaby = false;
                isHer = false;
                isHim = false;

                priceWeight = DEFAULT_PRICE_WEIGHT;

                filterItem.setIcon(R.drawable.ic_tune_white_24dp);
                windowWidget.dismiss();

                nsLayout.setVisibility(View.VISIBLE);
                searchList.setVisibility(View.GONE);
                searchList.removeAllViews();
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFilters = true;

                isAdult = adult.isChecked();
                isTeen = teen.isChecked();
                isKid = kid.isChecked();
                isBaby = baby.isChecked();
                isHer = her.isChecked();
                isHim = him.isChecked();

                // Progress is divided by 100 to get the weight: progress 73 gives 0.73.
                priceWeight = priceBar.getProgress() / DEFAULT_PRICE_MAX;

                filterItem.setIcon(R.drawable.ic_tune_accent_24dp);
                windowWidget.dismiss();

                onSearch();
            }
        });
    }

    /**
     * true shows only the progress bar; false makes both content views visible, and callers then
     * hide the one that does not apply.
     */
    private void showProgress(boolean show) {
        this.nsLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        this.searchList.setVisibility(show ? View.GONE : View.VISIBLE);
        this.progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
