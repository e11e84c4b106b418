/*
 * Puts a search result row's image and title views into the SearchResultsAdapter.ViewHolder
 * fields, and clears them on unbind. unbind nulls target first, so calling it twice throws.
 */
package com.brabetia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class SearchResultsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchResultsAdapter.ViewHolder target;

  public SearchResultsAdapter$ViewHolder_ViewBinding(SearchResultsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type in the row throws here, not later during binding.
    target.image = Utils.findRequiredViewAsType(source, R.id.search_result_image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.search_result_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchResultsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
  }
}
