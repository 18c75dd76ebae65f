/*
 * Wires InviteUrlActivity's views and taps for ButterKnife. The constructor looks up each required
 * view in the source, casts it into the activity's field, and routes clicks on the five tappable
 * views to onViewClicked through debouncing listeners. It keeps its own reference to each tapped
 * view so unbind can remove the listeners after clearing the activity's fields; unbind may be
 * called only once.
 */
package com.mimevo.icecity.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;

public class InviteUrlActivity_ViewBinding implements Unbinder {
  private InviteUrlActivity target;

  private View almBackIvView;
  private View inviteRightnowView;
  private View aiuCircleTvView;
  private View aiuWechatIvView;
  private View aiuWechatfIvView;

  @UiThread
  public InviteUrlActivity_ViewBinding(InviteUrlActivity target) {
    // With no explicit source, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteUrlActivity_ViewBinding(final InviteUrlActivity target, View source) {
    this.target = target;

    View view;
    // A missing view makes findRequiredView throw, naming the field and method in the message, so
    // a layout without this id fails at bind time rather than at first use.
    view = Utils.findRequiredView(source, R.id.alm_back_iv, "field 'almBackIv' and method 'onViewClicked'");
    target.almBackIv = Utils.castView(view, R.id.alm_back_iv, "field 'almBackIv'", ImageView.class);
    almBackIvView = view;
    // The debouncing listener drops a tap that comes while an earlier one is still being handled,
    // so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.logintitleLayout = Utils.findRequiredViewAsType(source, R.id.logintitle_layout, "field 'logintitleLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.invite_rightnow, "field 'inviteRightnow' and method 'onViewClicked'");
    target.inviteRightnow = Utils.castView(view, R.id.invite_rightnow, "field 'inviteRightnow'", TextView.class);
    inviteRightnowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.aiuNumberLayout = Utils.findRequiredViewAsType(source, R.id.aiu_number_layout, "field 'aiuNumberLayout'", LinearLayout.class);
    target.inviteQrIv = Utils.findRequiredViewAsType(source, R.id.invite_qr_iv, "field 'inviteQrIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.aiu_circle_tv, "field 'aiuCircleTv' and method 'onViewClicked'");
    target.aiuCircleTv = Utils.castView(view, R.id.aiu_circle_tv, "field 'aiuCircleTv'", TextView.class);
    aiuCircleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.aiuInviteAwardtv = Utils.findRequiredViewAsType(source, R.id.aiu_invite_awardtv, "field 'aiuInviteAwardtv'", TextView.class);
    // The two WeChat share icons only have click handlers and no activity field, so just the view
    // is kept for unbind.
    view = Utils.findRequiredView(source, R.id.aiu_wechat_iv, "method 'onViewClicked'");
    aiuWechatIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiu_wechatf_iv, "method 'onViewClicked'");
    aiuWechatfIvView = view;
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
    InviteUrlActivity target = this.target;
    // Clearing target first makes a second unbind throw here instead of touching already cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.almBackIv = null;
    target.logintitleLayout = null;
    target.inviteRightnow = null;
    target.aiuNumberLayout = null;
    target.inviteQrIv = null;
    target.aiuCircleTv = null;
    target.aiuInviteAwardtv = null;

    // Removing the listeners lets the views drop their references to the activity before the
    // stored views are cleared.
    almBackIvView.setOnClickListener(null);
    almBackIvView = null;
    inviteRightnowView.setOnClickListener(null);
    inviteRightnowView = null;
    aiuCircleTvView.setOnClickListener(null);
    aiuCircleTvView = null;
    aiuWechatIvView.setOnClickListener(null);
    aiuWechatIvView = null;
    aiuWechatfIvView.setOnClickListener(null);
    aiuWechatfIvView = null;
  }
}
