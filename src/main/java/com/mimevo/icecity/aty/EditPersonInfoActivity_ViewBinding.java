/*
 * Wires EditPersonInfoActivity's views for the ButterKnife bind pattern. The constructor finds
 * twelve required views under a source view and assigns them to the activity's fields. It then
 * attaches one debounced click listener to the upload-picture view, which forwards to
 * onViewClicked. unbind() is the one-time inverse: it nulls those fields, detaches the listener
 * and releases the held view.
 */
package com.mimevo.icecity.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;

public class EditPersonInfoActivity_ViewBinding implements Unbinder {
  private EditPersonInfoActivity target;

  /**
   * The upload-picture view has no activity field, so it is held here for unbind() to remove its
   * listener.
   */
  private View userUploadPicView;

  @UiThread
  public EditPersonInfoActivity_ViewBinding(EditPersonInfoActivity target) {
    // Binding against the decor view needs the activity's layout to be inflated first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditPersonInfoActivity_ViewBinding(final EditPersonInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent or the view is not of the
    // requested type, so a missing widget surfaces at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.userUploadhintTv = Utils.findRequiredViewAsType(source, R.id.user_uploadhint_tv, "field 'userUploadhintTv'", TextView.class);
    target.uploadHintLayout = Utils.findRequiredViewAsType(source, R.id.upload_hint_layout, "field 'uploadHintLayout'", LinearLayout.class);
    target.userAlbumRv = Utils.findRequiredViewAsType(source, R.id.user_album_rv, "field 'userAlbumRv'", RecyclerView.class);
    target.epiPersoninfoRv = Utils.findRequiredViewAsType(source, R.id.epi_personinfo_rv, "field 'epiPersoninfoRv'", RecyclerView.class);
    target.epiQqet = Utils.findRequiredViewAsType(source, R.id.epi_qqet, "field 'epiQqet'", EditText.class);
    target.epiWechatet = Utils.findRequiredViewAsType(source, R.id.epi_wechatet, "field 'epiWechatet'", EditText.class);
    target.epiNumberParentLayout = Utils.findRequiredViewAsType(source, R.id.epi_number_parent_layout, "field 'epiNumberParentLayout'", LinearLayout.class);
    target.epiIntroHinttv = Utils.findRequiredViewAsType(source, R.id.epi_intro_hinttv, "field 'epiIntroHinttv'", TextView.class);
    target.epiIntroEt = Utils.findRequiredViewAsType(source, R.id.epi_intro_et, "field 'epiIntroEt'", EditText.class);
    target.epiIntroRv = Utils.findRequiredViewAsType(source, R.id.epi_intro_rv, "field 'epiIntroRv'", RecyclerView.class);
    target.cpiFemaleAlbumhintTv = Utils.findRequiredViewAsType(source, R.id.cpi_female_albumhint_tv, "field 'cpiFemaleAlbumhintTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.user_upload_pic, "method 'onViewClicked'");
    userUploadPicView = view;
    // DebouncingOnClickListener drops any click that arrives before the previous click's re-enable
    // has run on the main thread, so a rapid double tap calls onViewClicked once.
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
    EditPersonInfoActivity target = this.target;
    // A second unbind() finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.userUploadhintTv = null;
    target.uploadHintLayout = null;
    target.userAlbumRv = null;
    target.epiPersoninfoRv = null;
    target.epiQqet = null;
    target.epiWechatet = null;
    target.epiNumberParentLayout = null;
    target.epiIntroHinttv = null;
    target.epiIntroEt = null;
    target.epiIntroRv = null;
    target.cpiFemaleAlbumhintTv = null;

    userUploadPicView.setOnClickListener(null);
    userUploadPicView = null;
  }
}
