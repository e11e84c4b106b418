/*
 * Binds BrandWantlistActivity's list and title fields to views found by id, and clears them on
 * unbind after the superclass binding is set up.
 */
package com.brabetia.android.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brabetia.android.R;

public class BrandWantlistActivity_ViewBinding extends BaseActivity_ViewBinding {
    private BrandWantlistActivity target;

    public BrandWantlistActivity_ViewBinding(BrandWantlistActivity target) {
        // Looks views up from the window's decor view, covering the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public BrandWantlistActivity_ViewBinding(BrandWantlistActivity target, View source) {
        super(target, source);
        this.target = target;

        // Missing views or views of the wrong type fail here, with the quoted field name in the
        // error.
        target.list = Utils.findRequiredViewAsType(source, R.id.brandwantlist, "field 'list'", RecyclerView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.brandwantlist_title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        BrandWantlistActivity target = this.target;

        // Unbinding twice throws, because target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.list = null;
            target.title = null;

            super.unbind();
        }
    }
}
