/*
 * Connects FriendsInviteFragment to its layout. Each of five required buttons is looked up by id
 * and given a click listener that calls the fragment's matching handler, and two of the buttons
 * are also stored in the fragment's fields. Each view is kept in a field of its own so that unbind
 * can later remove every listener and drop the references. unbind may be called only once.
 */
package com.brabetia.android.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class FriendsInviteFragment_ViewBinding implements Unbinder {
  private FriendsInviteFragment target;

  /**
   * These five fields let unbind reach the same views again to remove their listeners.
   */
  private View friendsInviteTwitterBtnView;

  private View friendsInviteWhatsappBtnView;

  private View friendsInviteFacebookBtnView;

  private View friendsInviteEmailBtnView;

  private View friendsInviteSmsBtnView;

  public FriendsInviteFragment_ViewBinding(final FriendsInviteFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method tied to this id. It appears in the
    // exception thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.friends_invite_twitter_btn, "field 'twitterBtn' and method 'onClickSendTwitter'");
    // castView throws if the found view is not a Button, so changing the widget type in the layout
    // fails here at bind time.
    target.twitterBtn = Utils.castView(view, R.id.friends_invite_twitter_btn, "field 'twitterBtn'", Button.class);
    friendsInviteTwitterBtnView = view;
    // DebouncingOnClickListener ignores further clicks that arrive in quick succession after one
    // is handled, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.friends_invite_whatsapp_btn, "field 'whatsAppBtn' and method 'onClickSendWhatsApp'");
    target.whatsAppBtn = Utils.castView(view, R.id.friends_invite_whatsapp_btn, "field 'whatsAppBtn'", Button.class);
    friendsInviteWhatsappBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendWhatsApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.friends_invite_facebook_btn, "method 'onClickSendFBMessage'");
    friendsInviteFacebookBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendFBMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.friends_invite_email_btn, "method 'onClickSendEmail'");
    friendsInviteEmailBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.friends_invite_sms_btn, "method 'onClickSendText'");
    friendsInviteSmsBtnView = view;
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

    // The listeners capture target, so they are removed; otherwise the views would keep the
    // fragment reachable.
    friendsInviteTwitterBtnView.setOnClickListener(null);
    friendsInviteTwitterBtnView = null;
    friendsInviteWhatsappBtnView.setOnClickListener(null);
    friendsInviteWhatsappBtnView = null;
    friendsInviteFacebookBtnView.setOnClickListener(null);
    friendsInviteFacebookBtnView = null;
    friendsInviteEmailBtnView.setOnClickListener(null);
    friendsInviteEmailBtnView = null;
    friendsInviteSmsBtnView.setOnClickListener(null);
    friendsInviteSmsBtnView = null;
  }
}
