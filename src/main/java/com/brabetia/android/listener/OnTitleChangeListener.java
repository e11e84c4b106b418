/*
 * Sets a title string, with a flag asking for the title to be reset.
 */
package com.brabetia.android.listener;

public interface OnTitleChangeListener {
    void setTitle(String title, boolean resetTitle);
}
