/*
 * Fragment screen for adding items and managing favourite brands. On each start, onRefresh fetches
 * all brands and splits them into a favourites grid and an all-brands grid, each with its own
 * click listener. The listeners move a brand between the two lists locally and tell the service in
 * the background. A search box in the options menu runs a combined search, whose results replace
 * the brand grids until the search is closed or cleared. A barcode scan, gated by the camera
 * permission, stores the scanned code and opens a wantlist dialog; the chosen wantlist id comes
 * back through onWantlistSelected, which posts the code to that wantlist.
 */
package com.brabetia.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brabetia.android.R;
import com.brabetia.android.activity.AddItemActivity;
import com.brabetia.android.activity.BrandViewActivity;
import com.brabetia.android.activity.ItemDetailActivity;
import com.brabetia.android.adapter.ComboResultAdapter;
import com.brabetia.android.adapter.MerchantAdapter;
import com.brabetia.android.dialog.AddItemToWantlistDialog;
import com.brabetia.android.domain.AddItem;
import com.brabetia.android.domain.ComboResult;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Merchant;
import com.brabetia.android.listener.OnWantlistSelected;
import com.brabetia.android.ui.GridSpacingItemDecoration;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.SystemUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AddItemsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnWantlistSelected {

    /* Request Codes for Activity Results */
    private static final int REQUEST_JUST_TELL_US = 1;
    /**
     * Passed to requestPermissions. onRequestPermissionsResult matches it to retry the scan once
     * access is granted.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 2;

    /* Tag used for logging */
    private static final String TAG = "AddItemsFragment";

    /* Butterknife unbinder */
    private Unbinder unbinder;

    /* Button click listeners */
    private View.OnClickListener allListener;
    /**
     * Set up in onCreate and handed to the favourites adapter. It reads the clicked view's tag as
     * a position in userBrands.
     */
    private View.OnClickListener userListener;
    /**
     * Shared by both grids. It reads the clicked view's tag as a supplier id string rather than as
     * a position.
     */
    private View.OnClickListener merchantListener;

    /* Keep track of all brands */
    private List<Merchant> allBrands;

    /* Keep track of user brands */
    private List<Merchant> userBrands;

    /* To track barcode lookup */
    private String barcode;

    /* Used for grid padding */
    private final int gridPadding = SystemUtils.dpToPx(8);

    /* Butterknife bound views */
    @BindView(R.id.add_items_all_brands_list) protected RecyclerView allBrandsList;
    @BindView(R.id.add_items_your_brands_list) protected RecyclerView userBrandsList;
    @BindView(R.id.add_items_search_list) protected RecyclerView searchList;
    @BindView(R.id.add_items_swipe_layout) protected SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.add_items_pb) protected ProgressBar progressBar;
    @BindView(R.id.add_items_scroll) protected NestedScrollView scrollView;

    /* Butterknife bound colors */
    @BindColor(R.color.colorAccent) protected int colorAccent;

    /* The web service callback for brands */
    private Callback<List<Merchant>> callback = new Callback<List<Merchant>>() {

        @Override
        public void onFailure(Call<List<Merchant>> call, Throwable t) {
            if (isVisible()) {
                /* Turn off the spinner */
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onResponse(Call<List<Merchant>> call, Response<List<Merchant>> response) {
            if (isVisible()) {
                if (response.isSuccessful()) {
                    /* Clear arrays */
                    userBrands.clear();
                    // Both lists are emptied in place, so a refresh replaces the previous contents
                    // rather than appending to them.
                    allBrands.clear();

                    /* Get results */
                    List<Merchant> results = response.body();

                    /* Populate arrays */
                    if (results != null && (!results.isEmpty())) {

                        /* Get all brands (user/all) */
                        for (Merchant merchant : results) {
                            // A brand's favorite flag decides its grid. For example, five results
                            // with two favourites give two entries in userBrands and three in
                            // allBrands.
                            if (merchant.favorite) {
                                userBrands.add(merchant);
                            } else {
                                allBrands.add(merchant);
                            }
                        }
                    }

                    /* Sort both lists */
                    Collections.sort(allBrands);
                    // Sorting uses Merchant's natural ordering, so Merchant must be Comparable.
                    // Both lists are sorted before the adapters see them.
                    Collections.sort(userBrands);

                    /* Create adapters */
                    allBrandsList.setAdapter(new MerchantAdapter(activity, allBrands, allListener, merchantListener));
                    // Fresh adapters are built on every successful response. The click listeners
                    // stay the same objects, so they keep indexing into these same two lists.
                    userBrandsList.setAdapter(new MerchantAdapter(activity, userBrands, userListener, merchantListener));
                }

                /* Turn off spinner */
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Create a new instance of the fragment.
     *
     * @return the created fragment
     */
    public static AddItemsFragment newInstance() {
        return new AddItemsFragment();
    }

    /**
     * Execute a web service call to perform a lookup.
     *
     * @param query The user supplied query available for lookup.
     */
    private void onSearch(String query) {
        // Each callback returns early if progressBar is null, which is the case after
        // onDestroyView unbinds the views. That keeps late replies from touching views that are
        // gone.
        ServiceUtils.comboSearch(activity, query, new Callback<List<ComboResult>>() {
            @Override
            public void onFailure(Call<List<ComboResult>> call, Throwable t) {
                if (progressBar == null) return;
                /* Display loading and error messages */
                showProgress(false);
                showMessage(getString(R.string.error_network));
                Log.e(TAG, "onSearch failed...", t);
            }

            @Override
            public void onResponse(Call<List<ComboResult>> call, Response<List<ComboResult>> response) {
                if (progressBar == null) return;
                // A successful reply with a null body falls through like a failure, and only the
                // progress bar is hidden.
                if (response.isSuccessful() && response.body() != null) {
                    /* Get the results */
                    List<ComboResult> results = response.body();

                    /* Set up recycler list */
                    searchList.setLayoutManager(new LinearLayoutManager(getContext()));
                    searchList.setItemAnimator(new DefaultItemAnimator());

                    /* Set adapter and handle events on list click */
                    searchList.setAdapter(new ComboResultAdapter(getContext(), results, new Callback<Item>() {
                        @Override
                        public void onFailure(Call<Item> call, Throwable t) {
                            baseActivity.showErrorMessage(activity.getString(R.string.error_network));
                        }

                        @Override
                        public void onResponse(Call<Item> call, Response<Item> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                /* Grab the selected item */
                                Intent intent = new Intent(activity, ItemDetailActivity.class);
                                intent.putExtra("item", response.body());
                                activity.startActivity(intent);
                            } else {
                                baseActivity.showErrorMessage("Unable to show the item at this time.");
                            }
                        }
                    }));

                    /* Display the list */
                    searchList.setVisibility(View.VISIBLE);
                    // Hiding the swipe layout also hides both brand grids. clearSearch and the
                    // search close listener bring them back.
                    swipeRefreshLayout.setVisibility(View.GONE);
                }

                /* Stop progress bar */
                showProgress(false);
            }
        });
    }

    /**
     * Display the AddItemToWantlistDialog.
     */
    private void showAddItemToWantlistDialog() {
        AddItemToWantlistDialog dialog = AddItemToWantlistDialog.newInstance();
        dialog.setListener(this);
        // This fragment registers itself as the dialog's listener, so the selected wantlist
        // arrives in onWantlistSelected.
        dialog.show(getFragmentManager(), "AddItemToWantlistDialog");
    }

    /**
     * Display the progress bar.
     *
     * @param show Toggle whether to show or hide.
     */
    private void showProgress(boolean show) {
        // The progress bar and the search list are always shown one at a time. Hiding the progress
        // bar shows the search list, even when a search has failed.
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            searchList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clear the search and show the brand lists again.
     */
    public void clearSearch() {
        // Does nothing unless the view exists and a search is showing, which is signalled by the
        // swipe layout being gone.
        if (swipeRefreshLayout != null && searchList != null && swipeRefreshLayout.getVisibility() == View.GONE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* Capture the result form scanning a barcode */
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            /* Store the barcode */
            barcode = result.getContents();

            /* User scanned a barcode, display a dialog */
            showAddItemToWantlistDialog();
        }

        /* Handle results based on the called request code */
        if (requestCode == REQUEST_JUST_TELL_US && resultCode == Activity.RESULT_OK) {
            showMessage(activity.getString(R.string.add_item_msg_success));
        }
    }

    /**
     * Opens AddItemActivity for a result under REQUEST_JUST_TELL_US, and onActivityResult shows a
     * success message when it returns RESULT_OK.
     */
    @OnClick(R.id.add_items_tell_us_cv)
    protected void onClickPicture() {
        Intent pickItemIntent = new Intent(getActivity(), AddItemActivity.class);
        startActivityForResult(pickItemIntent, REQUEST_JUST_TELL_US);
    }

    @OnClick(R.id.add_items_scan_cv)
    protected void onClickScan() {
        /* Check permissions for camera */
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // The scanner result comes back through this fragment's onActivityResult.
            IntentIntegrator.forSupportFragment(this).initiateScan();
        } else {
            // If the request is granted, onRequestPermissionsResult calls this method again and
            // the permission check then passes.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        }
    }

    @OnClick(R.id.add_items_go_online_cv)
    protected void onClickWeb() {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.add_item_click_web_url)));
        startActivity(webIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu is called and the search box appears.
        setHasOptionsMenu(true);

        // The lists are created once here and cleared in place by the brands callback.
        // onDestroy sets them to null.
        allBrands = new ArrayList<>();
        userBrands = new ArrayList<>();

        /* Remove from user list (move to all) */
        userListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is unboxed to int, so it must be an Integer holding the merchant's
                // position in userBrands, or the cast fails.
                int i = (int) v.getTag();
                Merchant merchant = userBrands.get(i);
                merchant.favorite = false;

                /* Remove favorite */
                ServiceUtils.removeFavoriteBrand(activity, merchant.supplierId, new Callback<Void>() {
                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {

                    }

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {

                    }
                });


                // Removal is by object, and allBrands is resorted right after so the brand drops
                // into its ordered place.
                userBrands.remove(merchant);
                allBrands.add(merchant);

                Collections.sort(allBrands);

                /* Update lists */
                userBrandsList.getAdapter().notifyDataSetChanged();
                allBrandsList.getAdapter().notifyDataSetChanged();
            }
        };

        /* Add to user list (move from all) */
        allListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int i = (int) v.getTag();
                // Same tag rule as userListener, but the position indexes allBrands.
                Merchant merchant = allBrands.get(i);
                merchant.favorite = true;

                /* Store favorite */
                ServiceUtils.addFavoriteBrand(activity, merchant.supplierId, new Callback<Void>() {
                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {

                    }

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {

                    }
                });

                // The merchant is appended to the end of userBrands without sorting. The next
                // refresh puts that list back in order.
                allBrands.remove(merchant);
                userBrands.add(merchant);

                /* Update lists */
                allBrandsList.getAdapter().notifyDataSetChanged();
                userBrandsList.getAdapter().notifyDataSetChanged();
            }
        };

        /* View the details of a brand */
        merchantListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Here the tag is expected to be the supplier id string. A null tag does nothing.
                final String supplierId = (String) v.getTag();
                if (supplierId != null) {

                    // Find merchant details
                    Merchant merchant =
                            CollectionUtils.find(
                                    CollectionUtils.union(userBrands, allBrands),
                                    new Predicate<Merchant>() {

                                        @Override
                                        public boolean evaluate(Merchant object) {
                                            // Matching ignores case and looks through both lists.
                                            // CollectionUtils.find returns the first match, or
                                            // null when there is none.
                                            return object.supplierId.equalsIgnoreCase(supplierId);
                                        }
                                    });

                    /* Display the brand view activity */
                    Intent brandViewIntent = new Intent(activity, BrandViewActivity.class);
                    brandViewIntent.putExtra("BRAND_MERCHANT", merchant);
                    activity.startActivity(brandViewIntent);
                }


            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        /* Inflate the menu, add items to the action bar if it is present. */
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        /* Get SearchView object */
        final SearchView search = (SearchView) searchItem.getActionView();
        search.setQueryHint(getString(R.string.search_brand_item));

        /* Define listener */
        SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                /* Show progress bar */
                showProgress(true);

                /* Clear keyboard */
                SystemUtils.dismissKeyboard(context, search);

                /* Make sure query is valid */
                if (!TextUtils.isEmpty(query)) {
                    // An empty query skips the search, but showProgress(true) above has already
                    // run.
                    onSearch(query);
                }

                // Returning true marks the submit as handled, so SearchView takes no default
                // action of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        };

        /* Specify listener */
        search.setOnQueryTextListener(listener);
        search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchList.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                // Returning false lets SearchView carry on with its usual collapse after the brand
                // grids are restored.
                return false;
            }
        });
        search.setIconifiedByDefault(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_items, container, false);

        /* Bind views */
        unbinder = ButterKnife.bind(this, view);

        /* Setup grid and add to swipe layout */
        swipeRefreshLayout.setOnRefreshListener(this);

        // Both grids use three columns, with matching spacing decorations.
        allBrandsList.setLayoutManager(new GridLayoutManager(activity, 3));
        allBrandsList.addItemDecoration(
                new GridSpacingItemDecoration(3, gridPadding, true));
        allBrandsList.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling turned off, the grids scroll together with the enclosing
        // NestedScrollView instead of each scrolling on its own.
        allBrandsList.setNestedScrollingEnabled(false);

        userBrandsList.setLayoutManager(new GridLayoutManager(activity, 3));
        userBrandsList.addItemDecoration(
                new GridSpacingItemDecoration(3, gridPadding, true));
        userBrandsList.setItemAnimator(new DefaultItemAnimator());
        userBrandsList.setNestedScrollingEnabled(false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        /* Unbind views */
        unbinder.unbind();

        // The barcode is released with the view. Anything using it after this point would hit
        // null.
        barcode = null;
        scrollView = null;
        searchList = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The lists outlive the view, so a view built again finds them for the brands callback.
        allBrands = null;
        userBrands = null;
    }

    /**
     * Called by a swipe gesture and by onStart. Each call starts a new getBrands request that
     * reports to the shared callback.
     */
    @Override
    public void onRefresh() {
        /* Activate swipe spinner */
        swipeRefreshLayout.setRefreshing(true);

        /* Fetch all brands */
        ServiceUtils.getBrands(activity, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA: {
                // Only the first grant result is checked, because only the camera permission is
                // requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    /* Permission was granted */
                    onClickScan();
                }
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        /* Fetch all brands automatically when displayed */
        onRefresh();
    }

    @Override
    public void onWantlistSelected(long wantlistId) {
        /* Create the barcode request */
        AddItem addItem = new AddItem();
        // Uses the code saved by the last scan. After onDestroyView it has been reset to null.
        addItem.barcode = barcode;

        /* Add the scanned item to the selected wantlist */
        ServiceUtils.addItem(activity, wantlistId, addItem, new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                showMessage(activity.getString(R.string.error_network));
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    showMessage(activity.getString(R.string.add_item_msg_success));
                } else {
                    showMessage(activity.getString(R.string.add_item_msg_error));
                }
            }
        });
    }
}
