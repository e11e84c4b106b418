/*
 * Attaches the gender activity's two choice buttons to onGenderSelect, its Next button to onNext,
 * and loads its "him" string from resources. Both choice buttons share one handler, which gets the
 * tapped button as its argument. Unbind clears the view fields and listeners but leaves the loaded
 * string.
 */
package com.brabetia.android.activity.onboard;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity_ViewBinding;

public class OnboardGenderActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OnboardGenderActivity target;

  private View genderHerBtnView;
  private View genderHimBtnView;
  private View nextBtnView;

  public OnboardGenderActivity_ViewBinding(OnboardGenderActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public OnboardGenderActivity_ViewBinding(final OnboardGenderActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.onboard_gender_her_btn, "field 'genderHerBtn' and method 'onGenderSelect'");
    target.genderHerBtn = Utils.castView(view, R.id.onboard_gender_her_btn, "field 'genderHerBtn'", Button.class);
    genderHerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is cast to Button before being passed on, and a view of another type
        // makes castParam throw.
        target.onGenderSelect(Utils.castParam(p0, "doClick", 0, "onGenderSelect", 0, Button.class));
      }
    });
    // The "him" button is wired the same way, so onGenderSelect tells the two apart only by tag.
    view = Utils.findRequiredView(source, R.id.onboard_gender_him_btn, "field 'genderHimBtn' and method 'onGenderSelect'");
    target.genderHimBtn = Utils.castView(view, R.id.onboard_gender_him_btn, "field 'genderHimBtn'", Button.class);
    genderHimBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenderSelect(Utils.castParam(p0, "doClick", 0, "onGenderSelect", 0, Button.class));
      }
    });
    // Next has no field in the activity, so it is kept here only to remove its listener later.
    view = Utils.findRequiredView(source, R.id.onboard_gender_next_btn, "method 'onNext'");
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });

    // The string comes from the root view's context when binding runs, before any click can reach
    // onGenderSelect.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.genderHim = res.getString(R.string.onboard_gender_him);
  }

  @Override
  public void unbind() {
    OnboardGenderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind throw.
    this.target = null;

    // Only the view fields are nulled. The genderHim string stays set.
    target.genderHerBtn = null;
    target.genderHimBtn = null;

    // Removing each listener stops the buttons from holding the activity.
    genderHerBtnView.setOnClickListener(null);
    genderHerBtnView = null;
    genderHimBtnView.setOnClickListener(null);
    genderHimBtnView = null;
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;

    super.unbind();
  }
}
