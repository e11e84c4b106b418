/*
 * Wires FindFriendsActivity's annotated fields by looking up the bottom navigation bar and the
 * pager in a view tree and resolving the two tab colours from resources; unbind later clears the
 * view references.
 */
package com.brabetia.android.activity;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.brabetia.android.R;

public class FindFriendsActivity_ViewBinding extends BaseActivity_ViewBinding {

    private FindFriendsActivity target;

    /**
     * Uses the window's decor view as the root, so the content layout must already be set on the
     * window.
     */
    public FindFriendsActivity_ViewBinding(FindFriendsActivity target) {
        //noinspection ResourceType
        this(target, target.getWindow().getDecorView());
    }

    public FindFriendsActivity_ViewBinding(FindFriendsActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type. The
        // quoted text names the field in that error.
        target.navigation = Utils.findRequiredViewAsType(source,
                R.id.find_friends_navigation, "field 'navigation'", BottomNavigationView.class);
        target.viewPager = Utils.findRequiredViewAsType(source,
                R.id.find_friends_viewpager, "field 'viewPager'", ViewPager.class);

        Context context = source.getContext();
        target.tabTextColorNormal = ContextCompat.getColor(context, R.color.textTabNormal);
        target.tabTextColorSelected = ContextCompat.getColor(context, R.color.colorAccent);
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first one cleared target. The two colour ints are
        // left as they are.
        FindFriendsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.navigation = null;
        target.viewPager = null;

        super.unbind();
    }

}
