/*
 * RecyclerView decoration that reserves space after each item in getItemOffsets and paints the
 * theme's listDivider drawable into that space in onDraw. The orientation chooses between a
 * horizontal line under each item and a vertical line to its right. The margin shortens the line
 * at both ends.
 */
package com.zenroren.feedbackgenie.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The theme's list divider after each item, inset at both ends by a margin given in dp.
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int orientation;
    private int margin;

    public MyDividerItemDecoration(Context context, int orientation, int margin) {
        // Reads android:listDivider from the context's theme; the TypedArray is recycled once the
        // drawable is taken.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
        // The margin arrives in dp and is stored in pixels; for example, 16 dp at density 2.0
        // gives 32 px, and 16 dp at density 1.5 gives 24 px.
        this.margin = Math.round(margin * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Any orientation other than LinearLayoutManager.VERTICAL is drawn as a vertical line
            // to the right of the item.
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts just below the child's bottom margin, in the gap that
                // getItemOffsets left.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft() + margin, top,
                        parent.getWidth() - parent.getPaddingRight() - margin, top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop() + margin,
                        left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom() - margin);
            }
            // The same drawable is re-bounded and drawn once for each visible child.
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom side, or the right side for the other orientation, gets space, and
        // exactly one intrinsic divider size of it.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
