/*
 * Shows another user's profile, parsed from a JSON intent extra, and lets the viewer follow,
 * shield, report, share, unlock the photo album and pay for chat or contact details. onCreate
 * binds views, picks the male (gender 1) or female header and creates the album and info adapters
 * before parsing the profile, because initView fills the adapters' lists. Contact attempts go
 * through checkCanContact, which stores the contact type in payForWhat and, depending on the
 * server code, opens a chat, shows the contact window or offers payment; payForWhat 3 marks an
 * album unlock instead. When a payment finishes (by balance in the reply, by the Alipay result in
 * mHandler, or by a WXPayEvent with source 4), payForWhat decides between hiding the album overlay
 * and re-running the contact check. onResume refreshes userBalance, which showPayWindow uses to
 * enable or disable balance payment.
 */
package com.mimevo.icecity.aty;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.MakevipPayTypeAdapter;
import com.mimevo.icecity.adapter.OtherInfoAdapter;
import com.mimevo.icecity.adapter.PersonImglistAdapter;
import com.mimevo.icecity.adapter.PersonInfotagAdapter;
import com.mimevo.icecity.adapter.ShareItemAdapter;
import com.mimevo.icecity.bean.BaseUserInfo;
import com.mimevo.icecity.bean.InviteBeanUrl;
import com.mimevo.icecity.bean.LocalPicBean;
import com.mimevo.icecity.bean.OtherInfoBean;
import com.mimevo.icecity.bean.OtherInfoItemBean;
import com.mimevo.icecity.bean.ShareBean;
import com.mimevo.icecity.bean.VipPayTypeBean;
import com.mimevo.icecity.bean.WXPay;
import com.mimevo.icecity.bean.event.BlackListEvent;
import com.mimevo.icecity.bean.event.WXPayEvent;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.IrregularSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.GlideHelper;
import com.mimevo.icecity.util.PayType;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.util.Utils;
import com.mimevo.icecity.view.CustomItemNoMarginDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Registered with EventBus from onCreate to onDestroy, so it receives WXPayEvent and
 * BlackListEvent only while the page exists.
 */
public class GeneralPersonDetailActivity extends BaseActivity {

    /**
     * One request code for every CALL_PHONE request made here, both the first request from the
     * number window and the repeat from the explain dialog, so onRequestPermissionsResult can
     * match them all.
     */
    private static final int REQUEST_PERMISSION_CODE = 100;
    /**
     * The what value aliPay tags its result message with; mHandler reads the Alipay result map
     * only under this value and ignores other messages.
     */
    private static final int SDK_PAY_FLAG = 10086;
    /**
     * App id handed to WXAPIFactory.createWXAPI each time wxpicHandler sends a share request.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    @BindView(R.id.toolbar_back_iv)
    ImageView toolbarBackIv;
    @BindView(R.id.user_name_tv)
    TextView userNameTv;
    @BindView(R.id.user_inviter_tv)
    TextView userInviterTv;
    @BindView(R.id.apd_region_tv)
    TextView apdRegionTv;
    @BindView(R.id.apd_age_tv)
    TextView apdAgeTv;
    @BindView(R.id.apd_job_tv)
    TextView apdJobTv;
    @BindView(R.id.apd_dateregion_tv)
    TextView apdDateregionTv;
    @BindView(R.id.person_cert_watchvideo_tv)
    TextView personCertWatchvideoTv;
    @BindView(R.id.apd_onlinemsg_tv)
    TextView apdOnlinemsgTv;
    @BindView(R.id.apd_unlockalbum_tv)
    TextView apdUnlockalbumTv;
    @BindView(R.id.apd_album_rv)
    RecyclerView apdAlbumRv;
    @BindView(R.id.apd_otherinfo_rv)
    RecyclerView apdOtherinfoRv;
    @BindView(R.id.apd_evaluate_tv)
    TextView apdEvaluateTv;
    @BindView(R.id.apd_tipoff_tv)
    TextView apdTipoffTv;
    @BindView(R.id.apd_othercomment_rv)
    RecyclerView apdOthercommentRv;
    @BindView(R.id.male_inviter_layout)
    LinearLayout maleInviterLayout;
    @BindView(R.id.apd_vip_iv)
    ImageView apdVipIv;
    @BindView(R.id.apd_share_iv)
    ImageView apdShareIv;
    @BindView(R.id.apd_like_iv)
    ImageView apdLikeIv;
    @BindView(R.id.apd_like_tv)
    TextView apdLikeTv;
    /**
     * Like-button block in the male header; its measured width plus right padding becomes
     * likeWidth.
     */
    @BindView(R.id.apd_temp_likeid)
    LinearLayout apdTempLikeid;
    @BindView(R.id.user_avator_iv)
    CircleImageView userAvatorIv;
    /**
     * Male header row that the layout listener in onCreate either centres or pads on the right,
     * depending on likeWidth.
     */
    @BindView(R.id.apd_tempid)
    LinearLayout apdTempid;
    @BindView(R.id.apd_chat_layout)
    LinearLayout apdChatLayout;
    @BindView(R.id.apd_contactway_layout)
    LinearLayout apdContactwayLayout;
    @BindView(R.id.apd_malechat_layout)
    LinearLayout apdMalechatLayout;
    @BindView(R.id.apd_malecontactparent_layout)
    RelativeLayout apdMalecontactparentLayout;
    @BindView(R.id.apd_more_iv)
    ImageView apdMoreIv;
    @BindView(R.id.apd_female_headlayout)
    LinearLayout apdFemaleHeadlayout;
    @BindView(R.id.user_name_tv_apd_female)
    TextView userNameTvApdFemale;
    @BindView(R.id.apd_region_tv_apd_female)
    TextView apdRegionTvApdFemale;
    @BindView(R.id.apd_age_tv_apd_female)
    TextView apdAgeTvApdFemale;
    @BindView(R.id.apd_job_tv_apd_female)
    TextView apdJobTvApdFemale;
    @BindView(R.id.apd_dateregion_tv_apd_female)
    TextView apdDateregionTvApdFemale;
    @BindView(R.id.apd_onlinemsg_tv_apd_female)
    TextView apdOnlinemsgTvApdFemale;
    @BindView(R.id.user_avator_iv_apd_female)
    CircleImageView userAvatorIvApdFemale;
    @BindView(R.id.apd_male_headlayout)
    LinearLayout apdMaleHeadlayout;
    @BindView(R.id.tofemale_chatlayout)
    LinearLayout tofemaleChatlayout;
    /**
     * Spacer above the album, shown only for a female profile without certification, in place of
     * personCertLayout.
     */
    @BindView(R.id.apd_album_top_margin)
    View apdAlbumTopMargin;
    @BindView(R.id.apd_album_placeholder_layout)
    LinearLayout apdAlbumPlaceholderLayout;
    @BindView(R.id.apd_like_iv_apd_female)
    ImageView apdLikeIvApdFemale;
    @BindView(R.id.apd_like_tv_apd_female)
    TextView apdLikeTvApdFemale;
    /**
     * Overlay that covers the album grid while the album is locked; a layout listener in initView
     * keeps it exactly as tall as the grid.
     */
    @BindView(R.id.apd_albumlocked_layout)
    LinearLayout apdAlbumlockedLayout;
    /**
     * unshieldLayout and shieldWarningLayout are always toggled as an opposite pair by
     * showShieldLayout and showContentLayout.
     */
    @BindView(R.id.unshield_layout)
    LinearLayout unshieldLayout;
    @BindView(R.id.shield_warning_text)
    TextView shieldWarningText;
    @BindView(R.id.shield_warning_layout)
    RelativeLayout shieldWarningLayout;
    @BindView(R.id.person_cert_layout)
    LinearLayout personCertLayout;
    /**
     * From the intent, default 1. A value of 1 selects the male views and any other value the
     * female views in most branches, but initView's header switch fills a header only for 1 or 2.
     */
    private int gender;
    /**
     * Target id from the intent, -1 when absent. Used by the block, contact-check, follow, shield
     * and report requests, while the payment requests use userId.
     */
    private int uid;
    /**
     * Backing list shared with imgsAdapter; the same list is passed to the gallery and patched by
     * index in onActivityResult.
     */
    private List<LocalPicBean> personImgs;
    private PersonImglistAdapter imgsAdapter;
    /**
     * Width of the like block plus its right padding, updated on every layout pass and read by the
     * header-centring listener.
     */
    private int likeWidth;
    /**
     * Read once in onCreate; collectOrNot and setIntoShield read the token again from Sp instead
     * of using this field.
     */
    private String token;
    /**
     * Rows of the info list, filled in a fixed order by initView; checkCanContact and the row
     * click listener address rows by position.
     */
    private List<OtherInfoItemBean> infoItemBeanList;
    /**
     * Row titles picked by index in initView: index 0 for the intro, and 3 to 7 for the
     * female-only rows.
     */
    private String[] lefttitles = new String[]{"介绍", "约会节目", "约会条件", "微信", "手机", "风格", "语言", "情感"};
    private OtherInfoAdapter infoAdapter;
    private Context mContext;
    private List<OtherInfoBean.EvaluateListBean> tagBeans;
    private PersonInfotagAdapter tagAdapter;
    /**
     * Viewer's balance, 0.0 until the first onResume reply arrives; showPayWindow disables balance
     * payment when it is below the price.
     */
    private double userBalance;
    private String big_head;
    /**
     * 1 means the viewer already follows this user; flipped locally after a successful follow
     * request.
     */
    private int is_collect;
    private String video_src;
    /**
     * Album price as text from the profile; shown in the unlock label and parsed with
     * Double.parseDouble in showPayWindow, so it must be numeric.
     */
    private String albums_fee;
    /**
     * 3 means the pending payment unlocks the album; any other value is the contactType last
     * passed to checkCanContact (1 chat, 2 contact details, -1 male chat). It is read only after a
     * payment completes.
     */
    private int payForWhat;
    private int userId;
    /**
     * Reset to ALIPAY whenever showPayWindow opens and changed by its option list. The reply
     * handlers in getPayParams and getUnlockPayParams read it when the reply arrives, not when the
     * request was sent.
     */
    private PayType payType;
    /**
     * Shared by the chat-choice window and the share window; wxpicHandler dismisses whichever
     * window was assigned last.
     */
    private PopupWindow popupWindow;
    /**
     * Shield state from the profile or getBlock. Non-zero shows the warning; 2 and 3 make the menu
     * offer unshielding, and setIntoShield moves between 0 and 2 and between 1 and 3.
     */
    private int is_block;
    /**
     * Passed as the third argument of each info row, indexed in parallel with lefttitles.
     */
    private int[] textColors = new int[]{1, 1, 1, 2, 2, 3, 1, 1};
    private String personAvatorUrl;

    /**
     * Created on the main thread, so handleMessage runs there and may touch views after the
     * background Alipay call returns.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String resultStatus = "";
                    // Only resultStatus decides the outcome; if that key is absent the status
                    // stays empty and the failure toast is shown.
                    for (String key : map.keySet()) {
                        if (TextUtils.equals(key, "resultStatus")) {
                            resultStatus = map.get(key);
                        } else if (TextUtils.equals(key, "result")) {
                            String result = map.get(key);
                        } else if (TextUtils.equals(key, "memo")) {
                            String memo = map.get(key);
                        }
                    }

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付宝支付成功", Toast.LENGTH_SHORT).show();
                        //支付完本页面操作，检查状态
                        if (payForWhat == 3) {
                            apdAlbumlockedLayout.setVisibility(View.GONE);
                        } else {
                            checkCanContact(payForWhat);
                        }
                    } else {
                        Toast.makeText(mContext, "支付宝支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Request code for the gallery; onActivityResult also requires result code 10241 before
     * reading the returned list.
     */
    private int RefreshTempImgStatusCode = 1024;
    /**
     * Receives the scaled share icon from the download thread started in showSharePopupWindow;
     * also created on the main thread, so it can dismiss the popup.
     */
    private Handler wxpicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap bitmap = (Bitmap) msg.obj;
            Bundle data = msg.getData();
            int pos = data.getInt("pos", -1);
            String url = data.getString("url");
            // A missing bitmap, a negative position or an empty URL drops the share silently and
            // leaves the popup open.
            if (bitmap == null || pos < 0 || TextUtils.isEmpty(url)) {
                return;
            }
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, WX_APP_ID, true);

            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;
            WXMediaMessage msg1 = new WXMediaMessage(webpageObject);

            msg1.title = "从冰城进入私密约会平台";
            msg1.description = "千万少女期待与你在冰城相遇相知相识,我也在这里等你";
            // bmpToByteArray is asked to recycle, so the bitmap must not be used after this line.
            msg1.thumbData = bmpToByteArray(bitmap, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Produces "webpage" followed by the current time in milliseconds, so each request
            // carries a distinct transaction string.
            req.transaction = buildTransaction("webpage");
            req.message = msg1;

            // Position 0 (friend) maps to a chat session and position 1 (moments) to the timeline;
            // only these two positions start the download thread that leads here.
            if (pos == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (pos == 1) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            iwxapi.sendReq(req);
            // popupWindow must still be the share window here; opening the chat-choice window in
            // between would reassign the field.
            popupWindow.dismiss();
        }
    };
    private String icon_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_detail);
        ButterKnife.bind(this);

        // Set first because the handlers, adapters and network callbacks below all use mContext.
        mContext = this;
        //注册eventbus
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // -1 when the caller passed no id; the id then goes to the server requests unchanged.
        uid = intent.getIntExtra(getString(R.string.UID), -1);
        // Defaults to 1, so a missing extra shows the male layout.
        gender = intent.getIntExtra(getString(R.string.GENDER), 1);
        token = Sp.getSp(mContext, "user").get("token");

        // Male branch: shows the male header and the contact bar, and installs two layout
        // listeners that position the header row around the like button.
        if (gender == 1) {
            apdMaleHeadlayout.setVisibility(View.VISIBLE);

            final int widthPixels = getResources().getDisplayMetrics().widthPixels;

            // Runs on every layout pass because the listener is never removed, which keeps
            // likeWidth current whenever the like text changes.
            apdTempLikeid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int measuredWidth = apdTempLikeid.getMeasuredWidth();
                    int paddingRight = apdTempLikeid.getPaddingRight();
                    likeWidth = measuredWidth + paddingRight;
                }
            });
            apdTempid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int measuredWidth = apdTempid.getMeasuredWidth();
                    // Centres the row when half its width fits in half the screen minus likeWidth.
                    // Example: screen 1080 and likeWidth 200 give a limit of 340, so a 680-wide
                    // row is centred; a 700-wide row instead gets right padding of 220 so it stops
                    // before the like block.
                    if (measuredWidth / 2 <= widthPixels / 2 - likeWidth) {
                        // Already centred: new params would ask for another layout pass each time.
                        if (((RelativeLayout.LayoutParams) apdTempid.getLayoutParams()).getRule(RelativeLayout.CENTER_HORIZONTAL) != 0) return;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        apdTempid.setLayoutParams(layoutParams);
                    } else {
                        apdTempid.setPadding(apdTempid.getPaddingLeft(), apdTempid.getPaddingTop(), likeWidth + 20, apdTempid.getPaddingBottom());
                    }
                }
            });
            apdMalecontactparentLayout.setVisibility(View.VISIBLE);
        } else {
            apdFemaleHeadlayout.setVisibility(View.VISIBLE);
            tofemaleChatlayout.setVisibility(View.VISIBLE);
        }
        // Both adapters must exist before getOtherInfo, because initView adds straight into
        // personImgs and infoItemBeanList and then notifies the adapters.
        initAlbumAdapter();
        initInfoAdapter();

        //资料以json字符串传入
        getOtherInfo(intent);
    }

    /**
     * Unregisters to match the registration in onCreate, so events are not delivered to a
     * destroyed page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only paysource 4 is handled here, the value sendWxPay (for getPayParams and getUnlockPayParams) stores in
     * ParkApp.wxpaySource before launching WeChat pay. Source 6, set before the VIP center, is
     * ignored on this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxpayresult(WXPayEvent wxPayEvent) {
        int paysource = wxPayEvent.getPaysource();
        if (paysource == 4) {
            //支付完成，解锁相册或重新检查联系权限
            if (payForWhat == 3) {
                apdAlbumlockedLayout.setVisibility(View.GONE);
            } else {
                checkCanContact(payForWhat);
            }
        }
    }

    /**
     * Any BlackListEvent triggers a fresh shield-state request rather than reading state from the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBlack(BlackListEvent blackListEvent) {
        getBlock();
    }

    /**
     * Fetches the shield state for uid. is_block is stored before the layout choice, so
     * showMoreWindow and setIntoShield see the new value.
     */
    private void getBlock() {
        UserApi userApi = new Novate.NetworkApiBuilder(mContext)
                .build().getRetrofit().create(UserApi.class);
        Observable<ResponseEntity<String>> observable = userApi.getBlock(token, uid);
        RtHttp.with(mContext)
                .setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<String>>() {
                    @Override
                    public void onNext(ResponseEntity<String> entity) {
                        String data = entity.getData();
                        // A null data field changes nothing. Otherwise data must be integer text,
                        // or parseInt throws inside onNext.
                        if (data != null) {
                            // Non-zero shows the warning layout but does not rebuild the warning
                            // text; only showShieldAndText does that.
                            is_block = Integer.parseInt(data);
                            if (!"0".equals(data)) {
                               showShieldLayout();
                            } else {
                               showContentLayout();
                            }
                        }
                    }
                }));
    }

    /**
     * Without the data extra nothing is parsed, and the page keeps the bare layout that onCreate
     * prepared.
     */
    private void getOtherInfo(Intent intent) {
        String data = intent.getStringExtra("data");
        if (data != null) {
            OtherInfoBean otherInfoBean = new Gson().fromJson(data, OtherInfoBean.class);
            is_block = otherInfoBean.getIs_block();
            // Shield state is applied before the views are filled; initView does not touch the
            // shield views, so the order between the two calls only affects when the warning
            // appears.
            showShieldAndText();
            initView(otherInfoBean);
        }
    }

    /**
     * Builds the warning from string resources around a pronoun chosen by gender. A non-zero value
     * other than 1, 2 or 3 still shows the warning layout, but with empty text.
     */
    private void showShieldAndText() {
        if (is_block != 0) {
            showShieldLayout();
            StringBuilder builder = new StringBuilder();
            String gender_pronoun;
            // gender 1 selects one pronoun; every other value selects the other.
            if (gender==1){
                gender_pronoun="他";
            }else {
                gender_pronoun="她";
            }
            // Case 1 starts with shield_head and case 2 with shieldother_head; case 3 starts with
            // a fixed phrase. All three then share shield_middle, the pronoun and shield_tail.
            switch (is_block) {
                case 1:
                    builder.append(getString(R.string.shield_head));
                    builder.append(gender_pronoun);
                    builder.append(getString(R.string.shield_middle));
                    builder.append(gender_pronoun);
                    builder.append(getString(R.string.shield_tail));
                    break;
                case 2:
                    builder.append(getString(R.string.shieldother_head));
                    builder.append(gender_pronoun);
                    builder.append(getString(R.string.shield_middle));
                    builder.append(gender_pronoun);
                    builder.append(getString(R.string.shield_tail));
                    break;
                case 3:
                    builder.append("你们已经互相");
                    builder.append(getString(R.string.shield_middle));
                    builder.append(gender_pronoun);
                    builder.append(getString(R.string.shield_tail));
                    break;
            }
            shieldWarningText.setText(builder);
        }
    }

    /**
     * Hides the profile body and whichever contact bar the gender uses, then shows the warning;
     * showContentLayout below is its exact inverse.
     */
    private void showShieldLayout(){
        unshieldLayout.setVisibility(View.GONE);
        if (gender == 1) {
            apdMalecontactparentLayout.setVisibility(View.GONE);
        } else {
            tofemaleChatlayout.setVisibility(View.GONE);
        }
        shieldWarningLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the views that showShieldLayout hid, choosing the contact bar by the same gender
     * test.
     */
    private void showContentLayout(){
        unshieldLayout.setVisibility(View.VISIBLE);
        if (gender == 1) {
            apdMalecontactparentLayout.setVisibility(View.VISIBLE);
        } else {
            tofemaleChatlayout.setVisibility(View.VISIBLE);
        }
        shieldWarningLayout.setVisibility(View.GONE);
    }

    /**
     * Fills every section from the parsed profile: header, follow state, VIP or certification,
     * distance and activity line, album, info rows and evaluation tags.
     */
    private void initView(OtherInfoBean otherInfoBean) {
        // The profile id must be integer text; it becomes userId, the id sent with album-unlock
        // and contact-fee payments.
        userId = Integer.parseInt(otherInfoBean.getId());
        personAvatorUrl = otherInfoBean.getHead();
        String last_login_city = otherInfoBean.getLast_login_city();

        // Only genders 1 and 2 fill a header; any other value leaves both headers empty, while
        // later branches still treat it as female.
        switch (gender) {
            case 1:
                GlideHelper.setDefaultAvatorImage(mContext, personAvatorUrl, userAvatorIv);
                userNameTv.setText(otherInfoBean.getNickname());
                if (!TextUtils.isEmpty(last_login_city)) {
                    apdRegionTv.setText(last_login_city);
                } else {
                    apdRegionTv.setVisibility(View.GONE);
                }
                apdAgeTv.setText(String.valueOf(otherInfoBean.getAge() + "岁"));
                apdJobTv.setText(otherInfoBean.getJob());
                apdDateregionTv.setText("约会范围：" + otherInfoBean.getDate_range());
                // An inviter takes precedence over VIP status; with neither, the inviter line
                // stays as the layout defines it.
                if (!TextUtils.isEmpty(otherInfoBean.getInviter())) {
                    maleInviterLayout.setVisibility(View.VISIBLE);
                    userInviterTv.setText("他通过资深用户邀请加入到冰城");
                } else {
                    if (otherInfoBean.getIs_vip() == 1) {
                        maleInviterLayout.setVisibility(View.VISIBLE);
                        userInviterTv.setText("他通过会员付费加入冰城");
                    }
                }
                break;
            case 2:
                GlideHelper.setDefaultAvatorImage(mContext, personAvatorUrl, userAvatorIvApdFemale);
                userNameTvApdFemale.setText(otherInfoBean.getNickname());
                if (!TextUtils.isEmpty(last_login_city)) {
                    apdRegionTvApdFemale.setText(last_login_city);
                } else {
                    apdRegionTvApdFemale.setVisibility(View.GONE);
                }
                apdAgeTvApdFemale.setText(String.valueOf(otherInfoBean.getAge() + "岁"));
                apdJobTvApdFemale.setText(otherInfoBean.getJob());
                apdDateregionTvApdFemale.setText("约会范围：" + otherInfoBean.getDate_range());
                break;
        }
        big_head = otherInfoBean.getBig_head();
        is_collect = otherInfoBean.getIs_collect();
        refreshCollectIv();

        // Male profiles get a VIP badge. Female profiles show the certification block when state
        // is 1, plus the video link only if a video URL exists.
        if (gender == 1) {
            if (otherInfoBean.getIs_vip() == 1) {
                apdVipIv.setImageResource(R.drawable.ic_yellowvip);
            } else {
                apdVipIv.setImageResource(R.drawable.ic_unvip);
            }
        } else {
            if (otherInfoBean.getState() == 1) {
                personCertLayout.setVisibility(View.VISIBLE);
                apdAlbumTopMargin.setVisibility(View.GONE);
                video_src = otherInfoBean.getVideo_src();
                if (!TextUtils.isEmpty(video_src)) {
                    personCertWatchvideoTv.setVisibility(View.VISIBLE);
                }
            } else {
                personCertLayout.setVisibility(View.GONE);
                apdAlbumTopMargin.setVisibility(View.VISIBLE);
            }
        }

        // Builds "distance-activity". A negative distance prints the unknown text, below 1000
        // prints metres (850 gives "850m"), and otherwise prints kilometres (2345 is passed to
        // Utils.twoaccuracy as 2.345, followed by "km").
        StringBuilder stringBuilder = new StringBuilder();
        int distance = otherInfoBean.getDistance();
        if (distance < 0) {
            stringBuilder.append("未知");
        } else if (distance < 1000) {
            stringBuilder.append(distance);
            stringBuilder.append("m");
        } else {
            stringBuilder.append(Utils.twoaccuracy(distance / 1000.0));
            stringBuilder.append("km");
        }
        stringBuilder.append("-");

        // Both values are in seconds. Example: a diff of 10800 prints 3 hours ago and 200000
        // prints 2 days ago; a last_operate_time in the future gives a negative diff, which counts
        // as online.
        int curTime = (int) (System.currentTimeMillis() / 1000);
        int last_operate_time = otherInfoBean.getLast_operate_time();
        int diff = curTime - last_operate_time;
        if (diff <= 7200) {
            //在2小时内显示为在线
            stringBuilder.append("在线");
        } else if (diff > 7200 && diff <= 86400) {
            stringBuilder.append(diff / 3600);
            stringBuilder.append("小时前");
        } else {
            stringBuilder.append(diff / 86400);
            stringBuilder.append("天前");
        }
        if (gender == 1) {
            apdOnlinemsgTv.setText(stringBuilder.toString());
        } else {
            apdOnlinemsgTvApdFemale.setText(stringBuilder.toString());
        }

        // albums_free 0 means the album is locked: the overlay is shown and the price goes into
        // the unlock label.
        if (otherInfoBean.getAlbums_free() == 0) {
            apdAlbumlockedLayout.setVisibility(View.VISIBLE);
            albums_fee = otherInfoBean.getAlbums_fee();
            StringBuilder builder = new StringBuilder();
            builder.append("解锁她的相册(");
            builder.append(albums_fee);
            builder.append("元)");
            apdUnlockalbumTv.setText(builder);
        } else {
            apdAlbumlockedLayout.setVisibility(View.GONE);
        }

        // Keeps the locked overlay exactly as tall as the album grid. This runs on every layout
        // pass because the listener is never removed; new params only when the height changed,
        // since setting them asks for another layout pass.
        apdAlbumRv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int measuredHeight = apdAlbumRv.getMeasuredHeight();
                if (apdAlbumlockedLayout.getLayoutParams().height == measuredHeight) return;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight);
                apdAlbumlockedLayout.setLayoutParams(layoutParams);
            }
        });

        // Each album entry becomes a LocalPicBean. browse_fee must be numeric text, or parseDouble
        // throws and stops the rest of initView.
        List<OtherInfoBean.UserAlbumsListBean> album = otherInfoBean.getUser_albums_list();
        if (album != null && album.size() > 0) {
            apdAlbumPlaceholderLayout.setVisibility(View.GONE);
            for (OtherInfoBean.UserAlbumsListBean albumsListBean : album) {
                // isFree is true when is_free is 0, and that value is what LocalPicBean receives.
                boolean isFree = albumsListBean.getIs_free() == 0;
                personImgs.add(new LocalPicBean(albumsListBean.getId(), isFree, albumsListBean.getIs_pay() == 1, albumsListBean.getType() == 1, albumsListBean.getIs_read() == 1, albumsListBean.getImg_src(), albumsListBean.getThumb_img_src(), Double.parseDouble(albumsListBean.getBrowse_fee())));
            }
            // A single full refresh after the loop, instead of one per item.
            imgsAdapter.notifyDataSetChanged();
        } else {
            // An empty or missing album hides the grid and shows the placeholder instead.
            apdAlbumRv.setVisibility(View.GONE);
            apdAlbumPlaceholderLayout.setVisibility(View.VISIBLE);
        }

        // Row order matters beyond this method. For the female layout the rows are WeChat 0, phone
        // 1, style 2, language 3, emotion 4 and intro 5, and checkCanContact overwrites rows 0 and 1
        // by position. The click listener in initInfoAdapter also reacts to row 0.
        String selfIntro = otherInfoBean.getIntro();
        // The male layout has a single intro row; "暂未设置" replaces an empty intro in both layouts.
        if (gender == 1) {
            infoItemBeanList.add(new OtherInfoItemBean(lefttitles[0], TextUtils.isEmpty(selfIntro) ? "暂未设置" : selfIntro, 1));
        } else {
            if (otherInfoBean.getWx_is_fill() == 1) {
                infoItemBeanList.add(new OtherInfoItemBean(lefttitles[3], otherInfoBean.getWx(), textColors[3]));
            } else {
                infoItemBeanList.add(new OtherInfoItemBean(lefttitles[3], "未填写", textColors[3]));
            }
            infoItemBeanList.add(new OtherInfoItemBean(lefttitles[4], otherInfoBean.getQq_is_fill() == 1 ? otherInfoBean.getQq() : "未填写", textColors[4]));
            infoItemBeanList.add(new OtherInfoItemBean(lefttitles[5], otherInfoBean.getLady_dress_style(), textColors[5]));
            infoItemBeanList.add(new OtherInfoItemBean(lefttitles[6], otherInfoBean.getLanguage(), textColors[6]));
            infoItemBeanList.add(new OtherInfoItemBean(lefttitles[7], otherInfoBean.getEmotion(), textColors[7]));
            infoItemBeanList.add(new OtherInfoItemBean(lefttitles[0], TextUtils.isEmpty(selfIntro) ? "暂未设置" : selfIntro, textColors[0]));
        }

        infoAdapter.notifyDataSetChanged();

        // A missing or empty evaluation list hides both the tag heading and the tag list.
        List<OtherInfoBean.EvaluateListBean> evaluate_list = otherInfoBean.getEvaluate_list();
        if (evaluate_list != null && evaluate_list.size() > 0) {
            initTaglist(evaluate_list);
        } else {
            apdEvaluateTv.setVisibility(View.GONE);
            apdOthercommentRv.setVisibility(View.GONE);
        }
    }

    /**
     * Paints the like icon, text colour and label from is_collect, choosing the male or female
     * like views by gender.
     */
    private void refreshCollectIv() {
        if (is_collect == 1) {
            if (gender == 1) {
                apdLikeIv.setImageResource(R.drawable.ic_82like);
                apdLikeTv.setTextColor(getResources().getColor(R.color.white));
                apdLikeTv.setText("已关注");
            } else {
                apdLikeIvApdFemale.setImageResource(R.drawable.ic_82like);
                apdLikeTvApdFemale.setTextColor(getResources().getColor(R.color.white));
                apdLikeTvApdFemale.setText("已关注");
            }
        } else {
            if (gender == 1) {
                apdLikeIv.setImageResource(R.drawable.ic_gray_dislike);
                apdLikeTv.setTextColor(getResources().getColor(R.color.gray_9D));
                apdLikeTv.setText("关注");
            } else {
                apdLikeIvApdFemale.setImageResource(R.drawable.ic_gray_dislike);
                apdLikeTvApdFemale.setTextColor(getResources().getColor(R.color.gray_9D));
                apdLikeTvApdFemale.setText("关注");
            }
        }
    }

    /**
     * Refreshes the viewer's balance on every resume, without a waiting dialog, so the balance
     * option in showPayWindow reflects payments made on other pages.
     */
    @Override
    protected void onResume() {
        super.onResume();

        UserApi userApi = new Novate.NetworkApiBuilder(mContext)
                .build().getRetrofit().create(UserApi.class);
        Observable<ResponseEntity<BaseUserInfo>> observable1 = userApi.getBaseUserInfo(token);
        RtHttp.with(mContext)
                .setObservable(observable1)
                .setShowWaitingDialog(false)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<BaseUserInfo>>() {
                    @Override
                    public void onNext(ResponseEntity<BaseUserInfo> entity) {
                        BaseUserInfo baseUserInfo = entity.getData();
                        // user_balance must be numeric text, or parseDouble throws and userBalance
                        // keeps its previous value.
                        userBalance = Double.parseDouble(baseUserInfo.getUser_balance());
                    }
                }));

    }

    /**
     * Copies the tags into a new list and lays them out as left-aligned rows that wrap.
     */
    private void initTaglist(List<OtherInfoBean.EvaluateListBean> evaluate_list) {
        tagBeans = new ArrayList<>();
        tagBeans.addAll(evaluate_list);

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);

        apdOthercommentRv.setLayoutManager(flexboxLayoutManager);

        tagAdapter = new PersonInfotagAdapter(tagBeans);
        apdOthercommentRv.setAdapter(tagAdapter);
    }

    /**
     * Sets up a 4-column album grid backed by personImgs, with 2-pixel gaps and a click handler
     * that opens the gallery.
     */
    private void initAlbumAdapter() {
        personImgs = new ArrayList<>();
        imgsAdapter = new PersonImglistAdapter(personImgs);
        //相册4列
        apdAlbumRv.setLayoutManager(new GridLayoutManager(mContext, 4));
        apdAlbumRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Items in the last column (positions 3, 7, 11, and so on) get no right gap.
                int childLayoutPosition = parent.getChildLayoutPosition(view);
                if ((childLayoutPosition + 1) % 4 == 0) {
                } else {
                    outRect.right = outRect.right + 2;
                }

                // Adds a bottom gap to every item more than four places from the end: with 10
                // images, positions 0 to 5 get one and 6 to 9 do not.
                if (personImgs.size() - childLayoutPosition > 4) {
                    outRect.bottom = outRect.bottom + 2;
                }
            }
        });
        apdAlbumRv.setAdapter(imgsAdapter);

        // Opens the gallery on the tapped image with the whole list; changed entries come back
        // through onActivityResult.
        imgsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, PersonGalleryActivity.class);
                intent.putExtra("targetGender", gender);
                intent.putExtra("pos", position);
                intent.putParcelableArrayListExtra("imgs", (ArrayList<? extends Parcelable>) personImgs);
                startActivityForResult(intent, RefreshTempImgStatusCode);
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
            }
        });
    }

    /**
     * Applies the gallery's changes: each index in "change" replaces that position of personImgs
     * with the entry at the same index of "newdata" and redraws it. Every index must be valid in
     * both lists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10241 && requestCode == RefreshTempImgStatusCode) {
            ArrayList<LocalPicBean> imgsParcelableBeans = data.getParcelableArrayListExtra("newdata");
            ArrayList<Integer> intArrayListExtra = data.getIntegerArrayListExtra("change");
            for (Integer change : intArrayListExtra) {
                personImgs.set(change, imgsParcelableBeans.get(change));
                imgsAdapter.notifyItemChanged(change);
            }
        }
    }

    /**
     * Creates the single-column info list bound to infoItemBeanList, with the row-0 click handler.
     */
    private void initInfoAdapter() {
        infoItemBeanList = new ArrayList<>();
        infoAdapter = new OtherInfoAdapter(infoItemBeanList);
        apdOtherinfoRv.setLayoutManager(new LinearLayoutManager(mContext));
        apdOtherinfoRv.addItemDecoration(new CustomItemNoMarginDecoration(mContext, LinearLayoutManager.VERTICAL));
        apdOtherinfoRv.setAdapter(infoAdapter);
        infoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row 0 asks for contact details in both layouts, even though in the male layout
                // that row is the intro.
                if (position == 0) {
                    checkCanContact(2);
                }
            }
        });
    }

    /**
     * Popup offering chat (type 1) or contact details (type 2); both choices start checkCanContact
     * and then dismiss. It reuses the popupWindow field.
     */
    private void showGetChatWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_chat_layout, null);
        popupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        View chatLayout = view.findViewById(R.id.apd_chat_layout);
        View contactLayout = view.findViewById(R.id.apd_contactway_layout);

        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCanContact(1);
                popupWindow.dismiss();
            }
        });
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCanContact(2);
                popupWindow.dismiss();
            }
        });

        // Focusable and not closed by outside touches, so the buttons in the popup are the way
        // out.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // The anchor view only supplies a window token; bottom-left gravity with zero offsets pins
        // the popup to the bottom of the screen.
        popupWindow.showAtLocation(apdOtherinfoRv, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        popupWindow.setAnimationStyle(R.style.PopupWindow);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * One click handler for all bound header, toolbar and contact views, dispatched on the view
     * id.
     */
    @OnClick({R.id.toolbar_back_iv, R.id.apd_like_iv, R.id.apd_more_iv, R.id.apd_chat_layout, R.id.apd_contactway_layout, R.id.user_avator_iv, R.id.apd_malechat_layout, R.id.apd_like_iv_apd_female, R.id.apd_tipoff_tv, R.id.person_cert_watchvideo_tv, R.id.apd_share_iv, R.id.apd_unlockalbum_tv, R.id.user_avator_iv_apd_female})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.apd_unlockalbum_tv:
                // payForWhat is set before the pay window opens, so its pay button routes to
                // getUnlockPayParams.
                payForWhat = 3;
                showPayWindow(albums_fee);
                break;
            case R.id.apd_share_iv:
                // Gender 1 opens the invite page; gender 2 fetches share parameters first. Any
                // other value does nothing.
                if (gender == 1) {
                    startActivity(new Intent(mContext, InviteUrlActivity.class));
                } else if (gender == 2) {
                    getShareParams();
                }
                break;
            case R.id.user_avator_iv:
            case R.id.user_avator_iv_apd_female:
                // Without a large avatar URL the tap does nothing.
                if (!TextUtils.isEmpty(big_head)) {
                    Intent intent = new Intent(this, BigAvatorActivity.class);
                    intent.putExtra("avator", big_head);
                    Pair<View, String> malePair = new Pair<>(view.findViewById(R.id.user_avator_iv), "detail:header:image");
                    Pair<View, String> femalePair = new Pair<>(view.findViewById(R.id.user_avator_iv_apd_female), "detail:header:image");
                    // Passes the pair for the avatar that matches the gender, with the transition
                    // name "detail:header:image".
                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, gender == 1 ? malePair : femalePair);
                    ActivityCompat.startActivity(this, intent, compat.toBundle());
                }
                break;
            case R.id.toolbar_back_iv:
                finish();
                break;
            case R.id.apd_like_iv:
            case R.id.apd_like_iv_apd_female:
                // Passes the current follow state; collectOrNot requests the opposite.
                collectOrNot(is_collect);
                break;
            case R.id.apd_more_iv:
                showMoreWindow();
                break;
            case R.id.apd_chat_layout:
                checkCanContact(1);
                break;
            case R.id.apd_contactway_layout:
                checkCanContact(2);
                break;
            case R.id.apd_malechat_layout:
                // A male profile's chat first checks the viewer's own certification before any
                // contact check.
                checkAuthState();
                break;
            case R.id.apd_tipoff_tv:
                startActivity(new Intent(mContext, TipOffActivity.class).putExtra("uid", uid));
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
            case R.id.person_cert_watchvideo_tv:
                startActivity(new Intent(mContext, WatchVideoActivity.class).putExtra("url", video_src));
                break;
        }
    }

    /**
     * Fetches the invite link and icon, then opens the share popup. icon_url is kept in a field
     * because the download thread reads it later.
     */
    private void getShareParams() {
        UserApi userApi = new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class);
        Observable<ResponseEntity<InviteBeanUrl>> observable = userApi.getInviteUrl(token);
        RtHttp.with(mContext)
                .setObservable(observable)
                .setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<InviteBeanUrl>>() {
                    @Override
                    public void onNext(ResponseEntity<InviteBeanUrl> entity) {
                        InviteBeanUrl data = entity.getData();
                        icon_url = data.getIcon_url();
                        showSharePopupWindow(data.getInvite_qr_code_url());
                    }
                }));
    }

    /**
     * Checks the viewer's own certification: state 1 continues with checkCanContact(-1), state 0
     * offers to start certification, and any other state shows the waiting dialog.
     */
    private void checkAuthState() {
        UserApi userApi = new Novate.NetworkApiBuilder(mContext)
                .build().getRetrofit().create(UserApi.class);
        Observable<ResponseEntity<BaseUserInfo>> observable1 = userApi.getBaseUserInfo(token);
        RtHttp.with(mContext)
                .setObservable(observable1)
                .setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<BaseUserInfo>>() {
                    @Override
                    public void onNext(ResponseEntity<BaseUserInfo> entity) {
                        BaseUserInfo baseUserInfo = entity.getData();
                        int state = baseUserInfo.getState();
                        if (state == 1) {
                            checkCanContact(-1);
                        } else {
                            if (state == 0) {
                                showAuthDialog();
                            } else {
                                showAuthingDialog();
                            }
                        }
                    }
                }));
    }

    /**
     * Information-only dialog; its button just dismisses.
     */
    private void showAuthingDialog() {
        new MaterialDialog.Builder(mContext)
                .title("你还没有通过认证")
                .titleGravity(GravityEnum.CENTER)
                .content("请耐心等待工作人员认证视频")
                .contentGravity(GravityEnum.CENTER)
                .positiveText("我知道了")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The positive button opens the certification page; the negative button only dismisses.
     */
    private void showAuthDialog() {
        new MaterialDialog.Builder(mContext)
                .title("你还没有进行认证")
                .titleColor(getResources().getColor(R.color.gray_4F))
                .titleGravity(GravityEnum.CENTER)
                .content("认证你的真实性后，才能主动聊天")
                .contentGravity(GravityEnum.CENTER)
                .negativeText(R.string.cancel)
                .positiveText(R.string.cert_rightnow)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startActivity(new Intent(mContext, CertCenterActivity.class));
                    }
                })
                .show();
    }

    /**
     * Asks the server whether the viewer may contact uid and acts on the reply code: 0 opens a
     * chat or the contact window, 20003 and 20004 offer payment, -110 logs out. Other codes, and
     * read or JSON errors, only end up in the log.
     */
    private void checkCanContact(final int contactType) {

        // Stored before the request, so a payment started from the windows this reply opens is
        // later tied to this contact type.
        payForWhat = contactType;
        UserApi userApi = new Novate.NetworkApiBuilder(mContext)
                .build().getRetrofit().create(UserApi.class);
        // Returns the raw body through IrregularSubscriber, because the reply's data is an object
        // for code 0 but a price string for 20003 and 20004.
        Observable<ResponseBody> observable = userApi.checkPersonContact(token, uid);
        RtHttp.with(mContext)
                .setObservable(observable)
                .setShowWaitingDialog(true)
                .subscriber(new IrregularSubscriber(new SubscriberOnNextListener<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // Decoded with the platform default charset, which is UTF-8 on
                            // Android.
                            String s = new String(responseBody.bytes());
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            String nim_uuid;
                            switch (code) {
                                case 0: {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    nim_uuid = data.getString("uuid");
                                    //聊天
                                    if (gender == 1) {
                                        // For a male profile, code 0 opens the chat whatever
                                        // contactType was asked.
                                        NimUIKitImpl.startP2PSession(mContext, nim_uuid);
                                    } else if (gender == 2) {
                                        //跳到聊天或者弹出联系方式窗口
                                        if (contactType == 1) {
                                            NimUIKitImpl.startP2PSession(mContext, nim_uuid);
                                        } else if (contactType == 2) {
                                            //弹出联系方式窗口
                                            int hide_contact = data.getInt("hide_contact");
                                            // For a female profile, type 1 opens the chat, type 2
                                            // shows the contact window and type -1 does nothing.
                                            String qq = data.getString("qq");
                                            String wx = data.getString("wx");
                                            showPersonNumberWindow(hide_contact, qq, wx, nim_uuid);
                                            // With contact visible, the number window's values are
                                            // also written into rows 0 and 1. These are the WeChat
                                            // and phone rows, because this path runs only for
                                            // gender 2.
                                            if (hide_contact != 1) {
                                                if (!TextUtils.isEmpty(wx)) {
                                                    OtherInfoItemBean wxItemBean = infoItemBeanList.get(0);
                                                    wxItemBean.setContent(wx);
                                                    infoAdapter.notifyItemChanged(0);
                                                }
                                                if (!TextUtils.isEmpty(qq)) {
                                                    OtherInfoItemBean qqItemBean = infoItemBeanList.get(1);
                                                    qqItemBean.setContent(qq);
                                                    infoAdapter.notifyItemChanged(1);
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Both payment codes pass the price text on; 20003 shows the
                                // window without the VIP option.
                                case 20003: {
                                    String data = jsonObject.getString("data");
                                    showPayForDetailWindow(data,true,contactType);
                                    break;
                                }
                                // 20004 adds the become-VIP option to the payment window.
                                case 20004:
                                    String data = jsonObject.getString("data");
                                    showPayForDetailWindow(data,false,contactType);
                                    break;
                                // Clears the stored user data and restarts at login with a new
                                // task, which removes this page from the back stack.
                                case -110:
                                    Sp.getSp(mContext, "user").clear();
                                    Intent intent = new Intent(mContext, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * Collects the denied permissions for REQUEST_PERMISSION_CODE. A grant places no call; the
     * user has to tap the number again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults.length > 0) {
            ArrayList<String> permissionsList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permissions[i]);
                }
            }
            if (permissionsList.size() > 0) {
                for (String s : permissionsList) {
                    if (s.equals(Manifest.permission.CALL_PHONE)) {
                        // Rationale is true after an ordinary denial, so the explain dialog asks
                        // again. It is false when the system will no longer prompt, so the
                        // settings dialog is shown instead.
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.CALL_PHONE)) {
                            showExplainDialog();
                        } else {
                            showGoSettingDialog();
                        }
                    }
                }
            }
        }
    }

    /**
     * Non-cancellable explanation; the positive button repeats the request with the same code, so
     * the result comes back through onRequestPermissionsResult again.
     */
    private void showExplainDialog() {
        String appName = getString(R.string.app_name);
        new MaterialDialog.Builder(mContext)
                .title("获取电话权限")
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .content("我们需要获取电话权限，以便呼出电话；否则，你将无法正常使用" + appName)
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // mContext is this activity, so the cast holds.
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSION_CODE);
                    }
                })
                .show();
    }

    /**
     * Tells the user the settings path for the permission; both buttons only dismiss, and nothing
     * opens settings.
     */
    private void showGoSettingDialog() {
        String appName = getString(R.string.app_name);
        String path = getString(R.string.app_name);
        new MaterialDialog.Builder(mContext)
                .title("获取电话权限")
                .content("我们需要获取电话权限，以便呼出电话；否则，你将无法正常使用" + appName + "\n设置路径：设置->应用->" + path + "->权限")
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * ACTION_CALL dials at once and needs CALL_PHONE; the caller checks it on Android M and above.
     */
    private void makecall(String number) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * Popup with the target's avatar, name and two contact values, plus chat and report actions.
     * The name comes from the female header, which matches the one caller path (gender 2).
     */
    private void showPersonNumberWindow(int hide_contact, final String qq, final String wx, final String nim_uuid) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.show_person_number_layout, null);
        final PopupWindow personNoWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        view.findViewById(R.id.ws_closeiv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personNoWindow.dismiss();
            }
        });
        CircleImageView avatorView = view.findViewById(R.id.ws_personavator_iv);
        GlideHelper.setDefaultAvatorImage(mContext, personAvatorUrl, avatorView);
        TextView personNameTv = view.findViewById(R.id.ws_personname_tv);
        personNameTv.setText(userNameTvApdFemale.getText());
        TextView qqContent = view.findViewById(R.id.ws_qq_tv);
        TextView wechatContent = view.findViewById(R.id.ws_wechat_tv);
        View wxcopyTv = view.findViewById(R.id.ws_wxcopy_tv);
        View qqcopyTv = view.findViewById(R.id.ws_qqcopy_tv);
        // Hidden contact shows the hint text in both fields and attaches no call or copy
        // listeners.
        if (hide_contact == 1) {
            qqContent.setText(R.string.getnumberbychat);
            wechatContent.setText(R.string.getnumberbychat);
        } else {
            // The qq value is shown, dialled as a phone number and copied with a phone-number
            // toast; when it is empty its copy button is hidden and no call listener is attached.
            boolean isEmpty = TextUtils.isEmpty(qq);
            qqContent.setText(isEmpty ? "未填写" : qq);
            qqcopyTv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            if (!isEmpty) {
                qqContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runtime permission exists from Android M; older versions grant it at
                        // install, so they call directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSION_CODE);
                            } else {
                                makecall(qq);
                            }
                        } else {
                            makecall(qq);
                        }
                    }
                });
            }

            boolean isempty2 = TextUtils.isEmpty(wx);
            wechatContent.setText(isempty2 ? "未填写" : wx);
            wxcopyTv.setVisibility(isempty2 ? View.GONE : View.VISIBLE);

            // The copy listeners are attached even when the value is empty, since the hidden
            // button cannot be tapped then.
            qqcopyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", qq));
                    Toast.makeText(mContext, "手机号已复制到粘贴板", Toast.LENGTH_SHORT).show();
                }
            });

            wxcopyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", wx));
                    Toast.makeText(mContext, "微信号已复制到粘贴板", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Starts a chat with the uuid from the contact-check reply, without dismissing the popup.
        view.findViewById(R.id.ws_startchat_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NimUIKitImpl.startP2PSession(mContext, nim_uuid);
            }
        });

        // Opens the report page for uid while the popup stays open.
        view.findViewById(R.id.ws_tipofftv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, TipOffActivity.class).putExtra("uid", uid));
            }
        });

        // Same presentation as the other popups: focusable, pinned to the bottom, window dimmed to
        // 0.6 until dismissed.
        personNoWindow.setFocusable(true);
        personNoWindow.setOutsideTouchable(false);
        personNoWindow.showAtLocation(apdOtherinfoRv, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        personNoWindow.setAnimationStyle(R.style.PopupWindow);

        personNoWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * isMan false shows the VIP route, which sets wxpaySource to 6 so a later WXPayEvent is not
     * taken as a contact payment here.
     */
    private void showPayForDetailWindow(String amount,boolean isMan,int contactType) {
        // Offers payment for contact access at the given price; contactType decides the title
        // suffix and the VIP hint text.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pay_for_personinfo, null);
        PopupWindow payDetailWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        View cancleTv = view.findViewById(R.id.wind_pfp_cancletv);
        TextView moneyTv = view.findViewById(R.id.wind_pfp_money_tv);
        TextView titleTv = view.findViewById(R.id.wind_pfp_title_tv);
        TextView tobevipTv = view.findViewById(R.id.wind_pfp_tobevip_tv);
        View tobeVipLayout = view.findViewById(R.id.wind_pfp_tobevip_layout);

        // The VIP option is added only when isMan is false, that is for code 20004.
        if (!isMan) {
            tobeVipLayout.setVisibility(View.VISIBLE);
            tobeVipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParkApp.wxpaySource = 6;
                    // onActivityResult acts only on RefreshTempImgStatusCode, so the result of
                    // this request is not read here.
                    startActivityForResult(new Intent(mContext, VIPCenterActivity.class), 0x1234);
                    payDetailWindow.dismiss();
                }
            });
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("查看");
        stringBuilder.append(userNameTvApdFemale.getText());
        stringBuilder.append("的全部资料");
        // A contactType other than 1 or 2, such as -1, adds no suffix and leaves the VIP hint text
        // as the layout defines it.
        if (contactType == 1) {
            stringBuilder.append("和与她私聊");
            tobevipTv.setText("成为会员，免费私聊");
        } else if (contactType == 2) {
            tobevipTv.setText("");
            tobevipTv.setText("成为会员，免费查看");
        }
        titleTv.setText(stringBuilder);
        // Empties the builder so it can be reused for the price label.
        stringBuilder.delete(0, stringBuilder.length());

        stringBuilder.append("付费查看（￥");
        stringBuilder.append(amount);
        stringBuilder.append("）");
        moneyTv.setText(stringBuilder);
        // Closes this window and opens the payment-method window for the same price; payForWhat
        // still holds the contactType set by checkCanContact.
        moneyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDetailWindow.dismiss();
                showPayWindow(amount);
            }
        });

        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDetailWindow.dismiss();
            }
        });

        payDetailWindow.setFocusable(true);
        payDetailWindow.setOutsideTouchable(false);
        payDetailWindow.showAtLocation(apdOtherinfoRv, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        payDetailWindow.setAnimationStyle(R.style.PopupWindow);

        payDetailWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Toggles following: 1 sends 0 and 0 sends 1. On success is_collect becomes the sent value and
     * the like views are repainted; on failure the state stays as it was.
     */
    private void collectOrNot(final int isCollect) {
        UserApi userApi = new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class);
        // The token is read again here rather than taken from the token field.
        Observable<ResponseEntity<Object>> observable = userApi.followOrNot(Sp.getSp(mContext, "user").get("token"), uid, isCollect == 1 ? 0 : 1);
        RtHttp.with(mContext)
                .setObservable(observable)
                .setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<OtherInfoBean>>() {
                    @Override
                    public void onNext(ResponseEntity<OtherInfoBean> entity) {
                        // Derived from the captured argument, not the field, so a follow state of
                        // 0 becomes 1 after one successful request.
                        is_collect = isCollect == 1 ? 0 : 1;
                        refreshCollectIv();
                    }
                }));
    }

    /**
     * Menu with report, shield toggle and cancel; the shield label reflects is_block at the moment
     * the menu opens.
     */
    private void showMoreWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_tipoff_layout, null);
        final PopupWindow tipoffWind = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        View tipoffTv = view.findViewById(R.id.wind_tipoff_tv);
        TextView intoBlacklistTv = view.findViewById(R.id.wind_intoblacklist_tv);
        // 2 and 3 are the states that setIntoShield can undo, so only they show the cancel label.
        if (is_block == 2 || is_block == 3) {
            intoBlacklistTv.setText(R.string.cancle_shield);
        } else {
            intoBlacklistTv.setText(R.string.shield);
        }
        view.findViewById(R.id.wind_cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoffWind.dismiss();
            }
        });
        tipoffTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, TipOffActivity.class).putExtra("uid", uid));
                tipoffWind.dismiss();
            }
        });
        intoBlacklistTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换屏蔽状态
                setIntoShield();
                tipoffWind.dismiss();
            }
        });
        tipoffWind.setFocusable(true);
        tipoffWind.setOutsideTouchable(false);
        // Anchored to apdAgeTv only for its window token; gravity and zero offsets place the menu
        // at the bottom.
        tipoffWind.showAtLocation(apdAgeTv, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        tipoffWind.setAnimationStyle(R.style.PopupWindow);

        tipoffWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Sends shield 0 when is_block is 2 or 3, otherwise 1. On success it moves the local state: 0
     * to 2, 1 to 3, 2 to 0 and 3 to 1.
     */
    private void setIntoShield() {
        int shield;
        if (is_block == 2 || is_block == 3) {
            shield = 0;
        } else {
            shield = 1;
        }
        UserApi userApi = new Novate.NetworkApiBuilder(mContext)
                .build().getRetrofit().create(UserApi.class);
        Observable<ResponseEntity<Object>> observable = userApi.setIsShield(Sp.getSp(mContext, "user").get("token"), uid, shield);
        RtHttp.with(mContext)
                .setObservable(observable)
                .setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
                    @Override
                    public void onNext(ResponseEntity<Object> entity) {
                        // Example: at is_block 1 a tap sends 1, the state becomes 3 and the
                        // shared-shield text is built. From 2 it returns to 0 and only restores
                        // the content layout.
                        switch (is_block) {
                            case 0:
                                is_block = 2;
                                showShieldAndText();
                                break;
                            case 1:
                                is_block = 3;
                                showShieldAndText();
                                break;
                            case 2:
                                is_block = 0;
                             showContentLayout();
                                break;
                            case 3:
                                is_block = 1;
                                showShieldAndText();
                                break;
                        }
                    }
                }));
    }

    /**
     * Payment-method window for the given price. Alipay is preselected, WeChat is selectable, and
     * balance is disabled when userBalance is below the price.
     */
    private void showPayWindow(final String amount) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_pay_layout, null);
        final PopupWindow payWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        view.findViewById(R.id.window_pay_closeiv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWindow.dismiss();
            }
        });

        TextView amountTv = view.findViewById(R.id.window_payamout_tv);
        // amount is shown as text here and parsed further down, so it must be numeric.
        amountTv.setText("￥" + amount);

        RecyclerView payTypeRv = view.findViewById(R.id.window_paytype_rv);
        TextView payBtn = view.findViewById(R.id.window_pay_tv);

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payType is set below before the window shows, so it is never null when the
                // button is pressed. The channel number sent is 1, 2 or 3 for Alipay, WeChat and
                // balance.
                switch (payType) {
                    case ALIPAY:
                        if (payForWhat == 3) {
                            getUnlockPayParams(1);
                        } else {
                            getPayParams(1);
                        }
                        payWindow.dismiss();
                        break;
                    case WECHATPAY:
                        if (payForWhat == 3) {
                            getUnlockPayParams(2);
                        } else {
                            getPayParams(2);
                        }
                        payWindow.dismiss();
                        break;
                    case BALANCEPAY:
                        if (payForWhat == 3) {
                            getUnlockPayParams(3);
                        } else {
                            getPayParams(3);
                        }
                        payWindow.dismiss();
                        break;
                }
            }
        });

        // Rebuilt on every open, so availability follows the current userBalance.
        final List<VipPayTypeBean> payTypeBeans = new ArrayList<>();
        VipPayTypeBean alipayModel = new VipPayTypeBean(1, "支付宝支付", true, true);
        payType = PayType.ALIPAY;
        VipPayTypeBean wechatModel = new VipPayTypeBean(2, "微信支付", false, true);
        VipPayTypeBean balancePayBean;
        // Example: a balance of 5.0 against the price "9.9" builds the balance option as
        // unavailable.
        if (userBalance < Double.parseDouble(amount)) {
            balancePayBean = new VipPayTypeBean(3, "余额支付", false, false);
        } else {
            balancePayBean = new VipPayTypeBean(3, "余额支付", false, true);
        }
        payTypeBeans.add(alipayModel);
        payTypeBeans.add(wechatModel);
        payTypeBeans.add(balancePayBean);
        final MakevipPayTypeAdapter payTypeAdapter = new MakevipPayTypeAdapter(payTypeBeans);
        payTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VipPayTypeBean vipPayTypeBean = payTypeBeans.get(position);
                // Taps on an unavailable option are ignored and leave the previous selection in
                // place.
                if (!vipPayTypeBean.isIsavailable()) {
                    return;
                }
                for (VipPayTypeBean payTypeBean : payTypeBeans) {
                    payTypeBean.setIscheck(false);
                }
                vipPayTypeBean.setIscheck(true);
                payTypeAdapter.notifyDataSetChanged();

                // Positions follow the order of payTypeBeans: 0 Alipay, 1 WeChat, 2 balance.
                switch (position) {
                    case 0:
                        payType = PayType.ALIPAY;
                        break;
                    case 1:
                        payType = PayType.WECHATPAY;
                        break;
                    case 2:
                        payType = PayType.BALANCEPAY;
                        break;
                }
            }
        });

        payTypeRv.setLayoutManager(new LinearLayoutManager(mContext));
        payTypeRv.setAdapter(payTypeAdapter);

        payWindow.setFocusable(true);
        payWindow.setOutsideTouchable(false);
        payWindow.showAtLocation(apdAgeTv, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        payWindow.setAnimationStyle(R.style.PopupWindow);

        payWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /** Hands WeChat's order (a reply's data) to WeChat. */
    private void sendWxPay(JSONObject data) {
        // The source is set before WeChat is launched, so wxpayresult on this page acts on the
        // resulting WXPayEvent.
        ParkApp.wxpaySource = 4;
        Utils.wxPay(mContext, data);
    }

    /**
     * Pays to unlock the album of userId, the id parsed from the profile JSON. On code 0, Alipay's
     * data is the order string handed to aliPay, WeChat's is mapped to WXPay and sent to WeChat,
     * and balance payment unlocks immediately. Code
     * -110 sends the user back to login.
     */
    private void getUnlockPayParams(int payChannel) {
        UserApi userApi = new Novate.NetworkApiBuilder(this)
                .build().getRetrofit().create(UserApi.class);
        // Uses userId from the profile JSON, not uid from the intent.
        Observable<ResponseBody> observable = userApi.unlockAlbum(token, userId, payChannel);
        RtHttp.with(this)
                .setShowWaitingDialog(true)
                .setObservable(observable)
                .subscriber(new IrregularSubscriber(new SubscriberOnNextListener<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String s = new String(responseBody.bytes());
                            JSONObject jsonObject = new JSONObject(s);

                            int code = jsonObject.getInt("code");
                            // Codes other than -110 and 0 are ignored, as are read and JSON
                            // errors.
                            switch (code) {
                                case -110:
                                    Sp.getSp(mContext, "user").clear();
                                    Intent intent = new Intent(mContext, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    break;
                                case 0:
                                    //支付宝的data为订单信息
                                    switch (payType) {
                                        case ALIPAY:
                                            String orderId = jsonObject.getString("data");
                                            aliPay(orderId);
                                            break;
                                        case WECHATPAY:
                                            // wxpayresult unlocks when payForWhat is 3.
                                            sendWxPay(jsonObject.getJSONObject("data"));
                                            break;
                                        case BALANCEPAY:
                                            //余额支付，直接解锁
                                            apdAlbumlockedLayout.setVisibility(View.GONE);
                                            break;
                                    }
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * Pays the contact fee for userId on the chosen channel. On code 0, Alipay's data is an order
     * string and WeChat's is a JSON object; a balance payment is applied immediately; -110 logs
     * out.
     */
    private void getPayParams(int payChannel) {
        UserApi userApi = new Novate.NetworkApiBuilder(this)
                .build().getRetrofit().create(UserApi.class);
        // The request carries no contact type; the type stays in payForWhat for after payment.
        Observable<ResponseBody> observable = userApi.payContactFee(token, userId, payChannel);
        RtHttp.with(this)
                .setShowWaitingDialog(true)
                .setObservable(observable)
                .subscriber(new IrregularSubscriber(new SubscriberOnNextListener<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String s = new String(responseBody.bytes());
                            JSONObject jsonObject = new JSONObject(s);

                            int code = jsonObject.getInt("code");
                            switch (code) {
                                case -110:
                                    Sp.getSp(mContext, "user").clear();
                                    Intent intent = new Intent(mContext, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    break;
                                case 0:
                                    //支付宝的data为订单信息
                                    switch (payType) {
                                        case ALIPAY:
                                            String orderId = jsonObject.getString("data");
                                            aliPay(orderId);
                                            break;
                                        case WECHATPAY:
                                            sendWxPay(jsonObject.getJSONObject("data"));
                                            break;
                                        // A balance payment is already settled in this reply, so
                                        // the page updates straight away using payForWhat.
                                        case BALANCEPAY:
                                            //余额支付，直接刷新状态
                                            if (payForWhat == 3) {
                                                apdAlbumlockedLayout.setVisibility(View.GONE);
                                            } else {
                                                checkCanContact(payForWhat);
                                            }
                                            break;
                                    }
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread, and the result
     * map is posted to mHandler on the main thread.
     */
    private void aliPay(final String orderId) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // mContext is this activity, which PayTask needs for its payment UI.
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(orderId, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Delivered with what SDK_PAY_FLAG so mHandler picks the Alipay branch.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Prefixes the current time in milliseconds with the type, for example "webpage" plus the
     * millis; a null type gives only the millis.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes the bitmap as PNG, where the quality value has no effect, and optionally recycles it
     * once the bytes are written.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Share popup with friend and moments options; it reassigns popupWindow, which wxpicHandler
     * dismisses after sending.
     */
    private void showSharePopupWindow(final String url) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_share_layout, null);
        popupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        String[] names = new String[]{"微信好友", "朋友圈", "QQ好友", "新浪微博"};
        Integer[] icons = new Integer[]{R.drawable.ic_share_wechat, R.drawable.ic_share_wechatf, R.drawable.ic_share_qq, R.drawable.ic_share_sina};
        final List<ShareBean> list = new ArrayList<>();
        // Only the first two names and icons are used, so the grid shows two items at positions 0
        // and 1.
        for (int i = 0; i < 2; i++) {
            list.add(new ShareBean(names[i], icons[i]));
        }
        view.findViewById(R.id.window_share_cancletv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        RecyclerView shareRV = view.findViewById(R.id.window_share_rv);
        final ShareItemAdapter adapter = new ShareItemAdapter(list);
        shareRV.setLayoutManager(new GridLayoutManager(mContext, 2));
        shareRV.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, final int position) {
                // Positions 0 and 1 download the icon off the main thread, since network access on
                // the main thread is not allowed.
                switch (position) {
                    case 0:
                    case 1: {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                Bitmap do_in_backgroud = null;
                                // A download or decode failure leaves the bitmap null, and the
                                // thread returns without posting anything.
                                try (InputStream in = new URL(icon_url).openStream()) {
                                    do_in_backgroud = BitmapFactory.decodeStream(in);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (do_in_backgroud == null) {
                                    return;
                                }
                                // Scaled to 60 by 60 for the share thumbnail; the full-size bitmap
                                // is recycled right after.
                                Bitmap result = Bitmap.createScaledBitmap(do_in_backgroud, 60, 60, true);
                                do_in_backgroud.recycle();
                                Message message = Message.obtain();
                                message.obj = result;
                                Bundle bundle = new Bundle();
                                bundle.putInt("pos", position);
                                bundle.putString("url", url);

                                message.setData(bundle);
                                // Carries the position and link URL in the bundle; wxpicHandler
                                // rejects the message if either is missing.
                                wxpicHandler.sendMessage(message);
                            }
                        }.start();
                        break;
                    }
                    case 3: {
                        popupWindow.dismiss();
                        break;
                    }
                }
            }
        });

        // Same bottom-pinned, dimming presentation as the other popups; the dismiss listener
        // restores full window alpha.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(apdAgeTv, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        popupWindow.setAnimationStyle(R.style.PopupWindow);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }
}
