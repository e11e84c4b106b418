/*
 * Connects SignupActivity's fields and click handlers to its layout's views, and disconnects them
 * again. The constructor looks up each required view by id, casts it to the field's type and
 * stores it on the target. For the two gender buttons and the next view it also keeps the view and
 * attaches a debouncing click listener that forwards to onGenderSelect or onNext, and it resolves
 * the three gender colours from the source view's context. unbind undoes this once: it nulls the
 * target's view fields, removes the listeners and then lets the base class clear its own bindings.
 */
package com.brabetia.android.activity;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class SignupActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Becomes null once unbind has run; the three view references below are kept only so unbind can
   * remove their listeners.
   */
  private SignupActivity target;

  private View signupGenderFemaleView;

  private View signupGenderMaleView;

  private View signupNextView;

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target) {
    // With no root given, lookup starts at the window's decor view, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupActivity_ViewBinding(final SignupActivity target, View source) {
    // The base class binds its own fields before this class binds any of SignupActivity's.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting this description, when the layout
    // lacks the id.
    view = Utils.findRequiredView(source, R.id.signup_gender_female, "field 'signupGenderFemale' and method 'onGenderSelect'");
    target.signupGenderFemale = Utils.castView(view, R.id.signup_gender_female, "field 'signupGenderFemale'", Button.class);
    signupGenderFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to Button to match onGenderSelect's parameter; both
        // gender buttons share that handler.
        target.onGenderSelect(Utils.castParam(p0, "doClick", 0, "onGenderSelect", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_gender_male, "field 'signupGenderMale' and method 'onGenderSelect'");
    target.signupGenderMale = Utils.castView(view, R.id.signup_gender_male, "field 'signupGenderMale'", Button.class);
    signupGenderMaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenderSelect(Utils.castParam(p0, "doClick", 0, "onGenderSelect", 0, Button.class));
      }
    });
    target.signupName = Utils.findRequiredViewAsType(source, R.id.signup_name, "field 'signupName'", EditText.class);
    target.signupEmail = Utils.findRequiredViewAsType(source, R.id.signup_email, "field 'signupEmail'", AutoCompleteTextView.class);
    target.signupPassword = Utils.findRequiredViewAsType(source, R.id.signup_password, "field 'signupPassword'", EditText.class);
    target.signupFormLayout = Utils.findRequiredView(source, R.id.signup_form_layout, "field 'signupFormLayout'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.signup_progressbar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.signup_next, "field 'signupNext' and method 'onNext'");
    target.signupNext = Utils.castView(view, R.id.signup_next, "field 'signupNext'", TextView.class);
    signupNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });

    Context context = source.getContext();
    // The colour ints are copied once here; they are primitives, so unbind leaves them in place.
    target.mGenderColor = ContextCompat.getColor(context, R.color.genderButtonBackground);
    target.mGenderSelectedColor = ContextCompat.getColor(context, R.color.colorAccent);
    target.mGenderDefaultColor = ContextCompat.getColor(context, R.color.textColorTertiary);
  }

  @Override
  public void unbind() {
    SignupActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signupGenderFemale = null;
    target.signupGenderMale = null;
    target.signupName = null;
    target.signupEmail = null;
    target.signupPassword = null;
    target.signupFormLayout = null;
    target.mProgressBar = null;
    target.signupNext = null;

    signupGenderFemaleView.setOnClickListener(null);
    signupGenderFemaleView = null;
    signupGenderMaleView.setOnClickListener(null);
    signupGenderMaleView = null;
    signupNextView.setOnClickListener(null);
    signupNextView = null;

    // Base bindings are cleared last, the reverse of the constructor's order.
    super.unbind();
  }
}
