/*
 * Binds ItemReactActivity's list, progress bar and empty-message view from a root view. Each
 * lookup fails at once if its id is missing or has the wrong type. unbind nulls the three fields,
 * hands off to the base binding, and throws if it is called a second time.
 */
package com.brabetia.android.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brabetia.android.R;

public class ItemReactActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ItemReactActivity target;

  public ItemReactActivity_ViewBinding(ItemReactActivity target) {
    // The decor view holds the content only once the layout is set, so this constructor must run
    // after that.
    this(target, target.getWindow().getDecorView());
  }

  public ItemReactActivity_ViewBinding(ItemReactActivity target, View source) {
    super(target, source);

    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.react_list, "field 'list'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.emptyMsg = Utils.findRequiredViewAsType(source, R.id.react_empty_msg, "field 'emptyMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemReactActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.progressBar = null;
    target.emptyMsg = null;

    super.unbind();
  }
}
