/*
 * Entry screen that signs in again with a saved token or sends the user to register, mobile login
 * or WeChat login. onCreate reads the token from the "user" store and, when present, calls
 * autologin, whose success saves the returned user data and opens either the lock screen or the
 * main screen before closing this one. Without a token the screen simply waits for taps, handled
 * in onViewClicked.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mimevo.icecity.MainActivity;
import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.RegisterPwdBean;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.util.Utils;
import com.jaeger.library.StatusBarUtil;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.wechat_login)
    ImageView wechatLogin;
    @BindView(R.id.qq_login)
    ImageView qqLogin;
    @BindView(R.id.sina_login)
    ImageView sinaLogin;
    @BindView(R.id.login_tv)
    TextView loginTv;

    private Context mContext;

    @BindView(R.id.register_tv)
    TextView registerTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        mContext = this;
        String token = Sp.getSp(mContext, "user").get("token");
        // With no saved token the login buttons are the only way forward; with one, autologin runs
        // without waiting for a tap.
        if (!TextUtils.isEmpty(token)) autologin(token);
    }

    /**
     * 已登录：自动登录并刷新用户信息，设置了应用锁先解锁，否则进入主页
     */
    private void autologin(String token) {
        // A localpwd of 1 in the user store, read after saveUser has stored the new data, means an
        // app lock is set, so InputLockActivity opens with target 0; otherwise MainActivity starts
        // in a fresh task that replaces this one.
        RtHttp.with(mContext).setObservable(new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class).autologin(token))
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<RegisterPwdBean>>() {
            @Override
            public void onNext(ResponseEntity<RegisterPwdBean> t) {
                LoginMobileActivity.saveUser(mContext, t.getData());
                if (Sp.getSp(mContext, "user").getInt("localpwd") == 1) {
                    startActivity(new Intent(mContext, InputLockActivity.class).putExtra("target", 0));
                } else {
                    startActivity(new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
                // Finishing here keeps this screen out of the back stack whichever screen was
                // opened.
                finish();
            }
        }));
    }


    @OnClick({R.id.login_tv, R.id.register_tv, R.id.wechat_login, R.id.qq_login, R.id.sina_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.register_tv:
                //注册
                startActivity(new Intent(mContext, RegisterActivity.class).putExtra("pagetype", 1));
                break;
            case R.id.login_tv:
                startActivity(new Intent(mContext, LoginMobileActivity.class));
                break;
            case R.id.wechat_login:
                //微信授权
                Utils.wxLogin();
                break;
            case R.id.qq_login:
                break;
            case R.id.sina_login:
                break;
        }
    }


}
