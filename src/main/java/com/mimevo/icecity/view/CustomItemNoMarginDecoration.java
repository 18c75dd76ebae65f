/*
 * Draws a thin separator after each visible child of a RecyclerView and reserves the same space
 * for it: below each item for a vertical list, to its right otherwise. getItemOffsets makes room
 * of size pixels, and onDraw paints a rectangle of that size into that room across the full width
 * or height of the list.
 */
package com.mimevo.icecity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1 px divider after each row (vertical lists) or column (horizontal lists) across the whole
 * width or height of the list, with no margins.
 */
public class CustomItemNoMarginDecoration extends RecyclerView.ItemDecoration {

    /**
     * Compared only with RecyclerView.VERTICAL, so any other value is drawn as a horizontal list.
     */
    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public CustomItemNoMarginDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // Half a density unit, truncated, but never below 1 px. For example, density 3.0 gives
        // 1.5, which becomes 1 px, and density 4.0 gives 2 px.
        this.size = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f));
        paint.setColor(0xFF3A3A4A);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                // Adding the translation keeps the line attached to its item while the item is
                // animated.
                int top = child.getBottom() + (int) child.getTranslationY();
                c.drawRect(0, top, parent.getWidth(), top + size, paint);
            } else {
                int left = child.getRight() + (int) child.getTranslationX();
                c.drawRect(left, 0, left + size, parent.getHeight(), paint);
            }
        }
    }
}
