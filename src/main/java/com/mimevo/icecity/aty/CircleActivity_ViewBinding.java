/*
 * Wires CircleActivity's views for the ButterKnife bind pattern. The constructor looks up each
 * required id in a source view, writes typed references into the activity's fields, and attaches
 * debounced click listeners to the invite and income-detail views. Both listeners forward to the
 * activity's onViewClicked. unbind() undoes this exactly once: it nulls the activity's fields,
 * detaches both listeners and drops the stored views.
 */
package com.mimevo.icecity.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CircleActivity_ViewBinding implements Unbinder {
  private CircleActivity target;

  /**
   * Kept only so unbind() can detach the click listener, because the activity gets no field for
   * this view; the income-detail view below is held the same way.
   */
  private View acInviteTv;

  private View acIncomeDetailetv;

  @UiThread
  public CircleActivity_ViewBinding(CircleActivity target) {
    // Defaults the lookup root to the window's decor view, so the activity's content view must
    // already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CircleActivity_ViewBinding(final CircleActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.acFemaleNumtv = Utils.findRequiredViewAsType(source, R.id.ac_female_numtv, "field 'acFemaleNumtv'", TextView.class);
    target.acMaleNumtv = Utils.findRequiredViewAsType(source, R.id.ac_male_numtv, "field 'acMaleNumtv'", TextView.class);
    target.acIncomeNumtv = Utils.findRequiredViewAsType(source, R.id.ac_income_numtv, "field 'acIncomeNumtv'", TextView.class);
    target.acMagicindicator = Utils.findRequiredViewAsType(source, R.id.ac_magicindicator, "field 'acMagicindicator'", MagicIndicator.class);
    target.acVp = Utils.findRequiredViewAsType(source, R.id.ac_vp, "field 'acVp'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ac_invite_tv, "method 'onViewClicked'");
    acInviteTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_income_detailetv, "method 'onViewClicked'");
    acIncomeDetailetv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleActivity target = this.target;
    // Clearing target first makes a second unbind() fail fast instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.acFemaleNumtv = null;
    target.acMaleNumtv = null;
    target.acIncomeNumtv = null;
    target.acMagicindicator = null;
    target.acVp = null;

    acInviteTv.setOnClickListener(null);
    acInviteTv = null;
    acIncomeDetailetv.setOnClickListener(null);
    acIncomeDetailetv = null;
  }
}
