/*
 * Receives the changed Note each time notes are changed.
 */
package com.brabetia.android.listener;

import com.brabetia.android.domain.Note;

public interface OnNotesChangeListener {
    void onNotesChanged(Note note);
}
