package com.brabetia.android.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class FriendsInviteFragment_ViewBinding implements Unbinder {
  private FriendsInviteFragment target;

  private View view2131296563;

  private View view2131296564;

  private View view2131296561;

  private View view2131296560;

  private View view2131296562;

  public FriendsInviteFragment_ViewBinding(final FriendsInviteFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.friends_invite_twitter_btn, "field 'twitterBtn' and method 'onClickSendTwitter'");
    target.twitterBtn = Utils.castView(view, R.id.friends_invite_twitter_btn, "field 'twitterBtn'", Button.class);
    view2131296563 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.friends_invite_whatsapp_btn, "field 'whatsAppBtn' and method 'onClickSendWhatsApp'");
    target.whatsAppBtn = Utils.castView(view, R.id.friends_invite_whatsapp_btn, "field 'whatsAppBtn'", Button.class);
    view2131296564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendWhatsApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.friends_invite_facebook_btn, "method 'onClickSendFBMessage'");
    view2131296561 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendFBMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.friends_invite_email_btn, "method 'onClickSendEmail'");
    view2131296560 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.friends_invite_sms_btn, "method 'onClickSendText'");
    view2131296562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendText();
      }
    });
  }

  @Override
  public void unbind() {
    FriendsInviteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.twitterBtn = null;
    target.whatsAppBtn = null;

    view2131296563.setOnClickListener(null);
    view2131296563 = null;
    view2131296564.setOnClickListener(null);
    view2131296564 = null;
    view2131296561.setOnClickListener(null);
    view2131296561 = null;
    view2131296560.setOnClickListener(null);
    view2131296560 = null;
    view2131296562.setOnClickListener(null);
    view2131296562 = null;
  }
}
