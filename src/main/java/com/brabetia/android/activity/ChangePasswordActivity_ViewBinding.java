/*
 * Binds ChangePasswordActivity's newPassword field to its EditText by id, and clears it on unbind.
 */
package com.brabetia.android.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.brabetia.android.R;

public class ChangePasswordActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ChangePasswordActivity target;

    public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
        super(target, source);
        this.target = target;

        // Fails at bind time if no EditText has this id.
        target.newPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'newPassword'", EditText.class);
    }

    @Override
    public void unbind() {
        ChangePasswordActivity target = this.target;

        // A second unbind throws, because target is already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.newPassword = null;

            super.unbind();
        }
    }
}
