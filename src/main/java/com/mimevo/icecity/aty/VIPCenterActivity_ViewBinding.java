/*
 * Binds VIPCenterActivity's toolbar, both lists, the amount text and the buy button to its fields,
 * routes buy-button clicks to onViewClicked, and undoes all of it in unbind.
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

public class VIPCenterActivity_ViewBinding implements Unbinder {
  private VIPCenterActivity target;

  private View view7f090285;

  @UiThread
  public VIPCenterActivity_ViewBinding(VIPCenterActivity target) {
    // Uses the window's decor view as the lookup root, so it works only after setContentView,
    // which is the order onCreate follows.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VIPCenterActivity_ViewBinding(final VIPCenterActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing from the layout or the view has
    // another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vipTypeRv = Utils.findRequiredViewAsType(source, R.id.vip_type_rv, "field 'vipTypeRv'", RecyclerView.class);
    target.vipPaytypeRv = Utils.findRequiredViewAsType(source, R.id.vip_paytype_rv, "field 'vipPaytypeRv'", RecyclerView.class);
    target.payvipMoneyTv = Utils.findRequiredViewAsType(source, R.id.payvip_money_tv, "field 'payvipMoneyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.makevip_now, "field 'makevipNow' and method 'onViewClicked'");
    target.makevipNow = Utils.castView(view, R.id.makevip_now, "field 'makevipNow'", TextView.class);
    // Kept so that unbind can remove the click listener.
    view7f090285 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling onViewClicked.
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
    VIPCenterActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.vipTypeRv = null;
    target.vipPaytypeRv = null;
    target.payvipMoneyTv = null;
    target.makevipNow = null;

    view7f090285.setOnClickListener(null);
    view7f090285 = null;
  }
}
