/*
 * Binds BrandViewActivity's four annotated view fields to views found by id, and clears them again
 * on unbind. The superclass binding runs first in both directions.
 */
package com.brabetia.android.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.brabetia.android.R;

public class BrandViewActivity_ViewBinding extends BaseActivity_ViewBinding {
    private BrandViewActivity target;

    public BrandViewActivity_ViewBinding(BrandViewActivity target) {
        // Uses the window's decor view as the root, so every id is looked up across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public BrandViewActivity_ViewBinding(BrandViewActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup requires the view to exist with the given type; the quoted field name is
        // used in the error if it does not.
        target.list = Utils.findRequiredViewAsType(source, R.id.brandwishlist_list, "field 'list'", LinearLayout.class);
        target.nsLayout = Utils.findRequiredViewAsType(source, R.id.brandwislist_nsv, "field 'nsLayout'", NestedScrollView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.brandwishlist_pb, "field 'progressBar'", ProgressBar.class);
        target.searchList = Utils.findRequiredViewAsType(source, R.id.brandwishlist_search_list, "field 'searchList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BrandViewActivity target = this.target;

        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.list = null;
            target.nsLayout = null;
            target.progressBar = null;
            target.searchList = null;

            super.unbind();
        }
    }
}
