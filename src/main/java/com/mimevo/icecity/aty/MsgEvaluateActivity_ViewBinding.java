/*
 * Binds the activity's toolbar and msgEvaluateRv fields to their views, found by id in the
 * window's decor view or in a given root view. unbind clears both fields and drops the target, and
 * a second call throws IllegalStateException.
 */
package com.mimevo.icecity.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;

public class MsgEvaluateActivity_ViewBinding implements Unbinder {
  private MsgEvaluateActivity target;

  @UiThread
  public MsgEvaluateActivity_ViewBinding(MsgEvaluateActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgEvaluateActivity_ViewBinding(MsgEvaluateActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up each view by id and casts it to the field's type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.msgEvaluateRv = Utils.findRequiredViewAsType(source, R.id.msg_evaluate_rv, "field 'msgEvaluateRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgEvaluateActivity target = this.target;
    // The target is cleared on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.msgEvaluateRv = null;
  }
}
