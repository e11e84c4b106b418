/*
 * Binds WantlistFragment's four views by id and routes clicks on the refresh button to onRefresh
 * through a debouncing listener. unbind nulls those fields, detaches the listener, and throws if
 * called twice.
 */
package com.brabetia.android.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class WantlistFragment_ViewBinding implements Unbinder {
    private WantlistFragment target;

    private View wishlistRefreshBtnView;

    public WantlistFragment_ViewBinding(final WantlistFragment target, View source) {
        this.target = target;

        View view;
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.wishlist_empty_list, "field 'emptyLayout'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.wishlist_progressbar, "field 'progressBar'", ProgressBar.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.wishlist_list, "field 'list'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.wishlist_swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        // The refresh button has no fragment field. It is kept here only so unbind can remove its
        // listener, which captures the fragment.
        view = Utils.findRequiredView(source, R.id.wishlist_refresh_btn, "method 'onRefresh'");
        wishlistRefreshBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRefresh();
            }
        });
    }

    @Override
    public void unbind() {
        WantlistFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind fail with an exception instead of nulling
        // the fields again.
        this.target = null;

        target.emptyLayout = null;
        target.progressBar = null;
        target.list = null;
        target.swipeRefreshLayout = null;

        // Removing the listener drops the view's reference to the fragment before the view field
        // itself is nulled.
        wishlistRefreshBtnView.setOnClickListener(null);
        wishlistRefreshBtnView = null;
    }
}
