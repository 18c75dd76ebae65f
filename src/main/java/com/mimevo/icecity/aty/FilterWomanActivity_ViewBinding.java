/*
 * Looks up the filter screen's views in a root view and stores them in the activity's fields.
 * Clicks from four of those views go to the activity's single onViewClicked handler, which has to
 * branch on the view it receives. The constructor must run on the UI thread after the layout is in
 * place. unbind then nulls every field and detaches every listener, and it may be called only
 * once.
 */
package com.mimevo.icecity.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;
import com.jaygoo.widget.RangeSeekBar;

/**
 * Keeps the target and each view that got a listener, so unbind can detach exactly those listeners
 * and nothing else.
 */
public class FilterWomanActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind reads a null value as "already cleared".
   */
  private FilterWomanActivity target;

  /**
   * Each of these view fields holds a clickable view only so unbind can remove its listener.
   */
  private View view2131296343;

  private View view2131296337;

  private View view2131296341;

  private View view2131296339;

  @UiThread
  public FilterWomanActivity_ViewBinding(FilterWomanActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterWomanActivity_ViewBinding(final FilterWomanActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing under source or the view has another type,
    // so the binding fails as a whole rather than leaving a field silently null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.afwHeightseekbar = Utils.findRequiredViewAsType(source, R.id.afw_heightseekbar, "field 'afwHeightseekbar'", RangeSeekBar.class);
    target.afwChestseekbar = Utils.findRequiredViewAsType(source, R.id.afw_chestseekbar, "field 'afwChestseekbar'", RangeSeekBar.class);
    target.afwCupseekbar = Utils.findRequiredViewAsType(source, R.id.afw_cupseekbar, "field 'afwCupseekbar'", RangeSeekBar.class);
    target.afwDateprogramTv = Utils.findRequiredViewAsType(source, R.id.afw_dateprogram_tv, "field 'afwDateprogramTv'", TextView.class);
    target.afwDateconditionTv = Utils.findRequiredViewAsType(source, R.id.afw_datecondition_tv, "field 'afwDateconditionTv'", TextView.class);
    // One untyped lookup serves both the field and the click binding; castView on the next line
    // then checks the type.
    view = Utils.findRequiredView(source, R.id.afw_filter_tv, "field 'afwFilterTv' and method 'onViewClicked'");
    target.afwFilterTv = Utils.castView(view, R.id.afw_filter_tv, "field 'afwFilterTv'", TextView.class);
    view2131296343 = view;
    // Forwards the clicked view itself so onViewClicked can tell the four targets apart; the
    // debouncing base class drops clicks that arrive while an earlier one is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.afwDateaddrTv = Utils.findRequiredViewAsType(source, R.id.afw_dateaddr_tv, "field 'afwDateaddrTv'", TextView.class);
    target.afwAgeseekbar = Utils.findRequiredViewAsType(source, R.id.afw_ageseekbar, "field 'afwAgeseekbar'", RangeSeekBar.class);
    target.afwAgeStrings = Utils.findRequiredViewAsType(source, R.id.afw_age_strings, "field 'afwAgeStrings'", TextView.class);
    // The three layouts from here on are bound only for clicks and get no field in the activity.
    view = Utils.findRequiredView(source, R.id.afw_dateaddr_layout, "method 'onViewClicked'");
    view2131296337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.afw_dateprogram_layout, "method 'onViewClicked'");
    view2131296341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.afw_datecondition_layout, "method 'onViewClicked'");
    view2131296339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterWomanActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the resets so any later call trips the guard above.
    this.target = null;

    target.toolbar = null;
    target.afwHeightseekbar = null;
    target.afwChestseekbar = null;
    target.afwCupseekbar = null;
    target.afwDateprogramTv = null;
    target.afwDateconditionTv = null;
    target.afwFilterTv = null;
    target.afwDateaddrTv = null;
    target.afwAgeseekbar = null;
    target.afwAgeStrings = null;

    // Removing the listeners matters because each anonymous listener captures target and would
    // keep the activity reachable from its views.
    view2131296343.setOnClickListener(null);
    view2131296343 = null;
    view2131296337.setOnClickListener(null);
    view2131296337 = null;
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
    view2131296339.setOnClickListener(null);
    view2131296339 = null;
  }
}
