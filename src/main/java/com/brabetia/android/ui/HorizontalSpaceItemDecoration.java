/*
 * Spaces the items of a horizontal RecyclerView: every item gets the full space above and below,
 * and neighbouring items split the gap between them in halves.
 */
package com.brabetia.android.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public HorizontalSpaceItemDecoration(int s) {
        // Zero or negative input falls back to 2. An odd value is rounded up to even so the halves
        // stay whole: 5 becomes 6, and each inner side gets 3.
        if (s <= 0) {
            this.space = 2;
        } else
            this.space = (s % 2 == 0) ? s : s + 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;
        outRect.bottom = space;
        outRect.left = space / 2;
        outRect.right = space / 2;

        // Outer edges of the first and last items get the full space; items in between share it
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space;
        }
        if (parent.getAdapter().getItemCount() - 1 == parent.getChildAdapterPosition(view)) {
            outRect.right = space;
        }

    }
}
