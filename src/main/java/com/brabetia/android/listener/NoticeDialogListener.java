package com.brabetia.android.listener;

import android.support.v4.app.g;

/**
 * Positive and negative button callbacks, each handed the dialog that fired.
 */
public interface NoticeDialogListener {
    void onDialogPositiveClick(g dialog);
    void onDialogNegativeClick(g dialog);
}
