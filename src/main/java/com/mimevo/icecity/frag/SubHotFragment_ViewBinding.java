/*
 * Sets SubHotFragment's hotRv and hotRefreshLayout from the inflated view in the constructor, and
 * sets them back to null in unbind.
 */
package com.mimevo.icecity.frag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SubHotFragment_ViewBinding implements Unbinder {
  private SubHotFragment target;

  @UiThread
  public SubHotFragment_ViewBinding(SubHotFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks the id or the view is of another type, naming the field in the
    // message.
    target.hotRv = Utils.findRequiredViewAsType(source, R.id.hot_rv, "field 'hotRv'", RecyclerView.class);
    target.hotRefreshLayout = Utils.findRequiredViewAsType(source, R.id.hot_refresh_layout, "field 'hotRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubHotFragment target = this.target;
    // A second unbind call throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hotRv = null;
    target.hotRefreshLayout = null;
  }
}
