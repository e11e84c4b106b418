/*
 * Connects OnboardProfileActivity to its layout. The constructor finds each required view, by
 * default in the window's decor view, assigns it to the activity's field, and routes clicks
 * through debouncing listeners to the activity's handlers. It also loads the genderHim string.
 * unbind reverses all of this and can run only once.
 */
package com.brabetia.android.activity.onboard;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity_ViewBinding;

public class OnboardProfileActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null while bound; unbind clears it and uses it to detect a second call.
   */
  private OnboardProfileActivity target;

  /**
   * Each clickable view is kept so unbind can detach its listener.
   */
  private View genderHerListenerView;

  private View genderHimListenerView;

  private View nextListenerView;

  private View birthdayListenerView;

  private View changeListenerView;

  public OnboardProfileActivity_ViewBinding(OnboardProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OnboardProfileActivity_ViewBinding(final OnboardProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup fails at once, with the quoted description, when the layout lacks the id.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.onboard_profile_image, "field 'profileImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.onboard_profile_gender_her_btn, "field 'genderHerBtn' and method 'onGenderSelect'");
    target.genderHerBtn = Utils.castView(view, R.id.onboard_profile_gender_her_btn, "field 'genderHerBtn'", Button.class);
    genderHerListenerView = view;
    // The debouncing wrapper collapses rapid repeated taps into a single call to the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to Button because onGenderSelect reads its tag.
        target.onGenderSelect(Utils.castParam(p0, "doClick", 0, "onGenderSelect", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.onboard_profile_gender_him_btn, "field 'genderHimBtn' and method 'onGenderSelect'");
    target.genderHimBtn = Utils.castView(view, R.id.onboard_profile_gender_him_btn, "field 'genderHimBtn'", Button.class);
    genderHimListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenderSelect(Utils.castParam(p0, "doClick", 0, "onGenderSelect", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.onboard_profile_next_btn, "field 'nextBtn' and method 'onNext'");
    target.nextBtn = Utils.castView(view, R.id.onboard_profile_next_btn, "field 'nextBtn'", Button.class);
    nextListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.onboard_profile_birthday, "field 'birthday' and method 'onBirthdayChange'");
    target.birthday = Utils.castView(view, R.id.onboard_profile_birthday, "field 'birthday'", EditText.class);
    birthdayListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthdayChange();
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.onboard_profile_name, "field 'name'", EditText.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.onboard_profile_sub_layout, "field 'layout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.onboard_profile_pb, "field 'progressBar'", ProgressBar.class);
    // This view has no field; it is only kept to attach and detach the onChange listener.
    view = Utils.findRequiredView(source, R.id.onboard_profile_change, "method 'onChange'");
    changeListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChange();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // The string is read from the source view's resources, so it follows that context's
    // configuration.
    target.genderHim = res.getString(R.string.onboard_gender_him);
  }

  @Override
  public void unbind() {
    OnboardProfileActivity target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.genderHerBtn = null;
    target.genderHimBtn = null;
    target.nextBtn = null;
    target.birthday = null;
    target.name = null;
    target.layout = null;
    target.progressBar = null;

    // Listeners are removed so the views no longer reach this binding or the activity.
    genderHerListenerView.setOnClickListener(null);
    genderHerListenerView = null;
    genderHimListenerView.setOnClickListener(null);
    genderHimListenerView = null;
    nextListenerView.setOnClickListener(null);
    nextListenerView = null;
    birthdayListenerView.setOnClickListener(null);
    birthdayListenerView = null;
    changeListenerView.setOnClickListener(null);
    changeListenerView = null;

    // The base binding's own views are cleared last.
    super.unbind();
  }
}
