/*
 * Shows another user's photos full screen in a pager, keeping paid photos blurred until paid and
 * burn-after-reading photos blurred until pressed. bindPage builds each page from the LocalPicBean
 * at its index. A change of state is written into that bean, its index is recorded by changed(),
 * and the whole pager is redrawn. Payment starts in showPayWindow, which stores payPos and
 * payType. payFeeAlbum then routes the server reply to Alipay (result back through mHandler),
 * WeChat (result back through wxpayresult) or balance, and each success path ends in paid().
 * finish hands the updated list and the changed indexes back to the caller.
 */
package com.mimevo.icecity.aty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.MakevipPayTypeAdapter;
import com.mimevo.icecity.bean.BaseUserInfo;
import com.mimevo.icecity.bean.LocalPicBean;
import com.mimevo.icecity.bean.VipPayTypeBean;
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
import com.mimevo.icecity.view.CustomToolBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import rx.Observable;

/**
 * 他人相册大图（extras targetGender、pos、imgs）：红包照片付费后查看，阅后即焚照片按住查看、松开即焚毁。
 * 离开时返回 10241，带 newdata（全部照片）和 change（改动过的序号）。
 */
public class PersonGalleryActivity extends BaseActivity {

    /**
     * Message code that aliPay's worker thread uses to post the Alipay result; mHandler acts only
     * on messages carrying it.
     */
    private static final int SDK_PAY_FLAG = 10086;

    private Context mContext;
    private String token;
    private int targetGender;
    private ArrayList<LocalPicBean> imgs;
    /**
     * Indexes of photos whose paid or burned state changed on this screen; changed() keeps each
     * index once, and finish returns the list.
     */
    private ArrayList<Integer> change = new ArrayList<>();
    private ViewPager viewPager;
    private CustomToolBar customToolBar;
    /**
     * Parsed from the server string in onResume. It stays 0 until the first reply arrives, so
     * until then balance payment is disabled for any positive fee.
     */
    private double userBalance;
    /**
     * Set to ALIPAY each time showPayWindow opens and changed by taps in the popup. It picks both
     * the channel number sent to the server and how payFeeAlbum handles the reply.
     */
    private PayType payType;
    /**
     * 正在付费的照片序号
     */
    private int payPos;
    /**
     * 手指是否还按在阅后即焚照片上
     */
    private boolean holding;

    /**
     * Created with the activity on the main thread, so the result that aliPay posts from its
     * worker thread is handled where toasts and paid() can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                Map<String, String> map = (Map<String, String>) msg.obj;
                // Only resultStatus "9000" marks the photo paid; any other status only shows the
                // failure toast.
                if (TextUtils.equals(map.get("resultStatus"), "9000")) {
                    Toast.makeText(mContext, "支付宝支付成功", Toast.LENGTH_SHORT).show();
                    paid();
                } else {
                    Toast.makeText(mContext, "支付宝支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_gallery);
        mContext = this;
        customToolBar = new CustomToolBar(mContext, (Toolbar) findViewById(R.id.toolbar));
        customToolBar.setLeftBack();
        // The stored token is read once here and sent with every request from this screen.
        token = Sp.getSp(mContext, "user").get("token");
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // Defaults to 2 when the extra is absent. In the fee hint 2 selects 她 and any other value
        // selects 他.
        targetGender = intent.getIntExtra("targetGender", 2);
        // This same list object is changed by paid() and readFirePic and returned as newdata in
        // finish.
        imgs = intent.getParcelableArrayListExtra("imgs");
        int pos = intent.getIntExtra("pos", 0);
        viewPager = findViewById(R.id.apg_viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // 状态改变后整页重画
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh page is inflated on each call. Because getItemPosition returns
                // POSITION_NONE, notifyDataSetChanged destroys and rebuilds every page, so
                // bindPage always sees the latest bean flags.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_gallery_layout, container, false);
                bindPage(view, position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The title is one-based over the count, e.g. index 2 of 5 gives "3/5".
                customToolBar.setToolbarTitle((position + 1) + "/" + imgs.size());
            }
        });
        viewPager.setCurrentItem(pos);
        // When pos is already the current item, setCurrentItem fires no onPageSelected, so the
        // title is set here as well.
        customToolBar.setToolbarTitle((pos + 1) + "/" + imgs.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is fetched again on every resume, so showPayWindow's balance check uses the
        // latest value the server returned.
        Observable<ResponseEntity<BaseUserInfo>> observable = api().getBaseUserInfo(token);
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(false)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<BaseUserInfo>>() {
                    @Override
                    public void onNext(ResponseEntity<BaseUserInfo> entity) {
                        userBalance = Double.parseDouble(entity.getData().getUser_balance());
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // Result 10241 and both extras are set on every exit. When nothing changed, change is
        // empty.
        setResult(10241, new Intent().putParcelableArrayListExtra("newdata", imgs).putIntegerArrayListExtra("change", change));
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxpayresult(WXPayEvent event) {
        // 7 is the value payFeeAlbum stores in ParkApp.wxpaySource before a WeChat payment, so
        // only those payments mark a photo paid here.
        if (event.getPaysource() == 7) {
            paid();
        }
    }

    /**
     * Builds a new Retrofit service on each call; none is cached.
     */
    private UserApi api() {
        return new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class);
    }

    private void bindPage(View view, final int position) {
        final LocalPicBean bean = imgs.get(position);
        final ImageView imageView = view.findViewById(R.id.item_gallery_iv);
        TextView hintTv = view.findViewById(R.id.item_gallery_tv);
        // Locked means a fee is set and not yet paid, e.g. isFee true and isHasPay false gives
        // unpaid.
        boolean unpaid = bean.isFee() && !bean.isHasPay();
        // A free or paid photo that is not burn-after-reading shows the full image with the hint
        // hidden.
        if (!unpaid && !bean.isFire()) {
            hintTv.setVisibility(View.GONE);
            GlideHelper.setDefaultImg(mContext, bean.getImgsrc(), imageView);
            return;
        }
        // 未付费的红包照片、阅后即焚照片只显示模糊图
        Glide.with(mContext).asBitmap().load(bean.getThumbsrc()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Only the thumbnail is loaded on this path, and it is shown blurred; the full
                // image is loaded only after paying or while holding.
                Utils.blur(resource, imageView);
            }
        });
        if (unpaid) {
            // The fee is formatted by Utils.twoaccuracy, and the pronoun follows targetGender.
            // Tapping the hint opens the pay popup for this index.
            hintTv.setText("发" + Utils.twoaccuracy(bean.getFee()) + "元红包给" + (targetGender == 2 ? "她" : "他") + "，查看照片");
            hintTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPayWindow(position);
                }
            });
        } else if (bean.isHasBroken()) {
            // A photo that has already burned gets no touch listener, so it stays blurred and
            // cannot be opened again.
            hintTv.setText("照片已焚毁");
        } else {
            hintTv.setText("按住查看，松开后照片将焚毁");
            // Returning true claims the whole gesture, so the later UP or CANCEL events also reach
            // this listener.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // holding is set before the request goes out, so the reply can tell
                        // whether the finger is still down.
                        holding = true;
                        readFirePic(position, imageView);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        // On release all pages are redrawn. If the server has already confirmed
                        // the burn, the page shows 照片已焚毁. Otherwise it goes back to the blur, and
                        // the reply redraws it again.
                        holding = false;
                        viewPager.getAdapter().notifyDataSetChanged();
                    }
                    return true;
                }
            });
        }
    }

    private void changed(int position) {
        // A photo that is both paid and burned is still recorded only once.
        if (!change.contains(position)) {
            change.add(position);
        }
    }

    /**
     * 服务器记下已看，照片即焚毁；手指还按着就显示原图，松开后这一页重画成已焚毁。
     */
    private void readFirePic(final int position, final ImageView imageView) {
        final LocalPicBean bean = imgs.get(position);
        // Each press sends a request. The bean is marked burned only when the server replies.
        Observable<ResponseEntity<Object>> observable = api().readFirePic(token, bean.getId());
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(false)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
                    @Override
                    public void onNext(ResponseEntity<Object> entity) {
                        bean.setHasBroken(true);
                        changed(position);
                        // What is shown depends on holding when the reply arrives: still pressed
                        // loads the original into the same ImageView, already released redraws the
                        // page as burned.
                        if (holding) {
                            GlideHelper.setDefaultImg(mContext, bean.getImgsrc(), imageView);
                        } else {
                            viewPager.getAdapter().notifyDataSetChanged();
                        }
                    }
                }));
    }

    private void paid() {
        // Uses payPos from showPayWindow rather than the current page, so late async results still
        // mark the photo that opened the popup.
        imgs.get(payPos).setHasPay(true);
        changed(payPos);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * 支付方式弹窗，默认支付宝；余额不足时余额支付不可选。
     */
    private void showPayWindow(int position) {
        // Stored here because payFeeAlbum, mHandler and wxpayresult all read it later.
        payPos = position;
        final double fee = imgs.get(position).getFee();
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_pay_layout, null);
        final PopupWindow payWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.window_pay_closeiv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWindow.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.window_payamout_tv)).setText("￥" + Utils.twoaccuracy(fee));
        view.findViewById(R.id.window_pay_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel is the ordinal plus 1: ALIPAY 0 gives 1, WECHATPAY 1 gives 2,
                // balance 2 gives 3, matching bean ids 1–3.
                payFeeAlbum(payType.ordinal() + 1);
                payWindow.dismiss();
            }
        });

        final List<VipPayTypeBean> payTypeBeans = new ArrayList<>();
        payTypeBeans.add(new VipPayTypeBean(1, "支付宝支付", true, true));
        payTypeBeans.add(new VipPayTypeBean(2, "微信支付", false, true));
        // Balance is offered only when userBalance >= fee, e.g. balance 3.00 and fee 5.00 disables
        // it.
        payTypeBeans.add(new VipPayTypeBean(3, "余额支付", false, userBalance >= fee));
        // Matches the first bean, which is pre-checked, so the default selection and payType
        // agree.
        payType = PayType.ALIPAY;
        final MakevipPayTypeAdapter payTypeAdapter = new MakevipPayTypeAdapter(payTypeBeans);
        payTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on a disabled entry change neither the checks nor payType.
                if (!payTypeBeans.get(position).isIsavailable()) {
                    return;
                }
                // Single choice: clear every check, then check only the tapped entry.
                for (VipPayTypeBean payTypeBean : payTypeBeans) {
                    payTypeBean.setIscheck(false);
                }
                payTypeBeans.get(position).setIscheck(true);
                payTypeAdapter.notifyDataSetChanged();
                // 位置与 PayType 顺序一致：0 支付宝，1 微信，2 余额
                payType = PayType.values()[position];
            }
        });
        RecyclerView payTypeRv = view.findViewById(R.id.window_paytype_rv);
        payTypeRv.setLayoutManager(new LinearLayoutManager(mContext));
        payTypeRv.setAdapter(payTypeAdapter);

        payWindow.setFocusable(true);
        payWindow.setOutsideTouchable(false);
        payWindow.showAtLocation(viewPager, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        // Dims the activity to 0.6 alpha while the popup is shown. onDismiss sets it back to 1
        // however the popup closes.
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

    /**
     * 红包照片付费：支付宝的 data 为订单信息，微信的 data 为 WXPay，余额支付直接生效。
     */
    private void payFeeAlbum(int payChannel) {
        Observable<ResponseBody> observable = api().payFeeAlbum(token, imgs.get(payPos).getId(), payChannel);
        RtHttp.with(this).setShowWaitingDialog(true).setObservable(observable)
                .subscriber(new IrregularSubscriber(new SubscriberOnNextListener<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The body is parsed by hand because data differs by channel: a string
                            // of order info for Alipay and an object for WeChat.
                            JSONObject jsonObject = new JSONObject(new String(responseBody.bytes()));
                            int code = jsonObject.getInt("code");
                            // -110 clears the stored user data and opens LoginActivity in a new
                            // task that replaces the current one.
                            if (code == -110) {
                                Sp.getSp(mContext, "user").clear();
                                startActivity(new Intent(mContext, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            } else if (code != 0) {
                                // Any other nonzero code only shows the server's message; no
                                // payment starts.
                                Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (payType == PayType.ALIPAY) {
                                aliPay(jsonObject.getString("data"));
                            } else if (payType == PayType.WECHATPAY) {
                                // Set before launching WeChat so that WXPayEvent carries 7 back to
                                // wxpayresult.
                                ParkApp.wxpaySource = 7;
                                Utils.wxPay(mContext, jsonObject.getJSONObject("data"));
                            } else {
                                // Balance payment is complete on this reply. The local balance
                                // drops by the fee so that a popup opened before the next onResume
                                // checks against it.
                                userBalance -= imgs.get(payPos).getFee();
                                paid();
                            }
                        } catch (IOException | JSONException e) {
                            // An unreadable body or bad JSON is only logged, and the photo stays
                            // unpaid.
                            e.printStackTrace();
                        }
                    }
                }));
    }

    private void aliPay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 runs off the main thread, and its result map is handed to mHandler.
                Map<String, String> result = new PayTask((Activity) mContext).payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }
}
