/*
 * Shows the user's wantlists in a pull-to-refresh list fetched through ServiceUtils.wantlists.
 * Refreshes come from onCreateView, onStart, the swipe gesture and the refresh button, and all of
 * them go through onRefresh, which shows the full-screen progress unless the swipe spinner is
 * running and then sends the request. One shared callback chooses between the populated list and
 * the empty layout and saves a non-empty result through StorageUtils. Responses can arrive after
 * onDestroyView has cleared the bound views, so the callback checks for null views before using
 * them.
 */
package com.brabetia.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brabetia.android.R;
import com.brabetia.android.adapter.WantlistAdapter;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.ui.MarginDecoration;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WantlistFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.wishlist_progressbar) ProgressBar progressBar;
    @BindView(R.id.wishlist_empty_list) LinearLayout emptyLayout;
    @BindView(R.id.wishlist_list) RecyclerView list;
    @BindView(R.id.wishlist_swipe_layout) SwipeRefreshLayout swipeRefreshLayout;

    private Unbinder unbinder;

    /**
     * One callback instance serves every request, and it reads the fragment's view fields when the
     * response arrives, not when the request is sent.
     */
    private final retrofit2.Callback<List<Wantlist>> callback = new retrofit2.Callback<List<Wantlist>>() {

        @Override
        public void onResponse(final Call<List<Wantlist>> call, final Response<List<Wantlist>> response) {
            // Hiding the progress first makes the swipe layout visible, and the empty branches
            // below hide it again.
            showProgress(false);
            if (response.isSuccessful()) {
                List<Wantlist> wantlists = response.body();
                // A null or empty body is handled like an unsuccessful response, and in both cases
                // the stored wantlists are left unchanged.
                if (wantlists != null && !wantlists.isEmpty()) {
                    StorageUtils.setWantlists(appContext, wantlists);
                    // list is null once onDestroyView has unbound the views, so a late response
                    // only updates storage. A fresh layout manager and adapter are set on every
                    // successful response, replacing the previous contents.
                    if (list != null) {
                        list.setLayoutManager(new LinearLayoutManager(activity));
                        list.setAdapter(new WantlistAdapter(activity, wantlists));
                        emptyLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    showEmptyList();
                }
            } else {
                showEmptyList();
            }
        }

        @Override
        public void onFailure(final Call<List<Wantlist>> call, final Throwable t) {
            showProgress(false);
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
            // getString needs the fragment to be attached, so the network error message is skipped
            // for a detached fragment.
            if (isAdded()) {
                showMessage(getString(R.string.error_network));
            }
        }
    };

    public static WantlistFragment newInstance() {
        return new WantlistFragment();
    }

    /**
     * All bound views are set and cleared together by the unbinder, so this one null check also
     * covers swipeRefreshLayout.
     */
    private void showEmptyList() {
        if (emptyLayout == null) return;
        emptyLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        showMessage(getString(R.string.home_error));
    }

    /**
     * The progress bar and the swipe layout are shown alternately, never both at once.
     */
    private void showProgress(boolean isProgress) {
        if (isAdded()) {
            if (isProgress) {
                progressBar.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is not called, so menu_home would not be inflated.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wantlist, container, false);
        unbinder = ButterKnife.bind(this, view);
        // onRefresh runs right after binding, so swipeRefreshLayout is non-null and not yet
        // refreshing, which means the full-screen progress is shown.
        onRefresh();
        list.addItemDecoration(new MarginDecoration(getContext()));
        list.setHasFixedSize(true);
        list.setItemAnimator(new DefaultItemAnimator());
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // Pull-to-refresh only when the list is scrolled to the top
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // For example, a first visible row with its top at -40 pixels disables the swipe.
                // At 0 the swipe is enabled, and an empty list also yields 0.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, and callbacks that arrive afterwards depend on these nulls.
        unbinder.unbind();
    }

    @OnClick(R.id.wishlist_refresh_btn)
    @Override
    public void onRefresh() {
        if (swipeRefreshLayout != null) {
            // The full-screen progress is shown only when swipeRefreshLayout.isRefreshing() returns false.
            // The request below is sent either way, even when there is no view.
            if (!swipeRefreshLayout.isRefreshing()) {
                showProgress(true);
            }
        }
        ServiceUtils.wantlists(activity, callback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes each time the fragment is started, as well as the call made from onCreateView.
        onRefresh();
    }
}
