/*
 * Shows VIP recharge packages and three payment methods, and starts a purchase with the chosen
 * pair. onCreate loads the user's balance first, and only when that reply arrives does it fetch
 * the package list, so the balance option can be enabled or disabled against each package's total
 * price. Taps on the two lists update the shared selection state (selectPackageId, payType) and
 * the shown amount. The buy button sends both to the server, which replies with Alipay or WeChat
 * parameters or completes a balance payment. Alipay runs on a worker thread and reports back
 * through mHandler; on success the screen posts a WXPayEvent, sets RESULT_OK and finishes.
 */
package com.mimevo.icecity.aty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.MakeVipPayAdapter;
import com.mimevo.icecity.adapter.MakevipPayTypeAdapter;
import com.mimevo.icecity.bean.BaseUserInfo;
import com.mimevo.icecity.bean.MakeVipPayBean;
import com.mimevo.icecity.bean.VipPayTypeBean;
import com.mimevo.icecity.bean.event.WXPayEvent;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.IrregularSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.PayType;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.util.Utils;
import com.mimevo.icecity.view.CustomToolBar;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 *  描述:会员充值页面
 */

public class VIPCenterActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.vip_type_rv)
    RecyclerView vipTypeRv;
    @BindView(R.id.vip_paytype_rv)
    RecyclerView vipPaytypeRv;
    @BindView(R.id.payvip_money_tv)
    TextView payvipMoneyTv;
    @BindView(R.id.makevip_now)
    TextView makevipNow;

    private Context mContext;
    private String token;
    /**
     * Packages shown in vipTypeRv; it is changed in place and followed by notify calls on
     * madapter, and getPayItems appends to it.
     */
    private List<MakeVipPayBean.PackageListBean> mlist=new ArrayList<>();
    private MakeVipPayAdapter madapter;
    private MakevipPayTypeAdapter payTypeAdapter;
    /**
     * Order is fixed by getPaytypes: index 0 Alipay, 1 WeChat, 2 balance. The position switch in
     * the click handler and the balance checks on index 2 rely on this order.
     */
    private List<VipPayTypeBean> payTypeBeans=new ArrayList<>();
    /**
     * Chosen payment method, read by onViewClicked and again when the server's reply comes back;
     * getPaytypes sets it to ALIPAY.
     */
    private PayType payType;
    /**
     * Id of the chosen package. It stays 0 until a recommended package arrives or the user taps
     * one, and onViewClicked does nothing while it is 0 or below.
     */
    private int selectPackageId;
    /**
     * Parsed from the user info reply and compared with each package's total price to decide
     * whether balance pay is offered.
     */
    private double userBalance;
    /**
     * Tag the Alipay worker thread puts on its message so mHandler can recognise the payment
     * result.
     */
    private static final int SDK_PAY_FLAG = 111;

    /**
     * Holds the running screen so the static destroyInstance() can close it from outside. Both destroyInstance()
     * and onDestroy clear it, so a finished activity is never kept here.
     */
    private static VIPCenterActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipcenter);
        ButterKnife.bind(this);
        mContext=this;
        instance=this;

        CustomToolBar toolBar =new CustomToolBar(mContext,toolbar);
        toolBar.setLeftBack();
        toolBar.setToolbarTitle(getString(R.string.vip_center));

        // Session token read from the "user" preferences; every request on this screen sends it.
        token = Sp.getSp(mContext, "user").get("token");

        // Starts the asynchronous chain of balance, then package list. The calls below set up both
        // lists while that request is pending.
        getBaseUserInfo();
        // Must run before getPaytypes, which calls notifyDataSetChanged on payTypeAdapter.
        initPayTypeAdapter();
        getPaytypes();
        initPayItemsAdapter();
    }

    /**
     * Lets other code close this screen; it does nothing when no instance is registered.
     */
    public static void destroyInstance() {
        VIPCenterActivity act = instance;
        if(act!=null){
            act.finish();
            instance = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * 查询个人基本信息
     */
    private void getBaseUserInfo() {
        Observable<ResponseEntity<BaseUserInfo>> observable = new Novate.NetworkApiBuilder(mContext)
                .build().getRetrofit().create(UserApi.class).getBaseUserInfo(token);

        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<BaseUserInfo>>() {
                    @Override
                    public void onNext(ResponseEntity<BaseUserInfo> baseUserInfoResponseEntity) {

                        BaseUserInfo baseUserInfo = baseUserInfoResponseEntity.getData();

                        // A balance string that is not numeric throws here, and then getPayItems
                        // is not reached, so no packages are shown.
                        userBalance = Double.parseDouble(baseUserInfo.getUser_balance());

                        // Packages are requested only after the balance is known, so the balance
                        // check on the recommended package compares against the real value.
                        getPayItems();

                    }
                }));
    }

    private void getPaytypes() {
        //支付类型 支付方式 1：支付宝；2 微信， 3 余额支付
        VipPayTypeBean type_1 = new VipPayTypeBean(1, "支付宝支付",true,true);
        payType = PayType.ALIPAY;
        VipPayTypeBean type_2 = new VipPayTypeBean(2, "微信支付",false,true);
        VipPayTypeBean type_3 = new VipPayTypeBean(3, "余额支付",false,true);
        payTypeBeans.add(type_1);
        payTypeBeans.add(type_2);
        payTypeBeans.add(type_3);
        // Refreshes the list built by initPayTypeAdapter, which now shows all three options.
        payTypeAdapter.notifyDataSetChanged();
    }

    private void initPayTypeAdapter(){
        payTypeAdapter=new MakevipPayTypeAdapter(payTypeBeans);
        vipPaytypeRv.setLayoutManager(new LinearLayoutManager(mContext));
        vipPaytypeRv.setAdapter(payTypeAdapter);

        payTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VipPayTypeBean type= payTypeBeans.get(position);
                // A tap on an unavailable entry, such as balance pay when the balance is too low,
                // is ignored and the previous choice is kept.
                if(type.isIsavailable()){
                    // All entries are unchecked first, so only the tapped one stays checked.
                    for (VipPayTypeBean mtype : payTypeBeans) {
                        mtype.setIscheck(false);
                    }
                    type.setIscheck(true);
                    payTypeAdapter.notifyDataSetChanged();
                    // Positions follow the insertion order in getPaytypes.
                    switch (position){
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
            }
        });

    }

    private void initPayItemsAdapter(){
        madapter=new MakeVipPayAdapter(mlist);
        vipTypeRv.setLayoutManager(new LinearLayoutManager(mContext));
        vipTypeRv.setAdapter(madapter);

        madapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: every package is unchecked, then the tapped one is checked and
                // its id is kept for the purchase request.
                for (MakeVipPayBean.PackageListBean bean : mlist) {
                    bean.setIs_check(false);
                }
                MakeVipPayBean.PackageListBean mbean= mlist.get(position);
                mbean.setIs_check(true);
                selectPackageId = mbean.getId();
                madapter.notifyDataSetChanged();

                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("充值金额：");
                stringBuffer.append(mbean.getTotal_price());
                stringBuffer.append("元");

                payvipMoneyTv.setText(stringBuffer);

                // Example: with a balance of 50 and a package total of 68, balance pay is
                // disabled; with 68 and 68 it is enabled, because the test is >=. Only row 2 is
                // redrawn.
                if (userBalance >= mbean.getTotal_price()){
                    payTypeBeans.get(2).setIsavailable(true);
                }else {
                    payTypeBeans.get(2).setIsavailable(false);
                }
                payTypeAdapter.notifyItemChanged(2);

            }
        });

    }

    /**
     * 充值套餐列表
     */
    private void getPayItems() {
        Observable<ResponseEntity<MakeVipPayBean>> observable = new Novate.NetworkApiBuilder(this)
                .build().getRetrofit().create(UserApi.class).getVipPayList(token);

        RtHttp.with(this).setShowWaitingDialog(false)
                .setObservable(observable).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<MakeVipPayBean>>() {
            @Override
            public void onNext(ResponseEntity<MakeVipPayBean> baseDataResponseEntity) {
                MakeVipPayBean data = baseDataResponseEntity.getData();
                List<MakeVipPayBean.PackageListBean> packageList = data.getPackage_list();
                // A missing or empty list leaves the screen unchanged, with no package selected.
                if (packageList == null || packageList.size()<=0){
                    return;
                }
                // Each package with is_recommond == 1 is pre-selected the way a tap would select
                // it. If several are flagged, all of them are checked, but the last one's id,
                // balance check and amount text are what remain.
                for (MakeVipPayBean.PackageListBean packageListBean : packageList) {
                    if (packageListBean.getIs_recommond() ==1){
                        packageListBean.setIs_check(true);
                        selectPackageId = packageListBean.getId();
                        if (userBalance >= packageListBean.getTotal_price()){
                            payTypeBeans.get(2).setIsavailable(true);
                        }else {
                            payTypeBeans.get(2).setIsavailable(false);
                        }
                        payTypeAdapter.notifyItemChanged(2);
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("充值金额：");
                        stringBuffer.append(packageListBean.getTotal_price());
                        stringBuffer.append("元");
                        payvipMoneyTv.setText(stringBuffer);
                    }
                }
                // Appended to the list madapter shows, after the recommended flags have been set.
                mlist.addAll(packageList);
                madapter.notifyDataSetChanged();
            }
        }));
    }

    @OnClick(R.id.makevip_now)
    public void onViewClicked() {
        // 0 is the field's default and means no package has been chosen yet.
        if (selectPackageId <= 0){
            return;
        }
        // Codes 1, 2 and 3 are the method numbers noted in getPaytypes.
        switch (payType){
            case ALIPAY:
                getPayParams(1);
                break;
            case WECHATPAY:
                getPayParams(2);
                break;
            case BALANCEPAY:
                getPayParams(3);
                break;
        }
    }

    /**
     * 获取充值参数
     */
    private void getPayParams(int payType) {
        //支付类型 支付方式 1：支付宝；2 微信， 3 余额支付
        Observable<ResponseBody> observable = new Novate.NetworkApiBuilder(this).build()
                .getRetrofit().create(UserApi.class).payVip(token,selectPackageId,payType);

        // The raw body is parsed by hand because its "data" differs by method: a string for Alipay
        // and an object for WeChat.
        RtHttp.with(this).setShowWaitingDialog(true).setObservable(observable)
                .subscriber(new IrregularSubscriber(new SubscriberOnNextListener<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {

                        try {
                            String json = new String(responseBody.bytes());

                            JSONObject jj = new JSONObject(json);

                            int resultCode = jj.getInt("code");

                            // Codes other than 0 and -110 are ignored, with no message to the
                            // user.
                            switch (resultCode) {

                                case 0://0 申请成功

                                    // Qualified so it reads the enum field, because the int
                                    // parameter of this method has the same name.
                                    switch (VIPCenterActivity.this.payType) {
                                        case ALIPAY:
                                            String payJson = jj.getString("data");
                                            aliPay(payJson);
                                            break;
                                        case WECHATPAY:
                                            Utils.wxPay(mContext, jj.getJSONObject("data"));
                                            break;

                                        case BALANCEPAY:
                                            // Balance pay is finished on the server, so success is
                                            // reported at once with the same event and result that
                                            // the Alipay success path uses.
                                            EventBus.getDefault().post(new WXPayEvent(ParkApp.wxpaySource));
                                            setResult(RESULT_OK);
                                            finish();
                                            break;
                                    }

                                    break;
                                case -110://notoken 无token被挤下线
                                    // For -110 the session is gone: stored user data is cleared
                                    // and login opens in a new task that replaces the whole back
                                    // stack.
                                    Sp.getSp(mContext, "user").clear();
                                    Intent intent = new Intent(mContext, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    break;
                            }
                        } catch (IOException e) {
                            // Read and parse errors are only logged; the user sees nothing.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }));

    }

    //跳转支付宝支付
    private void aliPay(final String data) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends. Its result map is handed to mHandler
                // because the toast and finish must run on the main thread.
                PayTask alipay = new PayTask(((Activity) mContext));
                Map<String, String> result = alipay.payV2(data,true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Created while the activity's fields are initialised on the main thread, so the no-argument
     * Handler uses the main looper and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     *****/
                    String resultInfo = "";// 同步返回需要验证的信息
                    String resultStatus = "";
                    for (String key : map.keySet()) {

                        if (TextUtils.equals(key, "resultStatus")) {
                            resultStatus = map.get(key);
                        } else if (TextUtils.equals(key, "result")) {
                            resultInfo = map.get(key);
                        } else if (TextUtils.equals(key, "memo")) {
                            resultInfo = map.get(key);
                        }
                    }
                    String resultMessage;
                    // Only a resultStatus of "9000" counts as success. Any other value, including
                    // "" when the key is absent, shows the failure toast and keeps the screen
                    // open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        resultMessage ="支付宝支付成功";
                        Toast.makeText(mContext,resultMessage,Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new WXPayEvent(ParkApp.wxpaySource));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        resultMessage = "支付宝支付失败";
                        Toast.makeText(mContext,resultMessage,Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };


}
