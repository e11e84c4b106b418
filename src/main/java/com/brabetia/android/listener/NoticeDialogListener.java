/*
 * Callback that reports which DialogFragment button was clicked, passing that dialog.
 */
package com.brabetia.android.listener;

import android.support.v4.app.DialogFragment;

public interface NoticeDialogListener {
    void onDialogPositiveClick(DialogFragment dialog);
    void onDialogNegativeClick(DialogFragment dialog);
}
