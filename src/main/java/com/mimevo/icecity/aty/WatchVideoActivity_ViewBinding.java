/*
 * Binds WatchVideoActivity's awv_video_black and awv_videoview fields, routes clicks on awv_back
 * to onViewClicked, and clears both in unbind.
 */
package com.mimevo.icecity.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class WatchVideoActivity_ViewBinding implements Unbinder {
  private WatchVideoActivity target;

  private View view7f0900cf;

  @UiThread
  public WatchVideoActivity_ViewBinding(WatchVideoActivity target) {
    // Looks views up under the window's decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WatchVideoActivity_ViewBinding(final WatchVideoActivity target, View source) {
    this.target = target;

    View view;
    target.awvVideoBlack = Utils.findRequiredViewAsType(source, R.id.awv_video_black, "field 'awvVideoBlack'", ImageView.class);
    target.awvVideoview = Utils.findRequiredViewAsType(source, R.id.awv_videoview, "field 'awvVideoview'", StandardGSYVideoPlayer.class);
    // awv_back has no field of its own, so only its view is kept here, so that unbind can remove
    // the listener.
    view = Utils.findRequiredView(source, R.id.awv_back, "method 'onViewClicked'");
    view7f0900cf = view;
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
    WatchVideoActivity target = this.target;
    // Throws on a second unbind, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.awvVideoBlack = null;
    target.awvVideoview = null;

    view7f0900cf.setOnClickListener(null);
    view7f0900cf = null;
  }
}
