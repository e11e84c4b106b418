/*
 * Small replacement for ChatKit's DialogsList, not the library: a RecyclerView showing a
 * DialogsListAdapter's conversations one under another.
 */
package com.stfalcon.chatkit.dialogs;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DialogsList extends RecyclerView {

    public DialogsList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(DialogsListAdapter<?> adapter, boolean reverseLayout) {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, reverseLayout));
        setAdapter(adapter);
    }
}
