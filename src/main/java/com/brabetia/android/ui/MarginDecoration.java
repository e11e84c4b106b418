/*
 * Gives every RecyclerView item an equal margin on all four sides, read once in pixels from the
 * response_margin dimension, so neighbouring items end up two margins apart.
 */
package com.brabetia.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brabetia.android.R;

public class MarginDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public MarginDecoration(Context context) {
        margin = context.getResources().getDimensionPixelSize(R.dimen.response_margin);
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        rect.set(margin, margin, margin, margin);
    }
}
