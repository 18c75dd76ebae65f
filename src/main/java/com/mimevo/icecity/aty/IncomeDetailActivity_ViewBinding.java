/*
 * Connects IncomeDetailActivity's toolbar, month label, total label and list to views found in a
 * view tree. It also routes clicks on the month chooser layout to onViewClicked. unbind clears the
 * fields and that click listener in the reverse direction.
 */
package com.mimevo.icecity.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;

public class IncomeDetailActivity_ViewBinding implements Unbinder {
  private IncomeDetailActivity target;

  /**
   * Holds the chooser view so that unbind can remove its click listener later.
   */
  private View view2131296346;

  @UiThread
  public IncomeDetailActivity_ViewBinding(IncomeDetailActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IncomeDetailActivity_ViewBinding(final IncomeDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, when the id is missing or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.aicMonthTv = Utils.findRequiredViewAsType(source, R.id.aic_month_tv, "field 'aicMonthTv'", TextView.class);
    target.aicTotalTv = Utils.findRequiredViewAsType(source, R.id.aic_total_tv, "field 'aicTotalTv'", TextView.class);
    target.aidRv = Utils.findRequiredViewAsType(source, R.id.aid_rv, "field 'aidRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.aic_monthchoose_layout, "method 'onViewClicked'");
    view2131296346 = view;
    // The debouncing listener keeps rapid repeated taps from opening several pickers at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomeDetailActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.aicMonthTv = null;
    target.aicTotalTv = null;
    target.aidRv = null;

    view2131296346.setOnClickListener(null);
    view2131296346 = null;
  }
}
