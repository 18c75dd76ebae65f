package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mimevo.icecity.R;
import com.mimevo.icecity.util.Utils;
import com.jaeger.library.StatusBarUtil;

/**
 * Entry screen that routes to registration, phone login or WeChat login.
 */
public class LoginActivity extends AppCompatActivity {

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
        // With a null view, the status bar becomes translucent with no view offset below it.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        mContext = this;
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
