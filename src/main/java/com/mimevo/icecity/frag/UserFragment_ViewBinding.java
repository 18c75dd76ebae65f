/*
 * Binds views from a fragment's layout onto fields of a UserFragment, and sends taps on seventeen
 * of those views to its single onViewClicked method. The constructor looks up each view by
 * resource id under the source view and casts it to the field's declared type before storing it on
 * the target. For each clickable view it also keeps its own reference and attaches a debouncing
 * click listener that passes the tapped view on. unbind reverses all of this: it nulls every
 * target field, detaches every listener and drops the kept references. It may run only once per
 * instance.
 */
package com.mimevo.icecity.frag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. It is non-null from construction until unbind, and
   * unbind uses a null value here to detect that it has already run.
   */
  private UserFragment target;

  /**
   * Each of these View fields keeps a clickable view so unbind can remove its listener later,
   * including the six views that have no field on the target.
   */
  private View userAvatorIvView;

  private View userCertLayoutView;

  private View userUploadPicView;

  private View userSetredpacketTvView;

  private View userVipLayoutView;

  private View userLikeLayoutView;

  private View userRisehotTvView;

  private View userResetfireTvView;

  private View userShareLayoutView;

  private View userMaleVipstatusLayoutView;

  private View userVipIvView;

  private View toolbarSettingIvView;

  private View userPersoninfoLayoutView;

  private View userIntroLayoutView;

  private View userWalletLayoutView;

  private View userPrivacysetLayoutView;

  private View userInviteLayoutView;

  /**
   * Must run on the UI thread, after the layout has been inflated into source. If a required id is
   * not found, or a view has the wrong class, the ButterKnife Utils helpers throw, and the error
   * includes the quoted description.
   */
  @UiThread
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    // One scratch local is reused for every clickable view; after each listener is attached it is
    // copied into that view's own field.
    View view;
    // The description names both the field and the method, because this view is stored on the
    // target and also wired to the click handler.
    view = Utils.findRequiredView(source, R.id.user_avator_iv, "field 'userAvatorIv' and method 'onViewClicked'");
    // castView checks that the view found really is a CircleImageView. A layout that uses a
    // different view class fails here, at bind time, and not later at first use.
    target.userAvatorIv = Utils.castView(view, R.id.user_avator_iv, "field 'userAvatorIv'", CircleImageView.class);
    userAvatorIvView = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous tap's re-enable has
    // been posted back to the main thread. The flag it checks is shared by all such listeners, so
    // two quick taps on different views here also trigger only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed through unchanged. onViewClicked must therefore tell the
        // seventeen sources apart by the view itself, for example by its id.
        target.onViewClicked(p0);
      }
    });
    // Views that only display data are fetched and cast in one call. No listener is attached and
    // no extra reference is kept, so unbind only has to null their target fields.
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    target.userCertIv = Utils.findRequiredViewAsType(source, R.id.user_cert_iv, "field 'userCertIv'", ImageView.class);
    target.userCertTv = Utils.findRequiredViewAsType(source, R.id.user_cert_tv, "field 'userCertTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_cert_layout, "field 'userCertLayout' and method 'onViewClicked'");
    target.userCertLayout = Utils.castView(view, R.id.user_cert_layout, "field 'userCertLayout'", LinearLayout.class);
    userCertLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userCityTv = Utils.findRequiredViewAsType(source, R.id.user_city_tv, "field 'userCityTv'", TextView.class);
    target.userAgeTv = Utils.findRequiredViewAsType(source, R.id.user_age_tv, "field 'userAgeTv'", TextView.class);
    target.userJobTv = Utils.findRequiredViewAsType(source, R.id.user_job_tv, "field 'userJobTv'", TextView.class);
    target.userDateregionTv = Utils.findRequiredViewAsType(source, R.id.user_dateregion_tv, "field 'userDateregionTv'", TextView.class);
    target.userIntroTv = Utils.findRequiredViewAsType(source, R.id.user_intro_tv, "field 'userIntroTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_upload_pic, "field 'userUploadPic' and method 'onViewClicked'");
    target.userUploadPic = Utils.castView(view, R.id.user_upload_pic, "field 'userUploadPic'", ImageView.class);
    userUploadPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userUploadhintTv = Utils.findRequiredViewAsType(source, R.id.user_uploadhint_tv, "field 'userUploadhintTv'", TextView.class);
    // Same find, cast, keep and listen pattern as the avatar; only the id, the field and the
    // expected TextView class differ.
    view = Utils.findRequiredView(source, R.id.user_setredpacket_tv, "field 'userSetredpacketTv' and method 'onViewClicked'");
    target.userSetredpacketTv = Utils.castView(view, R.id.user_setredpacket_tv, "field 'userSetredpacketTv'", TextView.class);
    userSetredpacketTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userMoneyTv = Utils.findRequiredViewAsType(source, R.id.user_money_tv, "field 'userMoneyTv'", TextView.class);
    target.userVipTv = Utils.findRequiredViewAsType(source, R.id.user_vip_tv, "field 'userVipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_vip_layout, "field 'userVipLayout' and method 'onViewClicked'");
    target.userVipLayout = Utils.castView(view, R.id.user_vip_layout, "field 'userVipLayout'", LinearLayout.class);
    userVipLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_like_layout, "field 'userLikeLayout' and method 'onViewClicked'");
    target.userLikeLayout = Utils.castView(view, R.id.user_like_layout, "field 'userLikeLayout'", LinearLayout.class);
    userLikeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userVisitorcountTv = Utils.findRequiredViewAsType(source, R.id.user_visitorcount_tv, "field 'userVisitorcountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_risehot_tv, "field 'userRisehotTv' and method 'onViewClicked'");
    target.userRisehotTv = Utils.castView(view, R.id.user_risehot_tv, "field 'userRisehotTv'", TextView.class);
    userRisehotTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userFirecountTv = Utils.findRequiredViewAsType(source, R.id.user_firecount_tv, "field 'userFirecountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_resetfire_tv, "field 'userResetfireTv' and method 'onViewClicked'");
    target.userResetfireTv = Utils.castView(view, R.id.user_resetfire_tv, "field 'userResetfireTv'", TextView.class);
    userResetfireTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_share_layout, "field 'userShareLayout' and method 'onViewClicked'");
    target.userShareLayout = Utils.castView(view, R.id.user_share_layout, "field 'userShareLayout'", LinearLayout.class);
    userShareLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both RecyclerViews are only located and stored here; nothing in this binding attaches an
    // adapter or a layout manager to them.
    target.userCommentRv = Utils.findRequiredViewAsType(source, R.id.user_comment_rv, "field 'userCommentRv'", RecyclerView.class);
    target.userAlbumRv = Utils.findRequiredViewAsType(source, R.id.user_album_rv, "field 'userAlbumRv'", RecyclerView.class);
    target.uploadHintLayout = Utils.findRequiredViewAsType(source, R.id.upload_hint_layout, "field 'uploadHintLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.user_male_vipstatus_layout, "field 'userMaleVipstatusLayout' and method 'onViewClicked'");
    target.userMaleVipstatusLayout = Utils.castView(view, R.id.user_male_vipstatus_layout, "field 'userMaleVipstatusLayout'", LinearLayout.class);
    userMaleVipstatusLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // userVipIv gets its own listener, separate from the userVipLayout one above. Which of the two
    // reports a tap depends on how the views are nested in the layout.
    view = Utils.findRequiredView(source, R.id.user_vip_iv, "field 'userVipIv' and method 'onViewClicked'");
    target.userVipIv = Utils.castView(view, R.id.user_vip_iv, "field 'userVipIv'", ImageView.class);
    userVipIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userCertRightnowTv = Utils.findRequiredViewAsType(source, R.id.user_cert_rightnow_tv, "field 'userCertRightnowTv'", TextView.class);
    target.userEvaluateParentlayout = Utils.findRequiredViewAsType(source, R.id.user_evaluate_parentlayout, "field 'userEvaluateParentlayout'", LinearLayout.class);
    // From here on the views are bound for clicks only: the description names just the method, and
    // the target gets no field. The local reference kept here is the only way unbind can reach
    // them.
    view = Utils.findRequiredView(source, R.id.toolbar_setting_iv, "method 'onViewClicked'");
    toolbarSettingIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_personinfo_layout, "method 'onViewClicked'");
    userPersoninfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_intro_layout, "method 'onViewClicked'");
    userIntroLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_wallet_layout, "method 'onViewClicked'");
    userWalletLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_privacyset_layout, "method 'onViewClicked'");
    userPrivacysetLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_invite_layout, "method 'onViewClicked'");
    userInviteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this version, or the fragment's
   * fields and listeners would stay in place.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local before it is cleared, so the rest of the method can still
    // reach the fragment.
    UserFragment target = this.target;
    // A second call finds the field already null and throws, so each binding can be torn down
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any other teardown step, so the instance is marked unbound as
    // early as possible.
    this.target = null;

    // Nulling the fragment's view fields releases the old view hierarchy. After this point the
    // fragment must not touch these fields until it is bound again.
    target.userAvatorIv = null;
    target.userNameTv = null;
    target.userCertIv = null;
    target.userCertTv = null;
    target.userCertLayout = null;
    target.userCityTv = null;
    target.userAgeTv = null;
    target.userJobTv = null;
    target.userDateregionTv = null;
    target.userIntroTv = null;
    target.userUploadPic = null;
    target.userUploadhintTv = null;
    target.userSetredpacketTv = null;
    target.userMoneyTv = null;
    target.userVipTv = null;
    target.userVipLayout = null;
    target.userLikeLayout = null;
    target.userVisitorcountTv = null;
    target.userRisehotTv = null;
    target.userFirecountTv = null;
    target.userResetfireTv = null;
    target.userShareLayout = null;
    target.userCommentRv = null;
    target.userAlbumRv = null;
    target.uploadHintLayout = null;
    target.userMaleVipstatusLayout = null;
    target.userVipIv = null;
    target.userCertRightnowTv = null;
    target.userEvaluateParentlayout = null;

    // Each anonymous listener holds the target fragment. Clearing the listener breaks the
    // view-to-fragment link, and nulling the kept reference then lets the view itself be released.
    userAvatorIvView.setOnClickListener(null);
    userAvatorIvView = null;
    userCertLayoutView.setOnClickListener(null);
    userCertLayoutView = null;
    userUploadPicView.setOnClickListener(null);
    userUploadPicView = null;
    userSetredpacketTvView.setOnClickListener(null);
    userSetredpacketTvView = null;
    userVipLayoutView.setOnClickListener(null);
    userVipLayoutView = null;
    userLikeLayoutView.setOnClickListener(null);
    userLikeLayoutView = null;
    userRisehotTvView.setOnClickListener(null);
    userRisehotTvView = null;
    userResetfireTvView.setOnClickListener(null);
    userResetfireTvView = null;
    userShareLayoutView.setOnClickListener(null);
    userShareLayoutView = null;
    userMaleVipstatusLayoutView.setOnClickListener(null);
    userMaleVipstatusLayoutView = null;
    userVipIvView.setOnClickListener(null);
    userVipIvView = null;
    // The six click-only views are torn down the same way. Their listeners could not be removed
    // without the local references the constructor kept.
    toolbarSettingIvView.setOnClickListener(null);
    toolbarSettingIvView = null;
    userPersoninfoLayoutView.setOnClickListener(null);
    userPersoninfoLayoutView = null;
    userIntroLayoutView.setOnClickListener(null);
    userIntroLayoutView = null;
    userWalletLayoutView.setOnClickListener(null);
    userWalletLayoutView = null;
    userPrivacysetLayoutView.setOnClickListener(null);
    userPrivacysetLayoutView = null;
    userInviteLayoutView.setOnClickListener(null);
    userInviteLayoutView = null;
  }
}
