/*
 * Binds FilterResultActivity's toolbar and list view to its fields by id and clears them again in
 * unbind(), which works only once.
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

public class FilterResultActivity_ViewBinding implements Unbinder {
  private FilterResultActivity target;

  @UiThread
  public FilterResultActivity_ViewBinding(FilterResultActivity target) {
    // The decor view is the default root, so the layout must be set before binding, as onCreate
    // does by calling setContentView first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterResultActivity_ViewBinding(FilterResultActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.afrRecyclerview = Utils.findRequiredViewAsType(source, R.id.afr_recyclerview, "field 'afrRecyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterResultActivity target = this.target;
    // target is cleared first, so a repeat unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.afrRecyclerview = null;
  }
}
