/*
 * Shared base for fragments. onAttach caches the host activity, its contexts and the title
 * listener in protected fields that subclasses use later. The helper methods build an initials
 * avatar, forward title changes and show Snackbar messages on the activity's content view. The
 * helpers depend on onAttach having run first.
 */
package com.brabetia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.brabetia.android.activity.BaseActivity;
import com.brabetia.android.listener.OnTitleChangeListener;
import com.brabetia.android.util.SystemUtils;
import com.brabetia.android.util.UserUtils;

public abstract class BaseFragment extends Fragment {
  private static final String TAG = "BaseFragment";

  protected Context context, appContext;
  protected Activity activity;
  protected BaseActivity baseActivity;
  protected OnTitleChangeListener titleChangeListener;

  /**
   * Builds a 52 by 52 dp image showing the name's initials in 22 dp text; each size is converted
   * to pixels before drawing.
   */
  public Drawable getUserInitialImage(String fullName, int textColor) {
    int width = SystemUtils.dpToPx(52);
    int height = SystemUtils.dpToPx(52);
    int textSize = SystemUtils.dpToPx(22);
    String userInitials = UserUtils.getUserInitials(fullName);
    return SystemUtils.getImageWithInitials(context, userInitials, height, width, textSize,
        textColor);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The casts expect the host to be both a BaseActivity and an OnTitleChangeListener. If the
    // first cast fails, context, appContext and the listener stay unset, and the error is only
    // logged.
    try {
      activity = getActivity();
      baseActivity = (BaseActivity) activity;
      this.context = context;
      appContext = context.getApplicationContext();
      titleChangeListener = (OnTitleChangeListener) activity;
    } catch (ClassCastException e) {
      Log.e(TAG, "Unable to cast the activity.", e);
    }
  }

  protected void setTitle(String title, boolean resetTitle) {
    titleChangeListener.setTitle(title, resetTitle);
  }

  protected void showMessage(String message) {
    View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
  }

  /**
   * Same as showMessage, but the Snackbar also carries one action button that runs the given
   * listener.
   */
  protected void showMessageAction(String message, String actionName,
      View.OnClickListener actionClickListener) {
    View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
    snackbar.setAction(actionName, actionClickListener);
    snackbar.show();
  }

}
