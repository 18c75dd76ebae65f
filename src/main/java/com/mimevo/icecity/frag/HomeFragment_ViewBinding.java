/*
 * Connects a HomeFragment to the views inside source. The constructor stores the indicator, pager,
 * locate text and filter layout in the fragment's fields, and sends clicks on four views to its
 * onViewClicked. unbind clears all of it. unbind may run only once per binding: a second call
 * throws, because target is already null.
 */
package com.mimevo.icecity.frag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * The four clicked views are kept here so unbind can remove their listeners. The search and
   * filter icons have no field on the fragment, so these are the only references to them.
   */
  private View fhLocateTvView;

  private View fhFilterLayoutView;

  private View fhSearchIvView;

  private View fhFilterIvView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.fhMagicindicator = Utils.findRequiredViewAsType(source, R.id.fh_magicindicator, "field 'fhMagicindicator'", MagicIndicator.class);
    target.homeVp = Utils.findRequiredViewAsType(source, R.id.home_vp, "field 'homeVp'", ViewPager.class);
    // The description string ends up in the error thrown when the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.fh_locate_tv, "field 'fhLocateTv' and method 'onViewClicked'");
    target.fhLocateTv = Utils.castView(view, R.id.fh_locate_tv, "field 'fhLocateTv'", TextView.class);
    fhLocateTvView = view;
    // doClick passes the clicked view on, letting the single onViewClicked handler serve all four
    // views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fh_filter_layout, "field 'fhFilterLayout' and method 'onViewClicked'");
    target.fhFilterLayout = Utils.castView(view, R.id.fh_filter_layout, "field 'fhFilterLayout'", RelativeLayout.class);
    fhFilterLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fh_search_iv, "method 'onViewClicked'");
    fhSearchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fh_filter_iv, "method 'onViewClicked'");
    fhFilterIvView = view;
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
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fhMagicindicator = null;
    target.homeVp = null;
    target.fhLocateTv = null;
    target.fhFilterLayout = null;

    // The listeners capture target, so they are removed here along with the view references.
    fhLocateTvView.setOnClickListener(null);
    fhLocateTvView = null;
    fhFilterLayoutView.setOnClickListener(null);
    fhFilterLayoutView = null;
    fhSearchIvView.setOnClickListener(null);
    fhSearchIvView = null;
    fhFilterIvView.setOnClickListener(null);
    fhFilterIvView = null;
  }
}
