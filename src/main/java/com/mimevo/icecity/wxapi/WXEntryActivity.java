/*
 * Receives the WeChat SDK's reply intents and, when an authorisation succeeds, exchanges its code
 * with the server for the account. onCreate hands the intent to the SDK, which calls back onResp.
 * A successful SendAuth reply goes to thirdLogin, which posts the code with a waiting dialog and
 * routes on the JSON code: 0 enters the phone-login flow with the returned data, 10001 opens the
 * register screen to bind a phone, and anything else shows the server's message. Other replies
 * finish the screen at once; a successful sign-in finishes it after the server answers.
 */
package com.mimevo.icecity.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mimevo.icecity.BuildConfig;
import com.mimevo.icecity.aty.BaseActivity;
import com.mimevo.icecity.aty.LoginMobileActivity;
import com.mimevo.icecity.aty.RegisterActivity;
import com.mimevo.icecity.bean.RegisterPwdBean;
import com.mimevo.icecity.net.IrregularSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;
import rx.Observable;

/**
 * 微信的回复（Utils.wxLogin 的授权）送到这里：授权成功用 code 登录，已绑定按手机号登录的方式进入，
 * 未绑定(10001)先绑定手机号；拒绝或取消则提示后回到登录页。
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Captured in onCreate so the anonymous listener and the toasts can reach this activity.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only this branch returns without finishing, so the screen stays open until the server
        // replies.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            thirdLogin(((SendAuth.Resp) baseResp).code);
            return;
        }
        // 分享的回复也会送到这里，只需关闭
        if (baseResp instanceof SendAuth.Resp) {
            Toast.makeText(mContext, baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "微信授权已取消" : "微信授权失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * type 1 微信；渠道为 BuildConfig.FLAVOR，platform 1 为安卓（与 checkVersion 的 type 相同）
     */
    private void thirdLogin(final String identity) {
        Observable<ResponseBody> observable = new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class)
                .thirdLogin(identity, 1, BuildConfig.FLAVOR, 1);
        // The subscriber passes the raw body to onNext, so the JSON envelope is parsed here by
        // hand.
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(true).subscriber(new IrregularSubscriber(new SubscriberOnNextListener<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    // A missing code, data or message field throws JSONException, which is only
                    // logged; finish below still runs.
                    switch (jsonObject.getInt("code")) {
                        case 0:
                            LoginMobileActivity.enter(mContext, new Gson().fromJson(jsonObject.getJSONObject("data").toString(), RegisterPwdBean.class));
                            break;
                        case 10001:
                            //未绑定手机号
                            startActivity(new Intent(mContext, RegisterActivity.class).putExtra("pagetype", 3).putExtra("identity", identity));
                            break;
                        default:
                            Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every branch of the switch and after a parse failure, so this entry
                // screen does not stay behind the next one.
                finish();
            }
        }));
    }
}
