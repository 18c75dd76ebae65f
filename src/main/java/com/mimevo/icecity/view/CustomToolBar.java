/*
 * Replaces a Toolbar's own title with an inflated layout that holds back, title, right-text and
 * bottom-line views, and offers setters that fill or reveal them. The constructor clears the
 * built-in title and zeroes the content insets so the custom layout spans the whole bar. The
 * setters only touch the views found there, so after construction they can be called in any order.
 */
package com.mimevo.icecity.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevo.icecity.R;

/**
 * Fills a screen's Toolbar with a back button, a centred title, an optional text button on the
 * right and an optional bottom line.
 */
public class CustomToolBar {

    /**
     * Kept so setLeftBack can finish the screen. That cast needs the context passed in to be an
     * Activity.
     */
    private final Context context;
    private final ImageView backView;
    private final TextView titleView;
    private final TextView rightView;
    private final View lineView;

    public CustomToolBar(Context context, Toolbar toolbar) {
        this.context = context;
        toolbar.setTitle("");
        toolbar.setContentInsetsAbsolute(0, 0);
        // Inflated with the toolbar as parent for its layout params but not attached, then added
        // explicitly with MATCH_PARENT on both axes.
        View content = LayoutInflater.from(context).inflate(R.layout.view_custom_toolbar, toolbar, false);
        toolbar.addView(content, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        backView = content.findViewById(R.id.ctb_back);
        titleView = content.findViewById(R.id.ctb_title);
        rightView = content.findViewById(R.id.ctb_right);
        lineView = content.findViewById(R.id.ctb_line);
    }

    /** A back button that closes the screen. */
    public void setLeftBack() {
        setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    public void setLeftBackListener(View.OnClickListener listener) {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(listener);
    }

    public void setToolbarTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The colour is a state list, so pressed or disabled text colours come from it. The view is
     * made visible only once all of its settings are applied.
     */
    public void setRightText(String text, ColorStateList color, View.OnClickListener listener) {
        rightView.setText(text);
        rightView.setTextColor(color);
        rightView.setOnClickListener(listener);
        rightView.setVisibility(View.VISIBLE);
    }

    public void setBottomLineVisibility(int visibility) {
        lineView.setVisibility(visibility);
    }
}
