/*
 * Connects InputLockActivity's hint list, key grid, delete label and tip label to views found in a
 * view tree, and routes clicks on the delete label to onViewClicked. unbind clears those fields
 * and the listener.
 */
package com.mimevo.icecity.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;

public class InputLockActivity_ViewBinding implements Unbinder {
  private InputLockActivity target;

  /**
   * Holds the delete view so that unbind can detach its click listener.
   */
  private View view2131296883;

  @UiThread
  public InputLockActivity_ViewBinding(InputLockActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputLockActivity_ViewBinding(final InputLockActivity target, View source) {
    this.target = target;

    View view;
    target.lockHintRv = Utils.findRequiredViewAsType(source, R.id.lock_hint_rv, "field 'lockHintRv'", RecyclerView.class);
    target.lockInputRv = Utils.findRequiredViewAsType(source, R.id.lock_input_rv, "field 'lockInputRv'", RecyclerView.class);
    // One lookup serves both the lockDeleteTv field and its click handler.
    view = Utils.findRequiredView(source, R.id.lock_delete_tv, "field 'lockDeleteTv' and method 'onViewClicked'");
    // castView throws, naming the field, if the found view is not a TextView.
    target.lockDeleteTv = Utils.castView(view, R.id.lock_delete_tv, "field 'lockDeleteTv'", TextView.class);
    view2131296883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.ailTipTv = Utils.findRequiredViewAsType(source, R.id.ail_tip_tv, "field 'ailTipTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputLockActivity target = this.target;
    // Calling unbind twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockHintRv = null;
    target.lockInputRv = null;
    target.lockDeleteTv = null;
    target.ailTipTv = null;

    // Removing the listener stops a later tap from calling into the unbound activity.
    view2131296883.setOnClickListener(null);
    view2131296883 = null;
  }
}
