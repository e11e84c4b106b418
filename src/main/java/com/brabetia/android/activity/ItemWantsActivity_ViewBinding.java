/*
 * Binds ItemWantsActivity's RecyclerView, progress bar and empty-message TextView under a root
 * view. Any missing or mistyped id makes the constructor fail immediately. unbind nulls those
 * three fields before calling the base unbind, and a second call throws.
 */
package com.brabetia.android.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brabetia.android.R;

public class ItemWantsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ItemWantsActivity target;

  public ItemWantsActivity_ViewBinding(ItemWantsActivity target) {
    // Binding against the decor view works only after the activity has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  public ItemWantsActivity_ViewBinding(ItemWantsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.wants_list, "field 'list'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.emptyMsg = Utils.findRequiredViewAsType(source, R.id.wants_empty_msg, "field 'emptyMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemWantsActivity target = this.target;
    // Guards against a double unbind: the first call nulls the target, so any later call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.progressBar = null;
    target.emptyMsg = null;

    super.unbind();
  }
}
