/*
 * Binds the "sync now" button and the "no thanks" text view of a PinterestReminderDialog from the
 * given view, and clears both in unbind. Each lookup fails if the id is missing from the layout or
 * the view has the wrong type.
 */
package com.brabetia.android.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class PinterestReminderDialog_ViewBinding implements Unbinder {
  private PinterestReminderDialog target;

  public PinterestReminderDialog_ViewBinding(PinterestReminderDialog target, View source) {
    this.target = target;

    target.syncNowBtn = Utils.findRequiredViewAsType(source, R.id.pinterest_popup_sync_now_btn, "field 'syncNowBtn'", Button.class);
    target.noThanksBtn = Utils.findRequiredViewAsType(source, R.id.pinterest_popup_no_thanks_btn, "field 'noThanksBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    PinterestReminderDialog target = this.target;
    // Unbind works once; after target is nulled, a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the dialog's references to the destroyed views.
    target.syncNowBtn = null;
    target.noThanksBtn = null;
  }
}
