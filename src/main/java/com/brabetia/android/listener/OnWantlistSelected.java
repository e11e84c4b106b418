package com.brabetia.android.listener;

/**
 * Receives the long id of the wantlist that was selected.
 */
public interface OnWantlistSelected {
    void onWantlistSelected(long id);
}
