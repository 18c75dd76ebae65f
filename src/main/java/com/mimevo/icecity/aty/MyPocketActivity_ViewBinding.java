/*
 * Connects MyPocketActivity's annotated fields and its onViewClicked handler to views in the
 * activity's layout. The constructor looks up five views, assigns four of them to the target's
 * fields and attaches click listeners to the submit text and the account row, keeping those two
 * views in fields. unbind clears the fields and removes the listeners, and may run only once.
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

public class MyPocketActivity_ViewBinding implements Unbinder {
  private MyPocketActivity target;

  /**
   * Kept only so unbind can remove the submit view's listener; the next field does the same for
   * the account row.
   */
  private View view2131296374;

  private View view2131296372;

  @UiThread
  public MyPocketActivity_ViewBinding(MyPocketActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPocketActivity_ViewBinding(final MyPocketActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pocketBalanceTv = Utils.findRequiredViewAsType(source, R.id.pocket_balance_tv, "field 'pocketBalanceTv'", TextView.class);
    target.pocketWithdrawmoneyTv = Utils.findRequiredViewAsType(source, R.id.pocket_withdrawmoney_tv, "field 'pocketWithdrawmoneyTv'", TextView.class);
    // This view is both a bound field and a click source, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.amp_submit_tv, "field 'ampSubmitTv' and method 'onViewClicked'");
    target.ampSubmitTv = Utils.castView(view, R.id.amp_submit_tv, "field 'ampSubmitTv'", TextView.class);
    view2131296374 = view;
    // DebouncingOnClickListener filters rapid repeat taps before passing the view to
    // onViewClicked, which chooses the action from the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ampAccountTv = Utils.findRequiredViewAsType(source, R.id.amp_account_tv, "field 'ampAccountTv'", TextView.class);
    // The account row is bound only for clicks; no activity field holds it.
    view = Utils.findRequiredView(source, R.id.amp_selectpay_layout, "method 'onViewClicked'");
    view2131296372 = view;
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
    MyPocketActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.pocketBalanceTv = null;
    target.pocketWithdrawmoneyTv = null;
    target.ampSubmitTv = null;
    target.ampAccountTv = null;

    // Listeners are removed so these views no longer call into the released activity.
    view2131296374.setOnClickListener(null);
    view2131296374 = null;
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
  }
}
