/*
 * Attaches the birthday activity's view fields and click handlers to views found under a root
 * view, and unbind later undoes this. The Next button calls onNext and the "no thanks" text calls
 * onSkip.
 */
package com.brabetia.android.activity.onboard;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity_ViewBinding;

public class OnboardBirthdayActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OnboardBirthdayActivity target;

  private View nextBtnView;
  private View noThanksView;

  public OnboardBirthdayActivity_ViewBinding(OnboardBirthdayActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public OnboardBirthdayActivity_ViewBinding(final OnboardBirthdayActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.onboard_birthday_next_btn, "field 'nextBtn' and method 'onNext'");
    target.nextBtn = Utils.castView(view, R.id.onboard_birthday_next_btn, "field 'nextBtn'", Button.class);
    nextBtnView = view;
    // The debouncing listener drops repeated taps that arrive together, so onNext is not run twice
    // for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.onboard_birthday_datepicker, "field 'datePicker'", DatePicker.class);
    view = Utils.findRequiredView(source, R.id.onboard_birthday_no_thanks, "field 'noThanks' and method 'onSkip'");
    target.noThanks = Utils.castView(view, R.id.onboard_birthday_no_thanks, "field 'noThanks'", TextView.class);
    noThanksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkip();
      }
    });
  }

  @Override
  public void unbind() {
    OnboardBirthdayActivity target = this.target;
    // A second unbind fails at once rather than clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextBtn = null;
    target.datePicker = null;
    target.noThanks = null;

    // Listeners are removed so the views stop holding the activity.
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
    noThanksView.setOnClickListener(null);
    noThanksView = null;

    // The base class is unbound only after this class's own fields are cleared.
    super.unbind();
  }
}
