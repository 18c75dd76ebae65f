/*
 * Connects InviteLadyActivity's toolbar and QR image view to views found in a view tree; unbind
 * sets both fields back to null. No click handlers are bound.
 */
package com.mimevo.icecity.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;

public class InviteLadyActivity_ViewBinding implements Unbinder {
  private InviteLadyActivity target;

  @UiThread
  public InviteLadyActivity_ViewBinding(InviteLadyActivity target) {
    // The decor view is used as the root, so the activity's whole layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteLadyActivity_ViewBinding(InviteLadyActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ailQrcodeIv = Utils.findRequiredViewAsType(source, R.id.ail_qrcode_iv, "field 'ailQrcodeIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteLadyActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ailQrcodeIv = null;
  }
}
