/*
 * Shows the signed-in user's profile centre: it fetches user data from the server, fills the
 * profile, album, rating-tag, balance and counter views, and opens the related screens on tap. The
 * gender passed to newInstance decides what is shown. Value 1 gets the VIP and popularity
 * controls, and value 2 gets the certification block and the red-packet entry. selectImageList is
 * the one album list that the server responses, the picker results and the edit screens all
 * rewrite before handing it to the grid adapter. Adding photos takes three steps: get a cached
 * Qiniu upload token, upload every picked file to Qiniu, then commit the returned keys to the
 * server once all of them succeed. The avatar follows the same token-then-upload path and ends in
 * updateAvator. Sharing fetches a download URL, then sends a WeChat webpage request through a
 * handler on the thread that built the fragment.
 */
package com.mimevo.icecity.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.CustviewholderUserImgAdapter;
import com.mimevo.icecity.adapter.ShareItemAdapter;
import com.mimevo.icecity.adapter.UsertagAdapter;
import com.mimevo.icecity.aty.CertCenterActivity;
import com.mimevo.icecity.aty.EditPersonInfoActivity;
import com.mimevo.icecity.aty.InviteUrlActivity;
import com.mimevo.icecity.aty.LoginActivity;
import com.mimevo.icecity.aty.MyFavoriteActivity;
import com.mimevo.icecity.aty.MyPocketActivity;
import com.mimevo.icecity.aty.ParkApp;
import com.mimevo.icecity.aty.SetFeeAlbumActivity;
import com.mimevo.icecity.aty.SetFireAlbumActivity;
import com.mimevo.icecity.aty.SettingActivity;
import com.mimevo.icecity.aty.VIPCenterActivity;
import com.mimevo.icecity.bean.ShareBean;
import com.mimevo.icecity.bean.UserAlbumBean;
import com.mimevo.icecity.bean.UserCenterBean;
import com.mimevo.icecity.bean.event.BalanceEvent;
import com.mimevo.icecity.bean.event.WXPayEvent;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.AppUser;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.GlideHelper;
import com.mimevo.icecity.util.GlideImageLoader;
import com.mimevo.icecity.util.SelectDialog;
import com.mimevo.icecity.util.Sp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;

/**
 * Registers itself as the album adapter's click listener, so taps on photo cells and on the add
 * cell come back to onItemClick.
 */
public class UserFragment extends Fragment implements CustviewholderUserImgAdapter.OnRecyclerViewItemClickListener {
    /**
     * Argument key that carries the gender int into onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument key for a second string argument. It is read into mParam2 but no code here uses
     * that value.
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request codes below must stay distinct, because onActivityResult tells the flows apart by
     * requestCode alone. The literal codes 10242 and 10244 used further down share the same space.
     */
    private static final int REQUEST_CODE_SELEC_AVATOR = 10086;
    private static final int REQUEST_OPEN_VIP = 10088;
    /**
     * 更新用户资料请求码
     */
    private static final int REQUEST_UPDATE_USERINFO = 10087;
    /**
     * 跳转到钱包界面的请求码
     */
    private static final int REQUEST_TO_WALLET = 10089;
    /**
     * upload_type values for getUploadToken, which runs the matching upload once the token
     * arrives. Any other value, such as 0, only caches the token.
     */
    private static final int UPLOAD_ALBUM = 1;
    private static final int UPLOAD_AVATOR = 2;
    /**
     * onItemClick treats a reported position of -1 as the add cell rather than as an index into
     * the album.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Album picks use this code, and onActivityResult accepts it only together with
     * ImagePicker.RESULT_CODE_ITEMS.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Preview results are accepted only together with ImagePicker.RESULT_CODE_BACK, and they
     * replace the whole album list.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;

    /**
     * ButterKnife fills these views in onCreateView, and they stay usable only until
     * unbinder.unbind() in onDestroyView.
     */
    @BindView(R.id.upload_hint_layout)
    LinearLayout uploadHintLayout;
    @BindView(R.id.user_avator_iv)
    CircleImageView userAvatorIv;

    @BindView(R.id.user_name_tv)
    TextView userNameTv;
    @BindView(R.id.user_cert_iv)
    ImageView userCertIv;
    @BindView(R.id.user_cert_tv)
    TextView userCertTv;
    @BindView(R.id.user_cert_rightnow_tv)
    TextView userCertRightnowTv;
    @BindView(R.id.user_cert_layout)
    LinearLayout userCertLayout;
    @BindView(R.id.user_city_tv)
    TextView userCityTv;
    @BindView(R.id.user_age_tv)
    TextView userAgeTv;
    @BindView(R.id.user_job_tv)
    TextView userJobTv;
    @BindView(R.id.user_intro_tv)
    TextView userIntroTv;
    @BindView(R.id.user_dateregion_tv)
    TextView userDateregionTv;
    @BindView(R.id.user_comment_rv)
    RecyclerView userCommentRv;
    @BindView(R.id.user_evaluate_parentlayout)
    LinearLayout userEvaluateParentlayout;
    @BindView(R.id.user_vip_layout)
    LinearLayout userVipLayout;
    @BindView(R.id.user_like_layout)
    LinearLayout userLikeLayout;
    @BindView(R.id.user_share_layout)
    LinearLayout userShareLayout;
    @BindView(R.id.user_money_tv)
    TextView userMoneyTv;
    @BindView(R.id.user_visitorcount_tv)
    TextView userVisitorcountTv;
    @BindView(R.id.user_firecount_tv)
    TextView userFirecountTv;
    @BindView(R.id.user_resetfire_tv)
    TextView userResetfireTv;
    @BindView(R.id.user_setredpacket_tv)
    TextView userSetredpacketTv;
    @BindView(R.id.user_upload_pic)
    ImageView userUploadPic;
    @BindView(R.id.user_uploadhint_tv)
    TextView userUploadhintTv;
    @BindView(R.id.user_album_rv)
    RecyclerView userAlbumRv;
    @BindView(R.id.user_vip_iv)
    ImageView userVipIv;
    @BindView(R.id.user_male_vipstatus_layout)
    LinearLayout userMaleVipstatusLayout;
    @BindView(R.id.user_vip_tv)
    TextView userVipTv;
    @BindView(R.id.user_risehot_tv)
    TextView userRisehotTv;
    /**
     * Read from the arguments. It stays 0 when no arguments were set, and then neither the male
     * nor the female text and visibility changes are applied.
     */
    private int mGender;
    private String mParam2;

    /**
     * Set to the host activity in onCreateView. Every network builder, dialog and intent in this
     * class uses it.
     */
    private Context mContext;
    /**
     * Built over selectImageList with a cap of maxImgCount. The code refreshes it by calling
     * setImages with that same list after each change.
     */
    private CustviewholderUserImgAdapter adapter;
    Unbinder unbinder;
    /**
     * Session token from the "user" preferences. getUploadToken sends the user to login when it is
     * null.
     */
    private String token;
    /**
     * Always assigned a new ArrayList in onCreateView, which is what makes the
     * (ArrayList<ImageItem>) casts in the intent extras succeed.
     */
    private List<ImageItem> selectImageList;
    private PopupWindow popupWindow;
    /**
     * Stays empty until the first getUploadToken response. Both upload paths check it and fetch it
     * first when it is missing.
     */
    private String uploadToken;
    /**
     * Created in onActivityResult just before an album upload starts. It is dismissed by
     * commitPics on success or by the upload failure branch.
     */
    private MaterialDialog progressDialog;

    public UserFragment() {
    }

    /**
     * Factory that keeps the gender and second parameter in the arguments bundle, so they come
     * back when the system recreates the fragment.
     */
    public static UserFragment newInstance(int gender, String param2) {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, gender);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: gender 0 and a null second parameter.
        if (getArguments() != null) {
            mGender = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        // Views bound here are unbound in onDestroyView, so every view access must happen between
        // the two.
        unbinder = ButterKnife.bind(this, view);
        mContext = getActivity();
        // Registering here pairs with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        // Read once per view creation. A later login is not picked up until the view is created
        // again.
        token = Sp.getSp(mContext, "user").get("token");
        // Gender 1 only changes the hint text. Gender 2 also hides the VIP entry.
        if (mGender == 1) {
            userUploadhintTv.setText("照片可以让女士对约会更有安全感");
        } else if (mGender == 2) {//女用户不显示会员入口
            userUploadhintTv.setText("有照片才能吸引男士哦");
            userVipLayout.setVisibility(View.GONE);
        }
        // The red-packet option is visible only for gender 2. Every other value, including 0,
        // hides it.
        userSetredpacketTv.setVisibility(mGender == 2 ? View.VISIBLE : View.GONE);//只有女用户可以设置红包照片
        // Type 0 only caches the Qiniu token, so a later upload can start without a round trip.
        getUploadToken(token, 0); //获取七牛Token
        // Sets the shared picker defaults before any picker screen is opened from this fragment.
        initImagePicker();
        selectImageList = new ArrayList<>();
        // maxImgCount is a field initializer, so it already holds 40 here even though it is
        // declared further down the class.
        adapter = new CustviewholderUserImgAdapter(mContext, selectImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        // The album grid shows four columns.
        userAlbumRv.setLayoutManager(new GridLayoutManager(mContext, 4));
        userAlbumRv.setAdapter(adapter);
        // The first load shows a waiting dialog. Refreshes triggered by events pass false.
        getUserInfo(true);
        return view;
    }

    /**
     * Called on the main thread after a WeChat payment event. It refetches the profile without a
     * dialog, so VIP state and balance update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxpayresult(WXPayEvent event) {
        getUserInfo(false);
    }

    /**
     * 用户余额更新通知事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void balanceRefresh(BalanceEvent event) {
        // The event's double is concatenated as is, so a balance of 10 shows as "10.0元", while
        // getUserInfo shows the server's own balance string.
        double balance = event.getBalance();
        userMoneyTv.setText(balance + "元");
    }

    /**
     * Builds a fresh Retrofit UserApi call for every request and hands it to RtHttp. The
     * subscriber below runs only on a successful response, and it rewrites nearly every profile
     * view.
     */
    private void getUserInfo(boolean showWaitingDialog) {
        Observable<ResponseEntity<UserCenterBean>> observable = new Novate.NetworkApiBuilder(mContext)
                .build().getRetrofit().create(UserApi.class).getUserCenter(token);
        RtHttp.with(mContext).setObservable(observable)
                .setShowWaitingDialog(showWaitingDialog).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<UserCenterBean>>() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onNext(ResponseEntity<UserCenterBean> entity) {
                UserCenterBean data = entity.getData();
                // A null data payload leaves every view as it was.
                if (data != null) {

                    GlideHelper.setDefaultAvatorImage(mContext, data.getHead(), userAvatorIv);
                    userNameTv.setText(data.getNickname());
                    // VIP state, expiry and the popularity button apply only to gender 1. Every
                    // other value takes the certification branch.
                    if (mGender == 1) {//男用户才显示VIP以及提升人气，
                        if (data.getIs_vip() == 1) {//VIP
                            userVipIv.setVisibility(View.VISIBLE);
                            userMaleVipstatusLayout.setVisibility(View.GONE);
                            // Expiry is in seconds and Date takes milliseconds. The L suffix keeps
                            // the multiplication in long arithmetic. It is formatted in the
                            // device's default time zone.
                            String expire_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(data.getVip_expire_time() * 1000L));
                            userVipTv.setText("到期时间" + expire_date);
                            userRisehotTv.setVisibility(View.GONE);
                        } else {
                            userVipIv.setVisibility(View.GONE);
                            userMaleVipstatusLayout.setVisibility(View.VISIBLE);
                            userRisehotTv.setVisibility(View.VISIBLE);
                            userVipTv.setText("升级会员尊享约会特权");
                        }
                    } else {//女显示认证
                        // state 1 means approved and shows "update certification". state 2 means
                        // pending review. Any other value is treated as not yet certified.
                        userCertLayout.setVisibility(View.VISIBLE);
                        // Approved users have the popularity button hidden. The other two states
                        // show it.
                        if (data.getState() == 1) {//已通过
                            userCertIv.setImageResource(R.drawable.ic_newvideo);
                            userCertTv.setText(getString(R.string.user_has_cert));
                            userCertTv.setTextColor(getResources().getColor(R.color.blue_4494f9));
                            userCertRightnowTv.setVisibility(View.VISIBLE);
                            userCertRightnowTv.setTextColor(getResources().getColor(R.color.blue_4494f9));
                            userCertRightnowTv.setBackground(getResources().getDrawable(R.drawable.shape_4blue4494));
                            userCertRightnowTv.setText("更新认证");
                            userRisehotTv.setVisibility(View.GONE);
                        } else if (data.getState() == 2) {//待审核
                            userCertIv.setImageResource(R.drawable.ic_newgrayvideo);
                            userCertTv.setText("正在审核中，请耐心等待");
                            userCertTv.setTextColor(getResources().getColor(R.color.white_70p));
                            userCertRightnowTv.setVisibility(View.VISIBLE);
                            userCertRightnowTv.setTextColor(getResources().getColor(R.color.white_70p));
                            userCertRightnowTv.setBackground(getResources().getDrawable(R.drawable.shape_4whitestroke));
                            userCertRightnowTv.setText("查看状态");
                            userRisehotTv.setVisibility(View.VISIBLE);
                        } else {//待认证
                            userCertIv.setImageResource(R.drawable.ic_newgrayvideo);
                            userCertTv.setText(getString(R.string.user_cert_hint));
                            userCertTv.setTextColor(getResources().getColor(R.color.orange_f76200));
                            userCertRightnowTv.setVisibility(View.VISIBLE);
                            userRisehotTv.setVisibility(View.VISIBLE);
                        }
                    }

                    String last_login_city = data.getLast_login_city();
                    // A null or empty city hides the view. A non-empty one only sets the text.
                    if (TextUtils.isEmpty(last_login_city)) {
                        userCityTv.setVisibility(View.GONE);
                    } else {
                        userCityTv.setText(last_login_city);
                    }

                    // One buffer is reused for each composed label. It is emptied before each new
                    // label, so earlier text never leaks into the next one.
                    StringBuffer sb = new StringBuffer();
                    sb.append(data.getAge());
                    sb.append("岁");
                    userAgeTv.setText(sb);
                    userJobTv.setText(data.getJob());
                    userIntroTv.setText(data.getIntro());
                    sb.delete(0, sb.length());
                    String regionstr = data.getDate_range();
                    sb.append("约会范围：");
                    sb.append(regionstr);
                    userDateregionTv.setText(sb);
                    //相册
                    selectImageList.clear();
                    List<UserCenterBean.UserAlbumsListBean> user_albums_list = data.getUser_albums_list();
                    if (user_albums_list != null && user_albums_list.size() > 0) {
                        for (UserCenterBean.UserAlbumsListBean albumsListBean : user_albums_list) {
                            ImageItem item = new ImageItem();
                            item.id = albumsListBean.getId();
                            // A photo counts as paid unless is_free is exactly 1, and as
                            // burn-after-reading only when type is 1.
                            item.isFee = albumsListBean.getIs_free() != 1;
                            item.isFire = albumsListBean.getType() == 1;
                            item.imgsrc = albumsListBean.getImg_src();
                            item.thumbsrc = albumsListBean.getThumb_img_src();
                            // path is set to the remote image URL, because picker-based screens
                            // load images from path.
                            item.path = albumsListBean.getImg_src();
                            selectImageList.add(item);
                        }
                        // The upload hint is hidden only when the server returns at least one
                        // photo.
                        uploadHintLayout.setVisibility(View.GONE);
                        userAlbumRv.setVisibility(View.VISIBLE);
                    }
                    // Called even with an empty list, so the grid is cleared when the album is
                    // empty.
                    adapter.setImages(selectImageList);
                    //评价
                    List<UserCenterBean.EvaluateListBean> evaluate_list = data.getEvaluate_list();
                    // The ratings section appears only when at least one tag exists. It is not
                    // hidden again on a later empty response.
                    if (evaluate_list != null && evaluate_list.size() > 0) {
                        userEvaluateParentlayout.setVisibility(View.VISIBLE);
                        initTaglist(evaluate_list);
                    }
                    // Empties the buffer so the balance label starts clean.
                    sb.replace(0, sb.length(), "");
                    sb.append(data.getBalance());
                    sb.append("元");
                    userMoneyTv.setText(sb);
                    sb.replace(0, sb.length(), "");
                    sb.append("有");
                    sb.append(data.getUser_visitor_count());
                    sb.append("个人看过你");
                    userVisitorcountTv.setText(sb);
                    sb.replace(0, sb.length(), "");
                    sb.append("已经有").append(data.getView_albums_count()).append("个人焚毁了你的照片");
                    userFirecountTv.setText(sb);
                    // The server's balance string is parsed after the labels are set. A
                    // non-numeric value would throw NumberFormatException at this point. The
                    // parsed amount is cached in the AppUser singleton.
                    double balance = Double.parseDouble(data.getBalance());
                    AppUser.getInstance().setBalance(balance);
                }
            }
        }));
    }

    /**
     * 初始化评价标签
     *
     * @param evaluateList
     */
    private void initTaglist(List<UserCenterBean.EvaluateListBean> evaluateList) {
        // 创建构造器
        FlexboxLayoutManager manager = new FlexboxLayoutManager(mContext);
        // Tags flow left to right in rows and wrap onto new lines instead of scrolling sideways.
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        userCommentRv.setLayoutManager(manager);
        // A new adapter is made on every refresh, so the tag list always matches the latest
        // response.
        UsertagAdapter usertagAdapter = new UsertagAdapter(evaluateList);
        userCommentRv.setAdapter(usertagAdapter);
    }

    /**
     * Total album capacity. Each picker opening allows 40 minus the current album size, so 12
     * existing photos leave 28 picks.
     */
    private int maxImgCount = 40;

    /**
     * ImagePicker is a process-wide singleton, so these values stay until something changes them.
     * Multi-select with no crop suits album picks. The 800-pixel focus frame and 1000-pixel output
     * apply only when the avatar path turns cropping on.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(true);
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(maxImgCount);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * Unregisters from EventBus before unbinding views, so no event handler touches a view after
     * it is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //注销eventbus
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Routes every bound tap to a screen, dialog or request. Most branches swap in no_anim so the
     * new screen appears without a transition.
     */
    @OnClick({R.id.toolbar_setting_iv, R.id.user_avator_iv, R.id.user_cert_layout, R.id.user_wallet_layout, R.id.user_invite_layout, R.id.user_like_layout, R.id.user_privacyset_layout, R.id.user_upload_pic, R.id.user_risehot_tv, R.id.user_resetfire_tv, R.id.user_share_layout, R.id.user_personinfo_layout, R.id.user_vip_iv, R.id.user_vip_layout, R.id.user_male_vipstatus_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_setting_iv:
                startActivity(new Intent(mContext, SettingActivity.class));
                // overridePendingTransition must follow startActivity to apply to that launch.
                getActivity().overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
            case R.id.user_cert_layout:
                startActivity(new Intent(mContext, CertCenterActivity.class));
                getActivity().overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
            case R.id.user_vip_iv://会员
            case R.id.user_vip_layout:
            case R.id.user_male_vipstatus_layout:
                // Writes 3 into the shared static ParkApp.wxpaySource before opening the VIP
                // screen. The popularity branch for gender 1 writes the same value.
                ParkApp.wxpaySource = 3;
                startActivityForResult(new Intent(mContext, VIPCenterActivity.class), REQUEST_OPEN_VIP);
                getActivity().overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
            case R.id.user_wallet_layout://钱包
                // The wallet screen is opened for a result, and RESULT_OK makes onActivityResult
                // refetch the profile.
                startActivityForResult(new Intent(mContext, MyPocketActivity.class), REQUEST_TO_WALLET);
                getActivity().overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
            case R.id.user_avator_iv:
                // The avatar is a single cropped image, so the shared picker is switched to single
                // mode with crop before launch.
                Intent intent = new Intent(mContext, ImageGridActivity.class);
                // ImagePicker is a process-wide singleton, so the album picks set multi mode and
                // no crop again before they open it.
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(true);
                startActivityForResult(intent, REQUEST_CODE_SELEC_AVATOR);
                getActivity().overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
            case R.id.user_invite_layout:
                startActivity(new Intent(mContext, InviteUrlActivity.class));
                getActivity().overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
            case R.id.user_like_layout:
                startActivity(new Intent(mContext, MyFavoriteActivity.class));
                getActivity().overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
            case R.id.user_personinfo_layout:
                // Passes the current album and a boolean "sex" that is false for gender 1 and true
                // for any other value. RESULT_OK brings a profile refetch.
                startActivityForResult(new Intent(mContext, EditPersonInfoActivity.class).putExtra("data", (ArrayList<ImageItem>) selectImageList).putExtra("sex", mGender == 1 ? false : true), REQUEST_UPDATE_USERINFO);
                getActivity().overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
            case R.id.user_privacyset_layout:
                startActivity(new Intent(mContext, SettingActivity.class));
                getActivity().overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
            case R.id.user_resetfire_tv://一键恢复
                // The reset request is sent only after the confirmation dialog.
                showTipDialog();
                break;
            case R.id.user_risehot_tv://提升人气
                // Gender 1 goes to the VIP screen and gender 2 gets the certification prompt.
                // Other values do nothing.
                if (mGender == 1) {//vip
                    ParkApp.wxpaySource = 3;
                    startActivityForResult(new Intent(mContext, VIPCenterActivity.class), REQUEST_OPEN_VIP);
                } else if (mGender == 2) {//认证
                    showAuthDialog();
                }
                break;
            case R.id.user_upload_pic:
                // Restores the album picker mode that the avatar branch may have changed, and
                // limits picks to the free slots.
                ImagePicker.getInstance().setMultiMode(true);
                ImagePicker.getInstance().setCrop(false);
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selectImageList.size());
                startActivityForResult(new Intent(mContext, ImageGridActivity.class), REQUEST_CODE_SELECT);
                getActivity().overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
            case R.id.user_share_layout://分享
                // The share sheet opens only after the server returns the download URL.
                getDownloadurl();
                break;
            case R.id.user_setredpacket_tv://设置红包照片
                // The request code 10244 pairs with result 10245, and onActivityResult replaces
                // the album with the returned list.
                startActivityForResult(new Intent(mContext, SetFeeAlbumActivity.class).putExtra("data", (ArrayList<ImageItem>) selectImageList), 10244);
                break;
        }
    }

    /**
     * Fetches the share URL and passes it straight to the popup. If the request fails, no popup
     * opens.
     */
    private void getDownloadurl() {
        Observable<ResponseEntity<String>> observable = new Novate.NetworkApiBuilder(mContext)
                .build().getRetrofit().create(UserApi.class).getDownloadUrl(token);
        RtHttp.with(mContext).setObservable(observable).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<String>>() {
            @Override
            public void onNext(ResponseEntity<String> entity) {
                String downloadUrl = entity.getData();
                showSharePopupWindow(downloadUrl);
            }
        }));
    }

    /**
     * Confirmation for female users before certification. Only the positive button opens the
     * certification centre.
     */
    private void showAuthDialog() {
        new MaterialDialog.Builder(mContext)
                .title("认证提示")
                .titleGravity(GravityEnum.CENTER)
                .content("通过官方视频真人认证获\n" + "得推荐，提升人气")
                .contentGravity(GravityEnum.CENTER)
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText("立即认证")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startActivity(new Intent(mContext, CertCenterActivity.class));
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Confirms that every burned photo becomes viewable again before resetFire is sent.
     */
    private void showTipDialog() {
        new MaterialDialog.Builder(mContext)
                .content("恢复后所有人可再次查看您的阅后即焚照片")
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText("一键恢复")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The dialog closes before the request starts, so the waiting dialog from
                        // resetFire is the only one on screen.
                        dialog.dismiss();
                        resetFire();
                    }
                })
                .show();
    }

    /**
     * Sends the burn reset with a waiting dialog. On success it sets the burn counter to zero
     * locally rather than refetching the profile.
     */
    private void resetFire() {
        Observable<ResponseEntity<Object>> resetFirePic = new Novate.NetworkApiBuilder(mContext)
                .build().getRetrofit().create(UserApi.class).resetFirePic(token);
        RtHttp.with(mContext).setObservable(resetFirePic).setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
                    @Override
                    public void onNext(ResponseEntity<Object> entity) {
                        userFirecountTv.setText("已经有0个人焚毁了你的照片");
                    }
                }));
    }

    /**
     * Shows the chooser only while the activity is not finishing. The dialog is returned either
     * way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener itemsOnClick, List<String> list) {
        SelectDialog dialog = new SelectDialog(getActivity(), R.style.transparentFrameWindowStyle,
                itemsOnClick, list);
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Position -1 opens a camera-or-gallery chooser. Any other position opens the album viewer at
     * that photo.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (position == IMAGE_ITEM_ADD) {
            List<String> names = new ArrayList<>();
            names.add("拍照");
            names.add("相册");
            showDialog(new SelectDialog.SelectDialogListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0: // 直接调起相机
                            //打开选择,本次允许选择的数量
                            ImagePicker.getInstance().setMultiMode(true);
                            ImagePicker.getInstance().setCrop(false);
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selectImageList.size());
                            Intent intent = new Intent(mContext, ImageGridActivity.class);
                            // With this extra the picker opens the camera directly instead of the
                            // grid. Results still arrive under REQUEST_CODE_SELECT.
                            intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                            startActivityForResult(intent, REQUEST_CODE_SELECT);
                            break;
                        case 1:
                            ImagePicker.getInstance().setMultiMode(true);
                            ImagePicker.getInstance().setCrop(false);
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selectImageList.size());
                            Intent intent1 = new Intent(mContext, ImageGridActivity.class);
                            startActivityForResult(intent1, REQUEST_CODE_SELECT);
                            break;
                        default:
                            break;
                    }
                }
            }, names);
        } else {
            //跳转至相片预览，
            Intent intent = new Intent(mContext, SetFireAlbumActivity.class);
            // Only gender 2 gets the "red" flag, which turns on the red-packet options in the
            // viewer.
            if (mGender == 2) {
                intent.putExtra("red", true);
            }
            // The adapter's list is passed with the tapped index. Request 10242 pairs with result
            // 10243 below.
            intent.putExtra("data", (ArrayList<ImageItem>) adapter.getImages())
                    .putExtra("pos", position);
            startActivityForResult(intent, 10242);
        }
    }

    /**
     * Holds the latest picker result in a field, because a deferred upload started from the
     * getUploadToken callback reads it there.
     */
    ArrayList<ImageItem> images = null;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // Only album picks lead here. The avatar pick is handled by the next check under the
            // same result code.
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    uploadHintLayout.setVisibility(View.GONE);
                    userAlbumRv.setVisibility(View.VISIBLE);
                    // This indeterminate dialog stays up across the whole upload. commitPics
                    // dismisses it once the server returns the new album entries, a failed
                    // upload at once.
                    progressDialog = new MaterialDialog.Builder(mContext)
                            .backgroundColor(getResources().getColor(R.color.tip_dialog_bg))
                            .title("上传相册中...")
                            .content("请稍等...")
                            .progress(true, 0)
                            .progressIndeterminateStyle(false)
                            .show();

                    // Without a cached token the upload starts from the token callback. With one
                    // it starts at once.
                    if (TextUtils.isEmpty(uploadToken)) {
                        getUploadToken(token, UPLOAD_ALBUM);
                    } else {
                        uploadPIc(images);
                    }
                }
            }
            if (data != null && requestCode == REQUEST_CODE_SELEC_AVATOR) {
                ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (imageItems != null && imageItems.size() > 0) {
                    // Saved to a field, because both a deferred token callback and updateAvator's
                    // success handler need the local file path.
                    localAvatorPath = imageItems.get(0).path;
                    if (!TextUtils.isEmpty(uploadToken)) {
                        uploadAvatortoQN(localAvatorPath);
                    } else {
                        getUploadToken(token, UPLOAD_AVATOR);
                    }
                } else {
                    Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            // A preview result replaces the album with whatever the preview kept, so deletions
            // made there appear here.
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    selectImageList.clear();
                    selectImageList.addAll(images);
                    // If the preview removed every photo, the upload hint comes back and the grid
                    // is hidden.
                    if (images.size() == 0) {
                        uploadHintLayout.setVisibility(View.VISIBLE);
                        userAlbumRv.setVisibility(View.GONE);
                    } else {
                        adapter.setImages(selectImageList);
                    }
                }
            }
        }else if (requestCode == 10242 && resultCode == 10243){//更新完列表返回
            if (data != null) {
                ArrayList<ImageItem> imageItems = data.getParcelableArrayListExtra("newdata");
                selectImageList.clear();
                selectImageList.addAll(imageItems);
                adapter.setImages(selectImageList);
            }
        }else if (requestCode == 10244 && resultCode == 10245){//焚毁更新列表返回
            if (data != null) {
                ArrayList<ImageItem> imageItems = data.getParcelableArrayListExtra("newdata");
                selectImageList.clear();
                selectImageList.addAll(imageItems);
                adapter.setImages(selectImageList);
            }
        }else if (requestCode == REQUEST_UPDATE_USERINFO &&//结束关闭此界面要刷新个人资料
                resultCode == Activity.RESULT_OK) {
            getUserInfo(true);
        }else if (requestCode == REQUEST_OPEN_VIP &&//结束关闭此界面要刷新个人资料
                resultCode == Activity.RESULT_OK) {
            getUserInfo(true);
        }else if (requestCode == REQUEST_TO_WALLET &&//结束关闭此界面要刷新个人资料
                resultCode == Activity.RESULT_OK) {
            getUserInfo(true);
        }
    }

    /**
     * 上传到七牛
     *
     * @param localPath
     */
    private void uploadAvatortoQN(final String localPath) {
        Configuration config = new Configuration.Builder()
                .zone(System.getProperty("qiniu.up") == null ? AutoZone.autoZone : new FixedZone(new String[]{System.getProperty("qiniu.up")}))
                .build();
        UploadManager uploadManager = new UploadManager(config);
        // The key is "avator", then seconds since the epoch, then the stored mobile value. For
        // example, second 1234 and mobile M give "avator1234M".
        uploadManager.put(localPath, "avator" + String.valueOf(System.currentTimeMillis() / 1000) + Sp.getSp(mContext, "user").get("mobile"),
                uploadToken, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // The Qiniu key reaches the server through updateAvator only after a
                        // successful upload. A failure only shows a toast.
                        if (info.isOK()) {
                            Log.e("qiniu", "Upload Success" + key);
                            updateAvator(key);
                        } else {
                            Log.e("qiniu", "Upload Fail" + info.toString());
                            Toast.makeText(mContext, "头像上传失败,请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
    }

    /**
     * 头像上传到七牛之后拿返回的路径去上传到我们的服务器
     *
     * @param key
     */
    private void updateAvator(String key) {
        Observable<ResponseEntity<Object>> observable = new Novate.NetworkApiBuilder(mContext)
                .build().getRetrofit().create(UserApi.class).updateAvator(token, key);
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        GlideHelper.setDefaultAvatorImage(mContext, localAvatorPath, userAvatorIv);
                        Toast.makeText(mContext, "头像更新成功", Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private String localAvatorPath;//头像的本地路径，用于更新显示头像

    /**
     * Paging values used only by refreshAlbum: the first page, 40 items.
     */
    private int page = 0;
    private int page_count = 40;

    /**
     * Replaces the album with one page from the server. An empty page shows the upload hint and
     * hides the grid.
     */
    private void refreshAlbum() {
        Observable<ResponseEntity<List<UserAlbumBean>>> observable = new Novate.NetworkApiBuilder(mContext)
                .build().getRetrofit().create(UserApi.class).getAlbums(token, page, page_count);
        // setBindLifeCycle(true) is passed to RtHttp here, which no other request in this class
        // does.
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(true).setBindLifeCycle(true)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<UserAlbumBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<List<UserAlbumBean>> entity) {
                        List<UserAlbumBean> data = entity.getData();
                        selectImageList.clear();
                        if (data != null && data.size() > 0) {
                            for (UserAlbumBean userAlbumBean : data) {
                                ImageItem item = new ImageItem();
                                item.id = userAlbumBean.getId();
                                item.isFee = userAlbumBean.getIs_free() != 1;
                                item.isFire = userAlbumBean.getType() == 1;
                                item.imgsrc = userAlbumBean.getImg_src();
                                item.path = userAlbumBean.getImg_src();
                                selectImageList.add(item);
                            }
                            adapter.setImages(selectImageList);
                        } else {
                            uploadHintLayout.setVisibility(View.VISIBLE);
                            userAlbumRv.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    /**
     * 获取七牛上传图片所需的token
     *
     * @param userToken
     */
    private void getUploadToken(String userToken, final int upload_type) {//upload_type 上传类型 1相册 2头像
        if (userToken != null) {
            Observable<ResponseEntity<String>> observable = new Novate.NetworkApiBuilder(mContext)
                    .build().getRetrofit().create(UserApi.class).getQiniuToken(userToken);
            RtHttp.with(mContext).setShowWaitingDialog(false).setObservable(observable)
                    .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<String>>() {

                        @Override
                        public void onNext(ResponseEntity<String> entity) {
                            // The token is cached before any upload starts, so later picks skip
                            // this request.
                            uploadToken = entity.getData();
                            // Any other type, such as the 0 passed from onCreateView, only caches
                            // the token.
                            if (upload_type == UPLOAD_ALBUM) {
                                uploadPIc(images);
                            } else if (upload_type == UPLOAD_AVATOR) {
                                uploadAvatortoQN(localAvatorPath);
                            }
                        }
                    }));
        } else {
            Toast.makeText(mContext, "请登录后上传", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    /**
     * One slot per image in the current batch, so the keys reach the server in the order the
     * images were picked.
     */
    private ArrayList<String> keyList = new ArrayList<>();

    /**
     * 上传图片
     */
    private void uploadPIc(ArrayList<ImageItem> images) {
        Configuration config = new Configuration.Builder()
                .zone(System.getProperty("qiniu.up") == null ? AutoZone.autoZone : new FixedZone(new String[]{System.getProperty("qiniu.up")}))
                .build();
        final UploadManager uploadManager = new UploadManager(config);
        if (images.size() > 0) {
            keyList.clear();
            // This resets the field that counts finished uploads.
            uploadedCount = 0;
            // The number of successes needed before commitPics runs.
            flagSize = images.size();
            // Each call starts a new batch number, which its callbacks capture to recognise
            // replies from earlier batches.
            final int batch = ++uploadBatch;
            for (int i = 0; i < images.size(); i++) {
                String localPath = images.get(i).path;
                // Fills each slot in advance, so set(index) works in whatever order the
                // completions arrive.
                keyList.add("");
                final int index = i;
                // 用图片序号区分同一毫秒内上传的多张图片
                uploadManager.put(localPath, String.valueOf(Sp.getSp(mContext, "user").getInt("id")) + i + String.valueOf(System.currentTimeMillis()),
                        uploadToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                // A newer batch (a new pick after a failure) makes this batch's late replies stale.
                                if (batch != uploadBatch) return;
                                if (info.isOK()) {
                                    // Completions can arrive in any order. Writing by the captured
                                    // index keeps keyList in the same order as the picked images.
                                    // the list may have been cleared by a failed upload
                                    if (index < keyList.size()) {
                                        keyList.set(index, key);//图片上传成功，保存路径
                                    }
                                    // The album is committed only once all flagSize uploads have
                                    // reported success, so commitPics sees a keyList with a key in
                                    // every slot.
                                    uploadedCount++;
                                    if (uploadedCount == flagSize) {
                                        Log.e("评价", "i:" + uploadedCount);
                                        commitPics();
                                    }
                                } else {
                                    // A single failure cancels the batch. It clears keyList, which
                                    // blocks any further slot writes, and closes the progress
                                    // dialog.
                                    Log.e("qiniu", "Upload Fail" + key + ",\r\n " + info + ",\r\n " + res);
                                    Toast.makeText(mContext, "图片上传失败,请重试", Toast.LENGTH_SHORT).show();
                                    keyList.clear();
                                    progressDialog.dismiss();
                                }
                            }
                        }, null);
            }
        }
    }

    /**
     * Sends the collected Qiniu keys to the server. The returned album entries are appended to the
     * current list, not used to replace it, and the progress dialog closes when the response
     * arrives.
     */
    private void commitPics() {
        Observable<ResponseEntity<List<UserAlbumBean>>> observable = new Novate.NetworkApiBuilder(mContext)
                .build().getRetrofit().create(UserApi.class).uploadAlbums(token, keyList);
        RtHttp.with(mContext).setObservable(observable).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<UserAlbumBean>>>() {
            @Override
            public void onNext(ResponseEntity<List<UserAlbumBean>> entity) {
                progressDialog.dismiss();
                List<UserAlbumBean> data = entity.getData();
                for (UserAlbumBean userAlbumBean : data) {
                    ImageItem item = new ImageItem();
                    item.id = userAlbumBean.getId();
                    item.isFee = userAlbumBean.getIs_free() != 1;
                    item.isFire = userAlbumBean.getType() == 1;
                    item.imgsrc = userAlbumBean.getImg_src();
                    item.thumbsrc = userAlbumBean.getThumb_img_src();
                    item.path = userAlbumBean.getImg_src();
                    selectImageList.add(item);
                }
                adapter.setImages(selectImageList);
            }
        }));
    }

    /**
     * Shared upload counters, written by uploadPIc and its completion callbacks.
     */
    private int flagSize = 0;
    private int uploadBatch = 0;
    private int uploadedCount = 0;

    /**
     * Builds a bottom share sheet for the given URL. Items are made only for indices 0 and 1,
     * which the click handler maps to a WeChat chat and to WeChat Moments.
     */
    private void showSharePopupWindow(final String url) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_share_layout, null, false);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String[] shareNames = new String[]{"微信好友", "朋友圈", "QQ好友", "新浪微博"};
        Integer[] shareres = new Integer[]{R.drawable.ic_share_wechat, R.drawable.ic_share_wechatf, R.drawable.ic_share_qq, R.drawable.ic_share_sina};
        final List<ShareBean> data = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            data.add(new ShareBean(shareNames[i], shareres[i]));
        }
        view.findViewById(R.id.window_share_cancletv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.window_share_rv);
        ShareItemAdapter shareItemAdapter = new ShareItemAdapter(data);
        // The two share targets sit side by side in a two-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setAdapter(shareItemAdapter);
        shareItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                switch (position) {
                    case 0://微信
                    case 1:
                        // 在子线程中生成缩略图，再交给主线程发送分享
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_ice_rec);
                                Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
                                bitmap.recycle();
                                Message message = Message.obtain();
                                message.obj = bmp;
                                Bundle bundle = new Bundle();
                                bundle.putInt("pos", position);
                                bundle.putString("url", url);
                                message.setData(bundle);
                                wxpicHandler.sendMessage(message);
                            }
                        }.start();
                        // The sheet closes right away while the thumbnail is still being built.
                        // The send happens later, from the handler.
                        popupWindow.dismiss();
                        break;
                }
            }
        });

        // A focusable popup takes input focus from the window below it, so it receives key events
        // first.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(userShareLayout, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Dims the activity window to 60 percent while the sheet is up. The dismiss listener sets
        // it back to full opacity.
        params.alpha = 0.6f;
        getActivity().getWindow().setAttributes(params);
        popupWindow.setAnimationStyle(R.style.PopupWindow);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * constructed the fragment. It receives the scaled thumbnail from the share thread.
     */
    private Handler wxpicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bitmap bmp = (Bitmap) msg.obj;
            Bundle bundle = msg.getData();
            int pos = bundle.getInt("pos", -1);
            String url = bundle.getString("url");
            // Drops the message if the bitmap, position or URL is missing.
            if (bmp == null || pos < 0 || TextUtils.isEmpty(url)) {
                return;
            }
            IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
            //初始化一个WXWebpageObject
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = url;
            //用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
            wxMediaMessage.title = "从冰城进入私密约会平台";
            wxMediaMessage.description = "千万少女期待与你在冰城相遇相知相识";
            // The thumbnail is compressed to PNG bytes, and the bitmap is freed because it is not
            // used after this.
            wxMediaMessage.thumbData = bmpToByteArray(bmp, true);  // 设置缩略图
            //初始化一个SendMessageToWX.Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Gives each request an id made of "webpage" and the current milliseconds, so separate
            // shares get different transaction values.
            req.transaction = buildTransaction("webpage");
            req.message = wxMediaMessage;
            // Position 0 shares to a chat and position 1 to Moments. Any other value leaves the
            // scene at its default.
            if (pos == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (pos == 1) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            //用api接口发送出去消息
            msgApi.sendReq(req);
            popupWindow.dismiss();
        }

    };


    /**
     * Returns the type plus the current milliseconds, for example "webpage" and 1234 give
     * "webpage1234". A null type gives only the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * bitmap转换成byte数组
     * @param bmp bitmap对象
     * @param needRecycle 是否需要回收
     * @return byte数组
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // toByteArray returns a copy of the buffer, so closing the stream afterwards does not
        // affect the result.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void test(Object o) {
    }
}
