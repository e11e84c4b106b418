/*
 * Draws a horizontal divider drawable under each visible child of a RecyclerView and pads every
 * item by the same response margin on all four sides. The divider is painted in onDrawOver, after
 * the children. Its vertical position adds that same margin below each child, so it lands just
 * past the child's bottom offset. An optional flag moves its left end further in.
 */
package com.brabetia.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brabetia.android.R;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mInsets;
    private final int mLeftPadding;
    /**
     * The initial value is always replaced in the constructor. When it is true, the divider starts
     * mLeftPadding pixels in from the parent's left padding.
     */
    private boolean mIsLeftPadding = false;

    public DividerDecoration(Context context, boolean isLeftPadding) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        mInsets = context.getResources().getDimensionPixelSize(R.dimen.response_margin);
        // This is the list padding plus the margin, so an indented divider also clears the item's
        // own left offset.
        mLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.left_list_padding) + mInsets;
        mIsLeftPadding = isLeftPadding;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = mIsLeftPadding ? parent.getPaddingLeft() + mLeftPadding : parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin + mInsets;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        rect.set(mInsets, mInsets, mInsets, mInsets);
    }
}
