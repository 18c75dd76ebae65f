/*
 * Fills ChooseSexActivity's fields from a source view and connects the female layout, the male
 * layout and the enter button so their clicks reach the activity's onViewClicked. Each of those
 * three views is also kept here so unbind can remove its listener. unbind clears the activity's
 * fields and listeners, and it throws if it has already run.
 */
package com.mimevo.icecity.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;

public class ChooseSexActivity_ViewBinding implements Unbinder {
  private ChooseSexActivity target;

  /**
   * Kept for unbind, which removes its click listener. The two fields below hold the male layout
   * and the enter button for the same purpose.
   */
  private View view2131296690;

  private View view2131296904;

  private View view2131296300;

  @UiThread
  public ChooseSexActivity_ViewBinding(ChooseSexActivity target) {
    // This searches the whole window content, so setContentView must run first, as
    // ChooseSexActivity does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseSexActivity_ViewBinding(final ChooseSexActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.femaleIv = Utils.findRequiredViewAsType(source, R.id.female_iv, "field 'femaleIv'", ImageView.class);
    target.femaleTv = Utils.findRequiredViewAsType(source, R.id.female_tv, "field 'femaleTv'", TextView.class);
    // If the view is missing, this throws with the field and method named in the message instead
    // of leaving a null field to fail later.
    view = Utils.findRequiredView(source, R.id.female_select_layout, "field 'femaleSelectLayout' and method 'onViewClicked'");
    target.femaleSelectLayout = Utils.castView(view, R.id.female_select_layout, "field 'femaleSelectLayout'", LinearLayout.class);
    view2131296690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.maleIv = Utils.findRequiredViewAsType(source, R.id.male_iv, "field 'maleIv'", ImageView.class);
    target.maleTv = Utils.findRequiredViewAsType(source, R.id.male_tv, "field 'maleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.male_select_layout, "field 'maleSelectLayout' and method 'onViewClicked'");
    target.maleSelectLayout = Utils.castView(view, R.id.male_select_layout, "field 'maleSelectLayout'", LinearLayout.class);
    view2131296904 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.acsHintTv = Utils.findRequiredViewAsType(source, R.id.acs_hint_tv, "field 'acsHintTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.acs_enter_tv, "field 'acsEnterTv' and method 'onViewClicked'");
    target.acsEnterTv = Utils.castView(view, R.id.acs_enter_tv, "field 'acsEnterTv'", TextView.class);
    view2131296300 = view;
    // Debouncing turns rapid repeat taps into one onViewClicked call, so a quick double tap on
    // enter does not open the confirm dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseSexActivity target = this.target;
    // Clearing target first turns a second unbind call into an exception instead of a null
    // dereference of the listener fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.femaleIv = null;
    target.femaleTv = null;
    target.femaleSelectLayout = null;
    target.maleIv = null;
    target.maleTv = null;
    target.maleSelectLayout = null;
    target.acsHintTv = null;
    target.acsEnterTv = null;

    view2131296690.setOnClickListener(null);
    view2131296690 = null;
    view2131296904.setOnClickListener(null);
    view2131296904 = null;
    view2131296300.setOnClickListener(null);
    view2131296300 = null;
  }
}
