/*
 * Connects AddItemsFragment to its inflated layout. The constructor looks up each required view by
 * id, casts it into the fragment's fields and reads the accent colour. It also attaches debounced
 * click handlers on the three action cards, which call the fragment's onClickPicture, onClickScan
 * and onClickWeb. unbind undoes this by setting the fragment's view fields to null and detaching
 * and dropping the card listeners. It may run only once.
 */
package com.brabetia.android.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public final class AddItemsFragment_ViewBinding implements Unbinder {
  public AddItemsFragment_ViewBinding(final AddItemsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type. The description string names the field in that error.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.add_items_scroll, "field 'scrollView'", NestedScrollView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.add_items_swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.add_items_pb, "field 'progressBar'", ProgressBar.class);
    target.allBrandsList = Utils.findRequiredViewAsType(source, R.id.add_items_all_brands_list, "field 'allBrandsList'", RecyclerView.class);
    target.searchList = Utils.findRequiredViewAsType(source, R.id.add_items_search_list, "field 'searchList'", RecyclerView.class);
    target.userBrandsList = Utils.findRequiredViewAsType(source, R.id.add_items_your_brands_list, "field 'userBrandsList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_items_tell_us_cv, "method 'onClickPicture'");
    // The card is kept in a field so that unbind can later remove its click listener.
    addItemsTellUsCvView = view;
    // DebouncingOnClickListener is used so that rapid repeated taps on the card call the fragment
    // method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_items_scan_cv, "method 'onClickScan'");
    addItemsScanCvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickScan();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_items_go_online_cv, "method 'onClickWeb'");
    addItemsGoOnlineCvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWeb();
      }
    });

    Context context = source.getContext();
    // Resolved through the source view's context, so it follows that context's theme and
    // configuration.
    target.colorAccent = ContextCompat.getColor(context, R.color.colorAccent);
  }

  @Override
  public void unbind() {
    AddItemsFragment target = this.target;
    // Clearing target right after this check makes a second unbind call fail here instead of
    // setting fields to null twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.swipeRefreshLayout = null;
    target.progressBar = null;
    target.allBrandsList = null;
    target.searchList = null;
    target.userBrandsList = null;

    // Removing the listeners releases the anonymous classes, which hold a reference to the
    // fragment.
    addItemsTellUsCvView.setOnClickListener(null);
    addItemsTellUsCvView = null;
    addItemsScanCvView.setOnClickListener(null);
    addItemsScanCvView = null;
    addItemsGoOnlineCvView.setOnClickListener(null);
    addItemsGoOnlineCvView = null;
  }

  /**
   * Non-null from construction until unbind. Its null state is what marks the bindings as cleared.
   */
  private AddItemsFragment target;

  private View addItemsTellUsCvView;

  private View addItemsScanCvView;

  private View addItemsGoOnlineCvView;
}
