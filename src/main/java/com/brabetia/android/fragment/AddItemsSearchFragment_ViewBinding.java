/*
 * Binds the fragment's RecyclerView field to the layout's add_items_search_list view, and clears
 * it again on unbind.
 */
package com.brabetia.android.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class AddItemsSearchFragment_ViewBinding implements Unbinder {

  private AddItemsSearchFragment target;

  public AddItemsSearchFragment_ViewBinding(AddItemsSearchFragment target, View source) {
    this.target = target;
    target.list = Utils.findRequiredViewAsType(source, R.id.add_items_search_list, "field 'list'",
        RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddItemsSearchFragment target = this.target;
    // Clearing target first makes any later unbind call fail fast instead of touching the fragment
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
