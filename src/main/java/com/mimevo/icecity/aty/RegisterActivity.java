/*
 * Runs one form for three flows chosen by the pagetype extra: registration, password reset and
 * binding a phone to a WeChat login. pagetype sets the title, hides the password field for
 * binding, picks the SMS endpoint in getSms, and routes submit to forgetPwd or register. register
 * splits again between pwdRegister and thirdRegister. One UserApi built in onCreate serves every
 * request.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevo.icecity.BuildConfig;
import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.RegisterPwdBean;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.view.CustomToolBar;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * pagetype 1 注册（手机号、短信验证码、密码），pagetype 2 忘记密码（验证码重设密码后回到登录），
 * pagetype 3 微信登录绑定手机号（手机号、短信验证码，extra identity 为微信授权），绑定后同手机号登录（LoginMobileActivity.enter）。
 */
public class RegisterActivity extends BaseActivity {

    private Context mContext;
    private int pagetype;
    private EditText mobileEt;
    private EditText codeEt;
    private EditText pwdEt;
    private UserApi userApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mContext = this;
        // A missing extra means 1. For the title, 1 gives 注册, 2 gives 忘记密码 and any other value
        // gives 绑定手机号.
        pagetype = getIntent().getIntExtra("pagetype", 1);
        CustomToolBar customToolBar = new CustomToolBar(mContext, (Toolbar) findViewById(R.id.toolbar));
        customToolBar.setLeftBack();
        customToolBar.setToolbarTitle(pagetype == 1 ? "注册" : pagetype == 2 ? "忘记密码" : "绑定手机号");
        mobileEt = findViewById(R.id.ar_mobile_et);
        codeEt = findViewById(R.id.ar_code_et);
        pwdEt = findViewById(R.id.ar_pwd_et);
        TextView submitTv = findViewById(R.id.ar_submit_tv);
        if (pagetype == 2) {
            pwdEt.setHint("请输入新密码");
            submitTv.setText("重置密码");
        } else if (pagetype == 3) {
            // Binding hides the password because thirdRegister is not given one.
            pwdEt.setVisibility(View.GONE);
            submitTv.setText("绑定");
        }
        // Built once here and reused by getSms, register and forgetPwd.
        userApi = new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class);
        findViewById(R.id.ar_getcode_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSms();
            }
        });
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both 1 and 3 go to register, which checks pagetype again.
                if (pagetype == 2) forgetPwd();
                else register();
            }
        });
    }

    /**
     * code_type 1 注册，2 忘记密码，3 绑定手机号（type 1 微信）
     */
    private void getSms() {
        String mobile = mobileEt.getText().toString().trim();
        // pagetype is sent as the code type, e.g. 2 calls getSms(mobile, 2). For 3 the extra
        // argument 1 selects WeChat.
        Observable<ResponseEntity<Object>> observable = pagetype == 3 ? userApi.bindThirdSms(mobile, pagetype, 1) : userApi.getSms(mobile, pagetype);
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(true).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
            @Override
            public void onNext(ResponseEntity<Object> t) {
                // Only the server's message is shown; the code is not kept here.
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    private void register() {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobileEt.getText().toString().trim());
        params.put("code", codeEt.getText().toString().trim());
        // The password is not trimmed, unlike mobile and code, so leading and trailing spaces are
        // sent.
        params.put("pwd", pwdEt.getText().toString());
        // 微信绑定：type 1 微信，渠道与 platform 同 WXEntryActivity 的 thirdLogin
        Observable<ResponseEntity<RegisterPwdBean>> observable = pagetype == 3
                ? userApi.thirdRegister(getIntent().getStringExtra("identity"), (String) params.get("mobile"), (String) params.get("code"), 1, BuildConfig.FLAVOR, "1")
                : userApi.pwdRegister(params);
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(true).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<RegisterPwdBean>>() {
            @Override
            public void onNext(ResponseEntity<RegisterPwdBean> t) {
                if (pagetype == 3) {
                    // Binding hands the returned data to LoginMobileActivity.enter and closes this
                    // screen without going through ChooseSexActivity.
                    LoginMobileActivity.enter(mContext, t.getData());
                    finish();
                    return;
                }
                // token 在完善资料后才保存
                LoginMobileActivity.saveUser(mContext, t.getData());
                // The new token goes to ChooseSexActivity as an extra.
                startActivity(new Intent(mContext, ChooseSexActivity.class).putExtra("token", t.getData().getToken()));
                finish();
            }
        }));
    }

    private void forgetPwd() {
        // Reset sends the trimmed mobile and code with the untrimmed new password.
        Observable<ResponseEntity<Object>> observable = userApi.forgetPwd(mobileEt.getText().toString().trim(),
                codeEt.getText().toString().trim(), pwdEt.getText().toString());
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(true).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
            @Override
            public void onNext(ResponseEntity<Object> t) {
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
                // Closes on success, going back to the screen that opened the reset.
                finish();
            }
        }));
    }
}
