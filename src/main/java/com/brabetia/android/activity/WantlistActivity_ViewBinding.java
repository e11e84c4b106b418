/*
 * Binds the activity's title, spinner, date and URL fields to their views under the given root and
 * routes taps on the date view to onChangeDate; unbind undoes both.
 */
package com.brabetia.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class WantlistActivity_ViewBinding extends BaseActivity_ViewBinding {

	private WantlistActivity target;
	private View dateView;

	public WantlistActivity_ViewBinding(WantlistActivity target) {
		// Searches from the decor view of the activity's window.
		this(target, target.getWindow().getDecorView());
	}

	public WantlistActivity_ViewBinding(final WantlistActivity target, View source) {
		super(target, source);
		this.target = target;
		target.title = Utils.findRequiredViewAsType(source, R.id.new_wantlist_title, "field 'title'", EditText.class);
		target.forSpinner = Utils.findRequiredViewAsType(source, R.id.new_wantlist_for_spinner, "field 'forSpinner'", Spinner.class);
		target.categorySpinner = Utils.findRequiredViewAsType(source, R.id.new_wantlist_category_spinner, "field 'categorySpinner'", Spinner.class);
		View view;
		view = Utils.findRequiredView(source, R.id.new_wantlist_date, "field 'date' and method 'onChangeDate'");
		target.date = Utils.castView(view, R.id.new_wantlist_date, "field 'date'", TextView.class);
		// Kept so that unbind can remove the click listener from the same view.
		dateView = view;
		// DebouncingOnClickListener filters rapid repeat taps, so a burst of taps opens only one
		// date picker.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onChangeDate();
			}
		});
		target.url = Utils.findRequiredViewAsType(source, R.id.new_wantlist_vanity_url, "field 'url'", TextView.class);
	}

	@Override
	public void unbind() {
		WantlistActivity target = this.target;
		// A second unbind throws, because the first one clears target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.title = null;
		target.forSpinner = null;
		target.categorySpinner = null;
		target.date = null;
		target.url = null;

		dateView.setOnClickListener(null);
		dateView = null;

		super.unbind();
	}
}
