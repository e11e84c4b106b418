/*
 * Binds FriendsFindFragment's annotated fields to views in the inflated layout, resolves its
 * accent color, and wires both connect buttons to their click methods. unbind reverses this by
 * nulling the fields and detaching the listeners, and it may run only once per binding.
 */
package com.brabetia.android.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class FriendsFindFragment_ViewBinding implements Unbinder {
    private FriendsFindFragment target;

    private View friendsFindContactsConnectBtnView;
    private View friendsFindFacebookConnectBtnView;

    public FriendsFindFragment_ViewBinding(final FriendsFindFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the id is missing from the layout; the
        // view is also kept so its click listener can be removed in unbind.
        view = Utils.findRequiredView(source, R.id.friends_find_contacts_connect_btn, "field 'contactsBtn' and method 'requestContactsPermission'");
        target.contactsBtn = Utils.castView(view, R.id.friends_find_contacts_connect_btn, "field 'contactsBtn'", Button.class);
        friendsFindContactsConnectBtnView = view;
        // A debouncing listener ignores a rapid second tap, so a double tap requests the
        // permission only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.requestContactsPermission();
            }
        });
        view = Utils.findRequiredView(source, R.id.friends_find_facebook_connect_btn, "field 'facebookBtn' and method 'requestFacebookPermission'");
        target.facebookBtn = Utils.castView(view, R.id.friends_find_facebook_connect_btn, "field 'facebookBtn'", Button.class);
        friendsFindFacebookConnectBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.requestFacebookPermission();
            }
        });
        target.connectLayout = Utils.findRequiredViewAsType(source, R.id.friends_find_connect_layout, "field 'connectLayout'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.friends_find_progressbar, "field 'progressBar'", ProgressBar.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.friends_find_list, "field 'list'", RecyclerView.class);
        // The color comes from the source view's context, so it reflects that context's theme and
        // resources.
        target.colorAccent = ContextCompat.getColor(source.getContext(), R.color.colorAccent);
    }

    @Override
    public void unbind() {
        FriendsFindFragment target = this.target;
        // A second unbind throws, since target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contactsBtn = null;
        target.facebookBtn = null;
        target.connectLayout = null;
        target.progressBar = null;
        target.list = null;

        // Listeners are removed so the buttons no longer hold references to the fragment.
        friendsFindContactsConnectBtnView.setOnClickListener(null);
        friendsFindContactsConnectBtnView = null;
        friendsFindFacebookConnectBtnView.setOnClickListener(null);
        friendsFindFacebookConnectBtnView = null;
    }
}
