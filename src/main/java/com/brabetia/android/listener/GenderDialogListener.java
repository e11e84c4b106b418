/*
 * Callback that receives the gender value a user picks in a dialog.
 */
package com.brabetia.android.listener;

public interface GenderDialogListener {
    void onGenderSelected(String genderSelected);
}
