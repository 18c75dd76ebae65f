// Stand-in for flexbox-layout's FlexboxLayoutManager (com.google.android.flexbox): lays a RecyclerView's
// items out in rows from the left, starting a new row when the next item does not fit (row direction,
// wrap, flex-start: the only settings the app uses), and scrolls vertically.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private int flexWrap = FlexWrap.WRAP;
    private int scrollY, contentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexWrap(int flexWrap) { this.flexWrap = flexWrap; }
    /** Rows (FlexDirection.ROW) are the only direction laid out. */
    public void setFlexDirection(int flexDirection) { }
    /** Rows start at the left (JustifyContent.FLEX_START), the only justification laid out. */
    public void setJustifyContent(int justifyContent) { }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        boolean wrap = flexWrap == FlexWrap.WRAP && getWidthMode() != View.MeasureSpec.UNSPECIFIED;
        int right = getWidth() - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            if (wrap && x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y - scrollY, x + w, y + h - scrollY);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        contentHeight = y + lineHeight + getPaddingBottom();
        int maxScroll = Math.max(0, contentHeight - getHeight());
        if (scrollY > maxScroll) {
            offsetChildrenVertical(scrollY - maxScroll);
            scrollY = maxScroll;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int to = Math.max(0, Math.min(scrollY + dy, contentHeight - getHeight()));
        int by = to - scrollY;
        offsetChildrenVertical(-by);
        scrollY += by;
        return by;
    }
}
