/*
 * Shows invitation buttons and forwards each tap to the hosting FindFriendsActivity, which sends
 * the invitation. onAttach stores the host, and onCreateView inflates the layout, binds the views
 * and reveals two buttons only when their apps are installed and enabled. onDestroyView releases
 * the bindings. The click handlers call through findFriendsActivity, so they rely on onAttach
 * having run first.
 */
package com.brabetia.android.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brabetia.android.R;
import com.brabetia.android.activity.FindFriendsActivity;

public class FriendsInviteFragment extends BaseFragment {
    private static final String TAG = FriendsInviteFragment.class.getSimpleName();

    /**
     * Set in onAttach and null before then; every click handler dereferences it.
     */
    private FindFriendsActivity findFriendsActivity;

    @BindView(R.id.friends_invite_twitter_btn)
    Button twitterBtn;
    @BindView(R.id.friends_invite_whatsapp_btn)
    Button whatsAppBtn;

    private Unbinder unbinder;

    public static FriendsInviteFragment newInstance() {
        return new FriendsInviteFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            findFriendsActivity = (FindFriendsActivity) context;
        } catch (ClassCastException e) {
            // Rethrown with the context's description, so a wrong host type fails at attach time
            // with a readable message.
            throw new ClassCastException(context.toString() + " must be FindFriendsActivity.");
        }
    }

    @OnClick(R.id.friends_invite_email_btn)
    public void onClickSendEmail() {
        findFriendsActivity.inviteEmail();
    }

    @OnClick(R.id.friends_invite_facebook_btn)
    public void onClickSendFBMessage() {
        findFriendsActivity.onInviteFacebookFriend();
    }

    @OnClick(R.id.friends_invite_sms_btn)
    public void onClickSendText() {
        findFriendsActivity.inviteText();
    }

    @OnClick(R.id.friends_invite_twitter_btn)
    public void onClickSendTwitter() {
        findFriendsActivity.inviteTwitter();
    }

    @OnClick(R.id.friends_invite_whatsapp_btn)
    public void onClickSendWhatsApp() {
        findFriendsActivity.inviteWhatsApp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_friends_invite, container, false);
        // Binding must come before the visibility checks below, because twitterBtn and whatsAppBtn
        // stay null until it runs.
        unbinder = ButterKnife.bind(this, v);
        // Enable Twitter btn
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed. The
            // catch only logs, so the button keeps whatever visibility the layout gave it. An
            // installed but disabled app also leaves the button unchanged.
            ApplicationInfo info = activity.getPackageManager().getPackageInfo
                    ("com.twitter.android", 0).applicationInfo;
            if (info.enabled) {
                twitterBtn.setVisibility(View.VISIBLE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Get Package failed.");
        }

        // Enable WhatsApp btn
        try {
            ApplicationInfo info = activity.getPackageManager().getPackageInfo(
                    "com.whatsapp", 0).applicationInfo;
            if (info.enabled) {
                whatsAppBtn.setVisibility(View.VISIBLE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Get Package failed.");
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound button fields and their click listeners so they do not outlive the
        // destroyed view.
        unbinder.unbind();
    }
}
