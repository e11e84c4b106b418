/*
 * Binds CreateAccountDialog's email and password fields and its cancel and save buttons to views
 * under source, and sets them to null again in unbind. Each lookup fails if its id is absent or
 * the view is not the expected type, so the layout passed in must contain all four.
 */
package com.brabetia.android.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class CreateAccountDialog_ViewBinding implements Unbinder {
    private CreateAccountDialog target;

    public CreateAccountDialog_ViewBinding(CreateAccountDialog target, View source) {
        this.target = target;

        target.accountEmail = Utils.findRequiredViewAsType(source, R.id.account_email, "field 'accountEmail'", EditText.class);
        target.accountPassword = Utils.findRequiredViewAsType(source, R.id.account_password, "field 'accountPassword'", EditText.class);
        target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.account_cancel_btn, "field 'cancelBtn'", Button.class);
        target.saveBtn = Utils.findRequiredViewAsType(source, R.id.account_save_btn, "field 'saveBtn'", Button.class);
    }

    @Override
    public void unbind() {
        CreateAccountDialog target = this.target;
        // target doubles as the bound flag; it is set to null here, so a second unbind throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.accountEmail = null;
        target.accountPassword = null;
        target.cancelBtn = null;
        target.saveBtn = null;
    }
}
