/*
 * Wires CompletePersonInfoActivity's views for the ButterKnife bind pattern. The constructor finds
 * each required id under a source view and stores typed references in the activity's fields. Three
 * views also get debounced click listeners, and all three forward to the single onViewClicked,
 * which must tell them apart by the clicked view. Two of those clickable views, the avatar and the
 * enter text view, are also exposed as fields, while the upload-picture view is kept only here.
 * unbind() works once, nulling every field, detaching the three listeners and releasing the held
 * views.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class CompletePersonInfoActivity_ViewBinding implements Unbinder {
  private CompletePersonInfoActivity target;

  /**
   * Raw views whose click listeners unbind() must remove; they are held separately because the
   * upload-picture view has no activity field.
   */
  private View cpiAvatorivView;

  private View cpiEnterView;

  private View userUploadPicView;

  @UiThread
  public CompletePersonInfoActivity_ViewBinding(CompletePersonInfoActivity target) {
    // Uses the decor view as the lookup root, which requires setContentView to have run before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompletePersonInfoActivity_ViewBinding(final CompletePersonInfoActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // One lookup serves both a field and a listener: the view is found once, then castView checks
    // that it is a CircleImageView before assigning it. A layout with a different widget type at
    // this id therefore fails here rather than at a later use.
    view = Utils.findRequiredView(source, R.id.cpi_avatoriv, "field 'cpiAvatoriv' and method 'onViewClicked'");
    target.cpiAvatoriv = Utils.castView(view, R.id.cpi_avatoriv, "field 'cpiAvatoriv'", CircleImageView.class);
    cpiAvatorivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cpiPersoninfoRv = Utils.findRequiredViewAsType(source, R.id.cpi_personinfo_rv, "field 'cpiPersoninfoRv'", RecyclerView.class);
    target.cpiQqet = Utils.findRequiredViewAsType(source, R.id.cpi_qqet, "field 'cpiQqet'", EditText.class);
    target.cpiWechatet = Utils.findRequiredViewAsType(source, R.id.cpi_wechatet, "field 'cpiWechatet'", EditText.class);
    target.cpiIntroHinttv = Utils.findRequiredViewAsType(source, R.id.cpi_intro_hinttv, "field 'cpiIntroHinttv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cpi_enter_tv, "field 'cpiEnterTv' and method 'onViewClicked'");
    target.cpiEnterTv = Utils.castView(view, R.id.cpi_enter_tv, "field 'cpiEnterTv'", TextView.class);
    cpiEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cpiProtocalTv = Utils.findRequiredViewAsType(source, R.id.cpi_protocal_tv, "field 'cpiProtocalTv'", TextView.class);
    target.cpiIntroRv = Utils.findRequiredViewAsType(source, R.id.cpi_intro_rv, "field 'cpiIntroRv'", RecyclerView.class);
    target.cpiIntroEt = Utils.findRequiredViewAsType(source, R.id.cpi_intro_et, "field 'cpiIntroEt'", EditText.class);
    target.cpiAvatorLayout = Utils.findRequiredViewAsType(source, R.id.cpi_avator_layout, "field 'cpiAvatorLayout'", LinearLayout.class);
    target.cpiNumberParentLayout = Utils.findRequiredViewAsType(source, R.id.cpi_number_parent_layout, "field 'cpiNumberParentLayout'", LinearLayout.class);
    target.userUploadhintTv = Utils.findRequiredViewAsType(source, R.id.user_uploadhint_tv, "field 'userUploadhintTv'", TextView.class);
    target.uploadHintLayout = Utils.findRequiredViewAsType(source, R.id.upload_hint_layout, "field 'uploadHintLayout'", LinearLayout.class);
    target.userAlbumRv = Utils.findRequiredViewAsType(source, R.id.user_album_rv, "field 'userAlbumRv'", RecyclerView.class);
    target.cpiFemaleAlbumhintTv = Utils.findRequiredViewAsType(source, R.id.cpi_female_albumhint_tv, "field 'cpiFemaleAlbumhintTv'", TextView.class);
    // No field is assigned for this view, so the reference kept here is the only handle unbind()
    // has on its listener.
    view = Utils.findRequiredView(source, R.id.user_upload_pic, "method 'onViewClicked'");
    userUploadPicView = view;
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
    CompletePersonInfoActivity target = this.target;
    // The target is read and cleared before any other work, so calling unbind() twice throws
    // instead of touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cpiAvatoriv = null;
    target.cpiPersoninfoRv = null;
    target.cpiQqet = null;
    target.cpiWechatet = null;
    target.cpiIntroHinttv = null;
    target.cpiEnterTv = null;
    target.cpiProtocalTv = null;
    target.cpiIntroRv = null;
    target.cpiIntroEt = null;
    target.cpiAvatorLayout = null;
    target.cpiNumberParentLayout = null;
    target.userUploadhintTv = null;
    target.uploadHintLayout = null;
    target.userAlbumRv = null;
    target.cpiFemaleAlbumhintTv = null;

    // Listeners are removed so the views no longer hold anonymous callbacks that reference the
    // activity.
    cpiAvatorivView.setOnClickListener(null);
    cpiAvatorivView = null;
    cpiEnterView.setOnClickListener(null);
    cpiEnterView = null;
    userUploadPicView.setOnClickListener(null);
    userUploadPicView = null;
  }
}
