/*
 * Looks up each view that CertCenterActivity needs in a source view, casts it to the field's type
 * and stores it on the activity. It then wires four of those views so that their clicks call the
 * activity's onViewClicked. The clickable views are also kept in fields of this object so that
 * unbind can later detach their listeners. unbind may run at most once after construction; it
 * nulls every field it set and throws if it is called again.
 */
package com.mimevo.icecity.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;

public class CertCenterActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private CertCenterActivity target;

  /**
   * Holds the upload-video view so unbind can remove the click listener placed on it. The next
   * three fields do the same for the play icon, the public-video icon and the clear-video layout.
   */
  private View view2131296294;

  private View view2131296293;

  private View view2131296297;

  private View view2131296291;

  @UiThread
  public CertCenterActivity_ViewBinding(CertCenterActivity target) {
    // Binding against the decor view searches the whole window content for every id below, so the
    // layout must already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CertCenterActivity_ViewBinding(final CertCenterActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // findRequiredView throws if the id is missing, and the description string names the field and
    // method in that error. The view is kept as a plain View so it can be both cast to a field and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.acc_uploadvideo_tv, "field 'accUploadvideoTv' and method 'onViewClicked'");
    target.accUploadvideoTv = Utils.castView(view, R.id.acc_uploadvideo_tv, "field 'accUploadvideoTv'", TextView.class);
    view2131296294 = view;
    // The debouncing listener drops clicks that arrive too close together, so a quick double tap
    // calls onViewClicked once. All four clickable views share that one method, which tells them
    // apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.accGuideIv = Utils.findRequiredViewAsType(source, R.id.acc_guide_iv, "field 'accGuideIv'", ImageView.class);
    target.accVideoImg = Utils.findRequiredViewAsType(source, R.id.acc_video_img, "field 'accVideoImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.acc_play_iv, "field 'accPlayIv' and method 'onViewClicked'");
    target.accPlayIv = Utils.castView(view, R.id.acc_play_iv, "field 'accPlayIv'", ImageView.class);
    view2131296293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.accVideoBlack = Utils.findRequiredViewAsType(source, R.id.acc_video_black, "field 'accVideoBlack'", ImageView.class);
    target.accVideoview = Utils.findRequiredViewAsType(source, R.id.acc_videoview, "field 'accVideoview'", VideoView.class);
    target.accAuthstateTv = Utils.findRequiredViewAsType(source, R.id.acc_authstate_tv, "field 'accAuthstateTv'", TextView.class);
    target.accAuthsuccIv = Utils.findRequiredViewAsType(source, R.id.acc_authsucc_iv, "field 'accAuthsuccIv'", ImageView.class);
    target.accAuthdescTv = Utils.findRequiredViewAsType(source, R.id.acc_authdesc_tv, "field 'accAuthdescTv'", TextView.class);
    target.accAuthstateLayout = Utils.findRequiredViewAsType(source, R.id.acc_authstate_layout, "field 'accAuthstateLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.acc_videopublic_iv, "field 'accVideopublicIv' and method 'onViewClicked'");
    target.accVideopublicIv = Utils.castView(view, R.id.acc_videopublic_iv, "field 'accVideopublicIv'", ImageView.class);
    view2131296297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.acc_clear_video_layout, "field 'accClearVideoLayout' and method 'onViewClicked'");
    target.accClearVideoLayout = Utils.castView(view, R.id.acc_clear_video_layout, "field 'accClearVideoLayout'", RelativeLayout.class);
    view2131296291 = view;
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
    CertCenterActivity target = this.target;
    // A null target means unbind already ran. Failing here keeps the code below from dereferencing
    // listener fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.accUploadvideoTv = null;
    target.accGuideIv = null;
    target.accVideoImg = null;
    target.accPlayIv = null;
    target.accVideoBlack = null;
    target.accVideoview = null;
    target.accAuthstateTv = null;
    target.accAuthsuccIv = null;
    target.accAuthdescTv = null;
    target.accAuthstateLayout = null;
    target.accVideopublicIv = null;
    target.accClearVideoLayout = null;

    // Detaching the listeners drops the anonymous listeners' reference to the activity, so the
    // views no longer keep it reachable.
    view2131296294.setOnClickListener(null);
    view2131296294 = null;
    view2131296293.setOnClickListener(null);
    view2131296293 = null;
    view2131296297.setOnClickListener(null);
    view2131296297 = null;
    view2131296291.setOnClickListener(null);
    view2131296291 = null;
  }
}
