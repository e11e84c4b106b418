/*
 * Connects an ExploreFragment to the views of its inflated layout. The constructor looks up each
 * required view by resource id and stores it in a field of the fragment. For fifteen filter labels
 * and one filter button layout, it also attaches a click listener that calls back into the
 * fragment. The constructor must run after the layout exists and before the fragment reads any
 * bound field, and unbind must run once when those views are torn down. Both methods share the
 * target reference and the sixteen view fields, which the constructor fills and unbind empties.
 */
package com.brabetia.android.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class ExploreFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; a null value afterwards marks the binding
   * as cleared, which unbind checks.
   */
  private ExploreFragment target;

  /**
   * This field and the fifteen after it keep each clickable view only so unbind can remove its
   * listener after the fragment's own fields have been nulled.
   */
  private View exploreFilterRecentlyAddedView;

  private View exploreFilterPopularView;

  private View exploreFilterTrendingView;

  private View exploreFilterWomenView;

  private View exploreFilterMenView;

  private View exploreFilterTeenGirlsView;

  private View exploreFilterTeenBoysView;

  private View exploreFilterGirlsView;

  private View exploreFilterBoysView;

  private View exploreFilterBabyGirlsView;

  private View exploreFilterBabyBoysView;

  private View exploreFilterAmount50View;

  private View exploreFilterAmount100View;

  private View exploreFilterAmount500View;

  private View exploreFilterAmount1000View;

  /**
   * The filter button layout has no field on the fragment, so this is the only reference through
   * which its listener can later be detached.
   */
  private View exploreFilterBtnLayoutView;

  /**
   * source is the root of the inflated layout, and every lookup below searches beneath it. A
   * missing id or a view of the wrong type throws an exception quoting the description string. A
   * layout change that drops or retypes one of these ids therefore fails here at bind time, not
   * later when the field is used.
   */
  public ExploreFragment_ViewBinding(final ExploreFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and the cast in one step, for views that are only
    // stored and never get a listener.
    target.filterExpandCollapse = Utils.findRequiredViewAsType(source, R.id.explore_filter_expand_collapse_btn, "field 'filterExpandCollapse'", ImageView.class);
    target.exploreNoResults = Utils.findRequiredViewAsType(source, R.id.explore_no_results, "field 'exploreNoResults'", LinearLayout.class);
    target.filterLayout = Utils.findRequiredViewAsType(source, R.id.explore_filter_layout, "field 'filterLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.explore_progressbar, "field 'progressBar'", ProgressBar.class);
    target.filterListView = Utils.findRequiredViewAsType(source, R.id.explore_filter_list, "field 'filterListView'", RecyclerView.class);
    // Views that both fill a field and get a listener are found once as a plain View, then cast
    // for the field, so one object serves both uses. The description names both the field and the
    // method, so an error points to whichever binding needs the view.
    view = Utils.findRequiredView(source, R.id.explore_filter_recently_added, "field 'filterRecentlyAdded' and method 'removeFilter'");
    target.filterRecentlyAdded = Utils.castView(view, R.id.explore_filter_recently_added, "field 'filterRecentlyAdded'", TextView.class);
    // Kept here as well as on the fragment, because unbind nulls the fragment's copy before
    // detaching listeners.
    exploreFilterRecentlyAddedView = view;
    // The debouncing listener ignores further clicks until a runnable it posts re-enables them, so
    // a fast double tap calls removeFilter once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam turns the clicked View back into a TextView for removeFilter's parameter.
        // Every filter label routes to this same method, so removeFilter must tell the labels
        // apart from the argument it receives.
        target.removeFilter(Utils.castParam(p0, "doClick", 0, "removeFilter", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.explore_filter_popular, "field 'filterPopular' and method 'removeFilter'");
    target.filterPopular = Utils.castView(view, R.id.explore_filter_popular, "field 'filterPopular'", TextView.class);
    exploreFilterPopularView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFilter(Utils.castParam(p0, "doClick", 0, "removeFilter", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.explore_filter_trending, "field 'filterTrending' and method 'removeFilter'");
    target.filterTrending = Utils.castView(view, R.id.explore_filter_trending, "field 'filterTrending'", TextView.class);
    exploreFilterTrendingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFilter(Utils.castParam(p0, "doClick", 0, "removeFilter", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.explore_filter_women, "field 'filterWomen' and method 'removeFilter'");
    target.filterWomen = Utils.castView(view, R.id.explore_filter_women, "field 'filterWomen'", TextView.class);
    exploreFilterWomenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFilter(Utils.castParam(p0, "doClick", 0, "removeFilter", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.explore_filter_men, "field 'filterMen' and method 'removeFilter'");
    target.filterMen = Utils.castView(view, R.id.explore_filter_men, "field 'filterMen'", TextView.class);
    exploreFilterMenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFilter(Utils.castParam(p0, "doClick", 0, "removeFilter", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.explore_filter_teen_girls, "field 'filterTeenGirls' and method 'removeFilter'");
    target.filterTeenGirls = Utils.castView(view, R.id.explore_filter_teen_girls, "field 'filterTeenGirls'", TextView.class);
    exploreFilterTeenGirlsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFilter(Utils.castParam(p0, "doClick", 0, "removeFilter", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.explore_filter_teen_boys, "field 'filterTeenBoys' and method 'removeFilter'");
    target.filterTeenBoys = Utils.castView(view, R.id.explore_filter_teen_boys, "field 'filterTeenBoys'", TextView.class);
    exploreFilterTeenBoysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFilter(Utils.castParam(p0, "doClick", 0, "removeFilter", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.explore_filter_girls, "field 'filterGirls' and method 'removeFilter'");
    target.filterGirls = Utils.castView(view, R.id.explore_filter_girls, "field 'filterGirls'", TextView.class);
    exploreFilterGirlsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFilter(Utils.castParam(p0, "doClick", 0, "removeFilter", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.explore_filter_boys, "field 'filterBoys' and method 'removeFilter'");
    target.filterBoys = Utils.castView(view, R.id.explore_filter_boys, "field 'filterBoys'", TextView.class);
    exploreFilterBoysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFilter(Utils.castParam(p0, "doClick", 0, "removeFilter", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.explore_filter_baby_girls, "field 'filterBabyGirls' and method 'removeFilter'");
    target.filterBabyGirls = Utils.castView(view, R.id.explore_filter_baby_girls, "field 'filterBabyGirls'", TextView.class);
    exploreFilterBabyGirlsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFilter(Utils.castParam(p0, "doClick", 0, "removeFilter", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.explore_filter_baby_boys, "field 'filterBabyBoys' and method 'removeFilter'");
    target.filterBabyBoys = Utils.castView(view, R.id.explore_filter_baby_boys, "field 'filterBabyBoys'", TextView.class);
    exploreFilterBabyBoysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFilter(Utils.castParam(p0, "doClick", 0, "removeFilter", 0, TextView.class));
      }
    });
    // The amount labels follow the same find, cast, store and listen pattern and also route to
    // removeFilter, so that method handles category and amount labels alike.
    view = Utils.findRequiredView(source, R.id.explore_filter_amount_50, "field 'filterAmount50' and method 'removeFilter'");
    target.filterAmount50 = Utils.castView(view, R.id.explore_filter_amount_50, "field 'filterAmount50'", TextView.class);
    exploreFilterAmount50View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFilter(Utils.castParam(p0, "doClick", 0, "removeFilter", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.explore_filter_amount_100, "field 'filterAmount100' and method 'removeFilter'");
    target.filterAmount100 = Utils.castView(view, R.id.explore_filter_amount_100, "field 'filterAmount100'", TextView.class);
    exploreFilterAmount100View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFilter(Utils.castParam(p0, "doClick", 0, "removeFilter", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.explore_filter_amount_500, "field 'filterAmount500' and method 'removeFilter'");
    target.filterAmount500 = Utils.castView(view, R.id.explore_filter_amount_500, "field 'filterAmount500'", TextView.class);
    exploreFilterAmount500View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFilter(Utils.castParam(p0, "doClick", 0, "removeFilter", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.explore_filter_amount_1000, "field 'filterAmount1000' and method 'removeFilter'");
    target.filterAmount1000 = Utils.castView(view, R.id.explore_filter_amount_1000, "field 'filterAmount1000'", TextView.class);
    exploreFilterAmount1000View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFilter(Utils.castParam(p0, "doClick", 0, "removeFilter", 0, TextView.class));
      }
    });
    // The pager is only stored; none of these lookups depends on another, so their order here is
    // free.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.explore_viewpager, "field 'viewPager'", ViewPager.class);
    // Only a listener is bound here. collapseExpandFilter takes no arguments, so no cast is
    // needed, and the fragment receives no field for this layout.
    view = Utils.findRequiredView(source, R.id.explore_filter_btn_layout, "method 'collapseExpandFilter'");
    exploreFilterBtnLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collapseExpandFilter();
      }
    });

    // The accent color is resolved once from the layout's context and stored as a plain int. A
    // later change of theme or configuration is not reflected until a new binding is made.
    Context context = source.getContext();
    target.colorAccent = ContextCompat.getColor(context, R.color.colorAccent);
  }

  @Override
  public void unbind() {
    ExploreFragment target = this.target;
    // A second call finds target null and throws, so callers must unbind exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before any other step, so if a later step throws, a repeated call
    // still reports the cleared state rather than redoing work.
    this.target = null;

    // colorAccent is a primitive and is left untouched; only view references on the fragment are
    // cleared.
    target.filterExpandCollapse = null;
    target.exploreNoResults = null;
    target.filterLayout = null;
    target.progressBar = null;
    target.filterListView = null;
    target.filterRecentlyAdded = null;
    target.filterPopular = null;
    target.filterTrending = null;
    target.filterWomen = null;
    target.filterMen = null;
    target.filterTeenGirls = null;
    target.filterTeenBoys = null;
    target.filterGirls = null;
    target.filterBoys = null;
    target.filterBabyGirls = null;
    target.filterBabyBoys = null;
    target.filterAmount50 = null;
    target.filterAmount100 = null;
    target.filterAmount500 = null;
    target.filterAmount1000 = null;
    target.viewPager = null;

    // Removing each listener matters because it holds the final target parameter. While a view
    // still kept the listener, that view would still reach the fragment after unbind.
    exploreFilterRecentlyAddedView.setOnClickListener(null);
    exploreFilterRecentlyAddedView = null;
    exploreFilterPopularView.setOnClickListener(null);
    exploreFilterPopularView = null;
    exploreFilterTrendingView.setOnClickListener(null);
    exploreFilterTrendingView = null;
    exploreFilterWomenView.setOnClickListener(null);
    exploreFilterWomenView = null;
    exploreFilterMenView.setOnClickListener(null);
    exploreFilterMenView = null;
    exploreFilterTeenGirlsView.setOnClickListener(null);
    exploreFilterTeenGirlsView = null;
    exploreFilterTeenBoysView.setOnClickListener(null);
    exploreFilterTeenBoysView = null;
    exploreFilterGirlsView.setOnClickListener(null);
    exploreFilterGirlsView = null;
    exploreFilterBoysView.setOnClickListener(null);
    exploreFilterBoysView = null;
    exploreFilterBabyGirlsView.setOnClickListener(null);
    exploreFilterBabyGirlsView = null;
    exploreFilterBabyBoysView.setOnClickListener(null);
    exploreFilterBabyBoysView = null;
    exploreFilterAmount50View.setOnClickListener(null);
    exploreFilterAmount50View = null;
    exploreFilterAmount100View.setOnClickListener(null);
    exploreFilterAmount100View = null;
    exploreFilterAmount500View.setOnClickListener(null);
    exploreFilterAmount500View = null;
    exploreFilterAmount1000View.setOnClickListener(null);
    exploreFilterAmount1000View = null;
    // The button layout is detached last. It was never stored on the fragment, so this is the only
    // cleanup it needs.
    exploreFilterBtnLayoutView.setOnClickListener(null);
    exploreFilterBtnLayoutView = null;
  }
}
