/*
 * Binds the person detail screen's views from a root view into the activity's fields. Clicks from
 * thirteen of those views go to the activity's one onViewClicked handler, which must branch on the
 * clicked view's id. Many views appear twice, once under plain ids and once under ids ending in
 * _apd_female. Because every lookup is required, both sets must be present in the layout.
 * Construction must run on the UI thread once the content view is set; unbind then clears all
 * fields and listeners and may be called only once.
 */
package com.mimevo.icecity.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements Unbinder so the owner can release every binding with one call; it stores the target
 * and the thirteen clickable views for that cleanup.
 */
public class GeneralPersonDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses a null value to detect a repeated call.
   */
  private GeneralPersonDetailActivity target;

  /**
   * Each of these thirteen view fields holds a view that got a click listener in the constructor.
   * They are kept only so unbind can remove those listeners, and unbind nulls them afterwards.
   */
  private View view2131297307;

  private View view2131296408;

  private View view2131296401;

  private View view2131297384;

  private View view2131296394;

  private View view2131296412;

  private View view2131296399;

  private View view2131297051;

  private View view2131296386;

  private View view2131296387;

  private View view2131296411;

  private View view2131297385;

  private View view2131296395;

  @UiThread
  public GeneralPersonDetailActivity_ViewBinding(GeneralPersonDetailActivity target) {
    // Uses the window's decor view as the search root, so this form only works after the
    // activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GeneralPersonDetailActivity_ViewBinding(final GeneralPersonDetailActivity target,
      View source) {
    // Lookups run in a fixed order. The first missing or wrongly typed view throws, leaving every
    // later field unset, so an activity whose binding failed must not be used.
    this.target = target;

    View view;
    // When a view is both a field and a click target, findRequiredView fetches it untyped and
    // castView checks the type. The same reference then goes to the field, the listener and the
    // stored view field.
    view = Utils.findRequiredView(source, R.id.toolbar_back_iv, "field 'toolbarBackIv' and method 'onViewClicked'");
    target.toolbarBackIv = Utils.castView(view, R.id.toolbar_back_iv, "field 'toolbarBackIv'", ImageView.class);
    view2131297307 = view;
    // The listener passes on the clicked view, so onViewClicked sees which of the thirteen fired.
    // The debouncing base class drops clicks that arrive while an earlier one is pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.apd_share_iv, "field 'apdShareIv' and method 'onViewClicked'");
    target.apdShareIv = Utils.castView(view, R.id.apd_share_iv, "field 'apdShareIv'", ImageView.class);
    view2131296408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.apd_more_iv, "field 'apdMoreIv' and method 'onViewClicked'");
    target.apdMoreIv = Utils.castView(view, R.id.apd_more_iv, "field 'apdMoreIv'", ImageView.class);
    view2131296401 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_avator_iv, "field 'userAvatorIv' and method 'onViewClicked'");
    // Typed as CircleImageView; castView throws if the layout declares another view class at this
    // id.
    target.userAvatorIv = Utils.castView(view, R.id.user_avator_iv, "field 'userAvatorIv'", CircleImageView.class);
    view2131297384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views bound without a listener only get a typed field assignment, and unbind clears only
    // their field.
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    target.apdRegionTv = Utils.findRequiredViewAsType(source, R.id.apd_region_tv, "field 'apdRegionTv'", TextView.class);
    target.apdAgeTv = Utils.findRequiredViewAsType(source, R.id.apd_age_tv, "field 'apdAgeTv'", TextView.class);
    target.apdJobTv = Utils.findRequiredViewAsType(source, R.id.apd_job_tv, "field 'apdJobTv'", TextView.class);
    target.apdDateregionTv = Utils.findRequiredViewAsType(source, R.id.apd_dateregion_tv, "field 'apdDateregionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.apd_like_iv, "field 'apdLikeIv' and method 'onViewClicked'");
    target.apdLikeIv = Utils.castView(view, R.id.apd_like_iv, "field 'apdLikeIv'", ImageView.class);
    view2131296394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The RecyclerView fields are only looked up here; any adapter or layout manager has to be
    // attached by the activity.
    target.apdAlbumRv = Utils.findRequiredViewAsType(source, R.id.apd_album_rv, "field 'apdAlbumRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.apd_unlockalbum_tv, "field 'apdUnlockalbumTv' and method 'onViewClicked'");
    target.apdUnlockalbumTv = Utils.castView(view, R.id.apd_unlockalbum_tv, "field 'apdUnlockalbumTv'", TextView.class);
    view2131296412 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Only the field is bound here; within the album views, clicks come from apdUnlockalbumTv
    // above.
    target.apdAlbumlockedLayout = Utils.findRequiredViewAsType(source, R.id.apd_albumlocked_layout, "field 'apdAlbumlockedLayout'", LinearLayout.class);
    target.apdOtherinfoRv = Utils.findRequiredViewAsType(source, R.id.apd_otherinfo_rv, "field 'apdOtherinfoRv'", RecyclerView.class);
    target.apdOthercommentRv = Utils.findRequiredViewAsType(source, R.id.apd_othercomment_rv, "field 'apdOthercommentRv'", RecyclerView.class);
    target.apdMalecontactparentLayout = Utils.findRequiredViewAsType(source, R.id.apd_malecontactparent_layout, "field 'apdMalecontactparentLayout'", RelativeLayout.class);
    target.apdVipIv = Utils.findRequiredViewAsType(source, R.id.apd_vip_iv, "field 'apdVipIv'", ImageView.class);
    target.personCertLayout = Utils.findRequiredViewAsType(source, R.id.person_cert_layout, "field 'personCertLayout'", LinearLayout.class);
    target.unshieldLayout = Utils.findRequiredViewAsType(source, R.id.unshield_layout, "field 'unshieldLayout'", LinearLayout.class);
    target.shieldWarningLayout = Utils.findRequiredViewAsType(source, R.id.shield_warning_layout, "field 'shieldWarningLayout'", RelativeLayout.class);
    target.apdOnlinemsgTv = Utils.findRequiredViewAsType(source, R.id.apd_onlinemsg_tv, "field 'apdOnlinemsgTv'", TextView.class);
    // A layout click target: the whole LinearLayout receives the listener, so taps on any of its
    // children that do not consume clicks reach onViewClicked with this layout's id.
    view = Utils.findRequiredView(source, R.id.apd_malechat_layout, "field 'apdMalechatLayout' and method 'onViewClicked'");
    target.apdMalechatLayout = Utils.castView(view, R.id.apd_malechat_layout, "field 'apdMalechatLayout'", LinearLayout.class);
    view2131296399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tofemaleChatlayout = Utils.findRequiredViewAsType(source, R.id.tofemale_chatlayout, "field 'tofemaleChatlayout'", LinearLayout.class);
    target.shieldWarningText = Utils.findRequiredViewAsType(source, R.id.shield_warning_text, "field 'shieldWarningText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.person_cert_watchvideo_tv, "field 'personCertWatchvideoTv' and method 'onViewClicked'");
    target.personCertWatchvideoTv = Utils.castView(view, R.id.person_cert_watchvideo_tv, "field 'personCertWatchvideoTv'", TextView.class);
    view2131297051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.apdLikeTv = Utils.findRequiredViewAsType(source, R.id.apd_like_tv, "field 'apdLikeTv'", TextView.class);
    target.apdEvaluateTv = Utils.findRequiredViewAsType(source, R.id.apd_evaluate_tv, "field 'apdEvaluateTv'", TextView.class);
    // Bound as a plain View without a cast, so any view class is accepted at this id.
    target.apdAlbumTopMargin = Utils.findRequiredView(source, R.id.apd_album_top_margin, "field 'apdAlbumTopMargin'");
    target.apdAlbumPlaceholderLayout = Utils.findRequiredViewAsType(source, R.id.apd_album_placeholder_layout, "field 'apdAlbumPlaceholderLayout'", LinearLayout.class);
    target.apdTempid = Utils.findRequiredViewAsType(source, R.id.apd_tempid, "field 'apdTempid'", LinearLayout.class);
    target.apdTempLikeid = Utils.findRequiredViewAsType(source, R.id.apd_temp_likeid, "field 'apdTempLikeid'", LinearLayout.class);
    // apdChatLayout and apdContactwayLayout below are separate targets with separate ids, so the
    // handler must distinguish them just as it distinguishes apdMalechatLayout.
    view = Utils.findRequiredView(source, R.id.apd_chat_layout, "field 'apdChatLayout' and method 'onViewClicked'");
    target.apdChatLayout = Utils.castView(view, R.id.apd_chat_layout, "field 'apdChatLayout'", LinearLayout.class);
    view2131296386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.apd_contactway_layout, "field 'apdContactwayLayout' and method 'onViewClicked'");
    target.apdContactwayLayout = Utils.castView(view, R.id.apd_contactway_layout, "field 'apdContactwayLayout'", LinearLayout.class);
    view2131296387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound the same way as the other clickable text views; its stored view field is what lets
    // unbind remove its listener.
    view = Utils.findRequiredView(source, R.id.apd_tipoff_tv, "field 'apdTipoffTv' and method 'onViewClicked'");
    target.apdTipoffTv = Utils.castView(view, R.id.apd_tipoff_tv, "field 'apdTipoffTv'", TextView.class);
    view2131296411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.apdMaleHeadlayout = Utils.findRequiredViewAsType(source, R.id.apd_male_headlayout, "field 'apdMaleHeadlayout'", LinearLayout.class);
    // A second avatar with its own id. It and user_avator_iv must both exist in the layout, and
    // both call the same handler, so the handler separates them by id.
    view = Utils.findRequiredView(source, R.id.user_avator_iv_apd_female, "field 'userAvatorIvApdFemale' and method 'onViewClicked'");
    target.userAvatorIvApdFemale = Utils.castView(view, R.id.user_avator_iv_apd_female, "field 'userAvatorIvApdFemale'", CircleImageView.class);
    view2131297385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.userNameTvApdFemale = Utils.findRequiredViewAsType(source, R.id.user_name_tv_apd_female, "field 'userNameTvApdFemale'", TextView.class);
    target.apdOnlinemsgTvApdFemale = Utils.findRequiredViewAsType(source, R.id.apd_onlinemsg_tv_apd_female, "field 'apdOnlinemsgTvApdFemale'", TextView.class);
    target.apdRegionTvApdFemale = Utils.findRequiredViewAsType(source, R.id.apd_region_tv_apd_female, "field 'apdRegionTvApdFemale'", TextView.class);
    target.apdAgeTvApdFemale = Utils.findRequiredViewAsType(source, R.id.apd_age_tv_apd_female, "field 'apdAgeTvApdFemale'", TextView.class);
    target.apdJobTvApdFemale = Utils.findRequiredViewAsType(source, R.id.apd_job_tv_apd_female, "field 'apdJobTvApdFemale'", TextView.class);
    target.apdDateregionTvApdFemale = Utils.findRequiredViewAsType(source, R.id.apd_dateregion_tv_apd_female, "field 'apdDateregionTvApdFemale'", TextView.class);
    // Paired with apd_like_iv above; each has its own stored view field, so both listeners are
    // removed on unbind.
    view = Utils.findRequiredView(source, R.id.apd_like_iv_apd_female, "field 'apdLikeIvApdFemale' and method 'onViewClicked'");
    target.apdLikeIvApdFemale = Utils.castView(view, R.id.apd_like_iv_apd_female, "field 'apdLikeIvApdFemale'", ImageView.class);
    view2131296395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.apdLikeTvApdFemale = Utils.findRequiredViewAsType(source, R.id.apd_like_tv_apd_female, "field 'apdLikeTvApdFemale'", TextView.class);
    target.apdFemaleHeadlayout = Utils.findRequiredViewAsType(source, R.id.apd_female_headlayout, "field 'apdFemaleHeadlayout'", LinearLayout.class);
    target.maleInviterLayout = Utils.findRequiredViewAsType(source, R.id.male_inviter_layout, "field 'maleInviterLayout'", LinearLayout.class);
    // Final lookup; reaching the end means every required id was found with the expected type and
    // all thirteen listeners are attached.
    target.userInviterTv = Utils.findRequiredViewAsType(source, R.id.user_inviter_tv, "field 'userInviterTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GeneralPersonDetailActivity target = this.target;
    // Throws on a second unbind instead of repeating the cleanup against a target that is gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so any later call fails at the guard above.
    this.target = null;

    // Nulling every bound field means the activity no longer holds its view hierarchy through this
    // binding. After unbind, the activity's code must not read these fields.
    target.toolbarBackIv = null;
    target.apdShareIv = null;
    target.apdMoreIv = null;
    target.userAvatorIv = null;
    target.userNameTv = null;
    target.apdRegionTv = null;
    target.apdAgeTv = null;
    target.apdJobTv = null;
    target.apdDateregionTv = null;
    target.apdLikeIv = null;
    target.apdAlbumRv = null;
    target.apdUnlockalbumTv = null;
    target.apdAlbumlockedLayout = null;
    target.apdOtherinfoRv = null;
    target.apdOthercommentRv = null;
    target.apdMalecontactparentLayout = null;
    target.apdVipIv = null;
    target.personCertLayout = null;
    target.unshieldLayout = null;
    target.shieldWarningLayout = null;
    target.apdOnlinemsgTv = null;
    target.apdMalechatLayout = null;
    target.tofemaleChatlayout = null;
    target.shieldWarningText = null;
    target.personCertWatchvideoTv = null;
    target.apdLikeTv = null;
    target.apdEvaluateTv = null;
    // Cleared like the typed fields even though it was bound as a plain View.
    target.apdAlbumTopMargin = null;
    target.apdAlbumPlaceholderLayout = null;
    target.apdTempid = null;
    target.apdTempLikeid = null;
    target.apdChatLayout = null;
    target.apdContactwayLayout = null;
    target.apdTipoffTv = null;
    target.apdMaleHeadlayout = null;
    target.userAvatorIvApdFemale = null;
    target.userNameTvApdFemale = null;
    target.apdOnlinemsgTvApdFemale = null;
    target.apdRegionTvApdFemale = null;
    target.apdAgeTvApdFemale = null;
    target.apdJobTvApdFemale = null;
    target.apdDateregionTvApdFemale = null;
    target.apdLikeIvApdFemale = null;
    target.apdLikeTvApdFemale = null;
    target.apdFemaleHeadlayout = null;
    target.maleInviterLayout = null;
    target.userInviterTv = null;

    // Each listener is removed before its stored view is dropped, because the listener captures
    // target. This list matches the thirteen views given listeners in the constructor, so a new
    // click binding needs a matching pair here.
    view2131297307.setOnClickListener(null);
    view2131297307 = null;
    view2131296408.setOnClickListener(null);
    view2131296408 = null;
    view2131296401.setOnClickListener(null);
    view2131296401 = null;
    view2131297384.setOnClickListener(null);
    view2131297384 = null;
    view2131296394.setOnClickListener(null);
    view2131296394 = null;
    view2131296412.setOnClickListener(null);
    view2131296412 = null;
    view2131296399.setOnClickListener(null);
    view2131296399 = null;
    view2131297051.setOnClickListener(null);
    view2131297051 = null;
    view2131296386.setOnClickListener(null);
    view2131296386 = null;
    view2131296387.setOnClickListener(null);
    view2131296387 = null;
    view2131296411.setOnClickListener(null);
    view2131296411 = null;
    view2131297385.setOnClickListener(null);
    view2131297385 = null;
    // Last pair; after it the binding holds no reference to the activity or any of its views.
    view2131296395.setOnClickListener(null);
    view2131296395 = null;
  }
}
