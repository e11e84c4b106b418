/*
 * Binds AddNotesDialog's two buttons and its notes field to views under a given root, and clears
 * them again in unbind. The constructor fails if any of the three ids is missing from source or
 * has the wrong view type.
 */
package com.brabetia.android.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetia.android.R;

public class AddNotesDialog_ViewBinding implements Unbinder {
    private AddNotesDialog target;

    public AddNotesDialog_ViewBinding(AddNotesDialog target, View source) {
        this.target = target;

        target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.item_notes_cancel_btn, "field 'mCancelBtn'", Button.class);
        target.mSaveBtn = Utils.findRequiredViewAsType(source, R.id.item_notes_save_btn, "field 'mSaveBtn'", Button.class);
        target.mNotes = Utils.findRequiredViewAsType(source, R.id.item_notes, "field 'mNotes'", EditText.class);
    }

    @Override
    public void unbind() {
        AddNotesDialog target = this.target;
        // A second unbind throws, since target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCancelBtn = null;
        target.mSaveBtn = null;
        target.mNotes = null;
    }
}
