/*
 * Connects BaseActivity's toolbar, pager and accent color to a view tree, and clears the view
 * references on unbind. The one-argument constructor binds against the window's decor view.
 */
package com.brabetia.android.activity;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class BaseActivity_ViewBinding implements Unbinder {

    private BaseActivity target;

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        // An optional lookup leaves the field null when the id is missing, but a view of the wrong
        // type throws.
        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.viewPager = Utils.findOptionalViewAsType(source, R.id.home_tab_viewpager, "field 'viewPager'", ViewPager.class);
        Context context = source.getContext();
        // Resolved once through the source view's context.
        target.colorAccent = ContextCompat.getColor(context, R.color.colorAccent);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseActivity target = this.target;
        // A second unbind throws, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the views are cleared, so colorAccent keeps its value.
        target.toolbar = null;
        target.viewPager = null;
    }
}
