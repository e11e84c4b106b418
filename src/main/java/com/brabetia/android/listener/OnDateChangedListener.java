/*
 * Receives a chosen Date together with an int type code for it.
 */
package com.brabetia.android.listener;

import java.util.Date;

public interface OnDateChangedListener {
    void setDate(Date date, int type);
}
