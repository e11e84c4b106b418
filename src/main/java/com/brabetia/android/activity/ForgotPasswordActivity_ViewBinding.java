/*
 * Connects ForgotPasswordActivity to its layout by finding the form layout, email field and
 * spinner by id, and routes clicks on the reset button to onReset through a debouncing listener.
 * unbind clears those fields and detaches the listener.
 */
package com.brabetia.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class ForgotPasswordActivity_ViewBinding extends BaseActivity_ViewBinding {

    private ForgotPasswordActivity target;

    /**
     * Kept so that unbind can remove the click listener attached below.
     */
    private View resetButton;

    public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
        //noinspection ResourceType
        this(target, target.getWindow().getDecorView());
    }

    public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
        super(target, source);

        this.target = target;

        target.layout = Utils.findRequiredViewAsType(
                source, R.id.forgot_password_layout, "field 'layout'", LinearLayout.class);
        target.email = Utils.findRequiredViewAsType(
                source, R.id.forgot_email, "field 'email'", EditText.class);
        target.progressBar = Utils.findRequiredViewAsType(
                source, R.id.forgot_password_progressbar, "field 'progressBar'", ProgressBar.class);

        View view = Utils.findRequiredView(source, R.id.forgot_password_reset_btn, "method 'onReset'");
        resetButton = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a burst of taps starts a single
        // reset request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onReset();
            }
        });
    }

    @Override
    public void unbind() {
        // Calling unbind twice throws, since the first call clears target.
        ForgotPasswordActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.layout = null;
        target.email = null;
        target.progressBar = null;

        resetButton.setOnClickListener(null);
        resetButton = null;

        super.unbind();
    }

}
