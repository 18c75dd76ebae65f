/*
 * Connects MainActivity's view fields to the views in its layout and routes taps on the home,
 * message and user tab layouts to its onViewClicked method. The constructor looks up each view by
 * id in a source view, casts it and stores it on the target. It also keeps the three clickable
 * layouts so that unbind can later detach their listeners. unbind may run once, and afterwards the
 * target's bound fields are null again.
 */
package com.mimevo.icecity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View mainHomeLayoutView;

    private View mainMsgLayoutView;

    private View mainUserLayoutView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Uses the window's decor view as the search root, so the views are only found after the
        // activity's content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.mainHomeTv = Utils.findRequiredViewAsType(source, R.id.main_home_tv, "field 'mainHomeTv'", TextView.class);
        // findRequiredView throws if the id is absent, so a layout that lacks any of these ids
        // fails here at binding time rather than later with a null field.
        view = Utils.findRequiredView(source, R.id.main_home_layout, "field 'mainHomeLayout' and method 'onViewClicked'");
        target.mainHomeLayout = Utils.castView(view, R.id.main_home_layout, "field 'mainHomeLayout'", LinearLayout.class);
        // Kept only so that unbind can remove the click listener from this view.
        mainHomeLayoutView = view;
        // The debouncing listener suppresses repeated clicks that arrive in quick succession. All
        // three layouts share the one onViewClicked handler, which receives the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mainMsgTv = Utils.findRequiredViewAsType(source, R.id.main_msg_tv, "field 'mainMsgTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.main_msg_layout, "field 'mainMsgLayout' and method 'onViewClicked'");
        target.mainMsgLayout = Utils.castView(view, R.id.main_msg_layout, "field 'mainMsgLayout'", LinearLayout.class);
        mainMsgLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mainUserTv = Utils.findRequiredViewAsType(source, R.id.main_user_tv, "field 'mainUserTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.main_user_layout, "field 'mainUserLayout' and method 'onViewClicked'");
        target.mainUserLayout = Utils.castView(view, R.id.main_user_layout, "field 'mainUserLayout'", LinearLayout.class);
        mainUserLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mainMessageCount = Utils.findRequiredViewAsType(source, R.id.main_message_count, "field 'mainMessageCount'", TextView.class);
        target.mainMessageLayout = Utils.findRequiredViewAsType(source, R.id.main_message_layout, "field 'mainMessageLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second call fails here because the target reference is set to null just below on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainHomeTv = null;
        target.mainHomeLayout = null;
        target.mainMsgTv = null;
        target.mainMsgLayout = null;
        target.mainUserTv = null;
        target.mainUserLayout = null;
        target.mainMessageCount = null;
        target.mainMessageLayout = null;

        // Listeners are removed from the kept layout views so that those views no longer hold the
        // anonymous handlers, which reference the activity.
        mainHomeLayoutView.setOnClickListener(null);
        mainHomeLayoutView = null;
        mainMsgLayoutView.setOnClickListener(null);
        mainMsgLayoutView = null;
        mainUserLayoutView.setOnClickListener(null);
        mainUserLayoutView = null;
    }
}
