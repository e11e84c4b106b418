/*
 * Binds HomeActivity's three layout views by id into its fields after the base bindings run, and
 * unbind clears them again before the base unbinds.
 */
package com.brabetia.android.activity;

import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.brabetia.android.R;

public class HomeActivity_ViewBinding
        extends BaseActivity_ViewBinding
{
  private HomeActivity target;
  
  public HomeActivity_ViewBinding(HomeActivity activity)
  {
    this(activity, activity.getWindow().getDecorView());
  }
  
  public HomeActivity_ViewBinding(HomeActivity activity, View view)
  {
    super(activity, view);
    this.target = activity;
    // findRequiredViewAsType fails, naming the field, if the id is missing from the view or its
    // view has another type.
    activity.navigation = Utils.findRequiredViewAsType(view, R.id.home_navigation, "field 'navigation'", BottomNavigationView.class);
    activity.contentLayout = Utils.findRequiredViewAsType(view, R.id.home_content, "field 'contentLayout'", LinearLayout.class);
    activity.overlayLayout = Utils.findRequiredViewAsType(view, R.id.home_onboard_overlay, "field 'overlayLayout'", RelativeLayout.class);
  }
  
  public void unbind()
  {
    HomeActivity activity = this.target;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a second unbind reach the IllegalStateException above.
    this.target = null;
    activity.navigation = null;
    activity.contentLayout = null;
    activity.overlayLayout = null;
    super.unbind();
  }
}
