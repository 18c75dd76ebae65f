// Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator.buildins.commonnavigator):
// a scrollable row of the adapter's titles; the current one gets onSelected and onEnter(1), the
// others onDeselected and onLeave(1); while the pager is dragged the two titles in between get
// onLeave/onEnter with the offset.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private final HorizontalScrollView scrollView;
    private final LinearLayout titles;
    private CommonNavigatorAdapter adapter;
    private View indicatorView;
    private int current, count;
    private float lastScroll;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        titles = new LinearLayout(context);
        scrollView.addView(titles, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    /** Rebuilds the titles from the adapter and selects the current page again. */
    public void notifyDataSetChanged() {
        titles.removeAllViews();
        if (indicatorView != null) removeView(indicatorView);
        indicatorView = null;
        count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            titles.addView((View) adapter.getTitleView(getContext(), i), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        IPagerIndicator indicator = adapter == null ? null : adapter.getIndicator(getContext());
        // The indicator is only laid over the titles. Unlike the library's navigator, this stub
        // never passes it page scrolls, selections or title positions.
        if (indicator instanceof View) {
            indicatorView = (View) indicator;
            addView(indicatorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        current = Math.max(0, Math.min(current, count - 1));
        onPageSelected(current);
        settle(current);
    }

    @Override
    public void onAttachToMagicIndicator() {
        notifyDataSetChanged();
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) titles.getChildAt(index);
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        if (position < 0 || position >= count) return;
        for (int i = 0; i < count; i++) {
            if (i == position) title(i).onSelected(i, count);
            else title(i).onDeselected(i, count);
        }
        final View selected = titles.getChildAt(position);
        post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(selected.getLeft() - (scrollView.getWidth() - selected.getWidth()) / 2, 0);
            }
        });
    }

    private void settle(int position) {
        for (int i = 0; i < count; i++) {
            if (i == position) title(i).onEnter(i, count, 1f, true);
            else title(i).onLeave(i, count, 1f, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position < 0 || position >= count) return;
        if (positionOffset == 0) {
            settle(position);
            return;
        }
        boolean leftToRight = position + positionOffset >= lastScroll;
        lastScroll = position + positionOffset;
        title(position).onLeave(position, count, positionOffset, leftToRight);
        if (position + 1 < count) title(position + 1).onEnter(position + 1, count, positionOffset, leftToRight);
    }

    /**
     * This method is empty in this stub. The library's CommonNavigator passes the state on to its
     * navigator helper and to the indicator.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
