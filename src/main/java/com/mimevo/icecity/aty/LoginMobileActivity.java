/*
 * Logs in with a mobile number and password and then routes the user on. login posts the
 * credentials, and the static enter method saves the returned account and picks the next screen
 * from its gender and profile state. enter and saveUser are shared with another login path, so
 * they take a Context rather than using this activity.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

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
import com.mimevo.icecity.view.CustomToolBar;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * 手机号 + 密码登录，按账号状态进入选择性别、完善资料或主页。
 */
public class LoginMobileActivity extends BaseActivity {

    private Context mContext;
    private EditText mobileEt;
    private EditText pwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mobile);
        mContext = this;
        CustomToolBar customToolBar = new CustomToolBar(mContext, (Toolbar) findViewById(R.id.toolbar));
        customToolBar.setLeftBack();
        customToolBar.setToolbarTitle("手机号登录");
        mobileEt = findViewById(R.id.alm_mobile_et);
        pwdEt = findViewById(R.id.alm_pwd_et);
        findViewById(R.id.alm_login_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.alm_forget_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 忘记密码
                startActivity(new Intent(mContext, RegisterActivity.class).putExtra("pagetype", 2));
            }
        });
    }

    private void login() {
        Map<String, Object> params = new HashMap<>();
        // The mobile number is trimmed but the password is sent exactly as typed.
        params.put("mobile", mobileEt.getText().toString().trim());
        params.put("pwd", pwdEt.getText().toString());
        Observable<ResponseEntity<RegisterPwdBean>> observable = new Novate.NetworkApiBuilder(mContext).build().getRetrofit()
                .create(UserApi.class).pwdLogin(params);
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(true).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<RegisterPwdBean>>() {
            @Override
            public void onNext(ResponseEntity<RegisterPwdBean> t) {
                // finish runs after enter has started the next screen, so back does not return to
                // this login form.
                enter(mContext, t.getData());
                finish();
            }
        }));
    }

    /**
     * 保存账号，按账号状态进入选择性别、完善资料或主页（微信登录同样使用）。
     */
    public static void enter(Context context, RegisterPwdBean bean) {
        // Profile fields are saved on every route, but the token is saved only in the final
        // branch.
        saveUser(context, bean);
        // Gender 0 means no sex has been chosen yet, and that screen comes first.
        if (bean.getGender() == 0) {
            context.startActivity(new Intent(context, ChooseSexActivity.class).putExtra("token", bean.getToken()));
        } else if (bean.getIs_perfect() != 1) {
            // Sex is passed as a boolean, true when gender is 2. For example, gender 1 with
            // is_perfect 0 opens the form with sex false.
            context.startActivity(new Intent(context, CompletePersonInfoActivity.class).putExtra("sex", bean.getGender() == 2).putExtra("token", bean.getToken()));
        } else {
            // 资料完整才保存token，下次启动自动登录
            Sp.getSp(context, "user").put("token", bean.getToken());
            // Clearing the task removes the login screens, so back from the main screen leaves the
            // app.
            context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    /**
     * 保存登录返回的用户信息（token 由调用者决定何时保存）。
     */
    static void saveUser(Context context, RegisterPwdBean bean) {
        // Sp returns itself from each put, so the calls chain. The user id and gender are stored
        // as ints.
        Sp.getSp(context, "user")
                .put("uuid", bean.getUuid())
                .put("yun_xin_token", bean.getYun_xin_token())
                .putInt("id", bean.getId())
                .put("mobile", bean.getMobile())
                .put("nick", bean.getNickname())
                .put("avator", bean.getHead())
                .putInt("sex", bean.getGender());
    }
}
