/*
 * Lets a component read the current ActionMode or ask for one to start.
 */
package com.brabetia.android.listener;

import android.support.v7.view.ActionMode;

public interface OnActionModeSelected {
    ActionMode getActionMode();
    void startActionMode();
}
