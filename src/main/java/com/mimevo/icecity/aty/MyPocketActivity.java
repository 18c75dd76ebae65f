/*
 * Shows the user's wallet and lets them bind an Alipay account and request a withdrawal. onCreate
 * reads the token once for use by getWalletInfo, withdraw and the binding request, then loads the
 * wallet. flushViews fills in the balance, the withdrawable amount and the account, and posts the
 * balance on EventBus. The submit button withdraws when an account name is known and otherwise
 * opens the same input dialog as the account row. A successful withdrawal returns RESULT_OK and
 * closes the screen.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.WalletInfoBean;
import com.mimevo.icecity.bean.event.BalanceEvent;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.view.CustomToolBar;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class MyPocketActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pocket_balance_tv)
    TextView pocketBalanceTv;
    @BindView(R.id.pocket_withdrawmoney_tv)
    TextView pocketWithdrawmoneyTv;
    @BindView(R.id.amp_submit_tv)
    TextView ampSubmitTv;
    @BindView(R.id.amp_account_tv)
    TextView ampAccountTv;
    private Context mContext;
    /**
     * Alipay account name from the wallet data or from the last successful bind; empty or null
     * means no account is known, which sends a submit tap to the input dialog.
     */
    private String alipay_username;
    /**
     * Set in onCreate before the first request; every request on this screen sends it.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pocket);
        ButterKnife.bind(this);
        mContext = this;
        CustomToolBar customToolBar = new CustomToolBar(mContext, toolbar);
        customToolBar.setLeftBack();
        customToolBar.setToolbarTitle("我的钱包");
        customToolBar.setRightText("收益明细", getResources().getColorStateList(R.color.white), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, BalanceRecordActivity.class));
                // Both transition animations are replaced with R.anim.no_anim.
                overridePendingTransition(R.anim.no_anim,R.anim.no_anim);
            }
        });
        token = Sp.getSp(mContext, "user").get("token");
        getWalletInfo();
    }

    private void getWalletInfo() {
        Novate novate=new Novate.NetworkApiBuilder(mContext).build();
        UserApi userApi = novate.getRetrofit().create(UserApi.class);
        Observable<ResponseEntity<WalletInfoBean>> observable = userApi.getWalletInfo(token);
        RtHttp.with(mContext)
                .setObservable(observable)
                .setShowWaitingDialog(true).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<WalletInfoBean>>() {
            @Override
            public void onNext(ResponseEntity<WalletInfoBean> walletInfoBeanResponseEntity) {
                WalletInfoBean data = walletInfoBeanResponseEntity.getData();
                // A response without data leaves the views with their layout text.
                if (data != null) {
                    flushViews(data);
                }
            }
        }));
    }

    private void flushViews(WalletInfoBean bean) {
        String balance = bean.getBalance();
        pocketBalanceTv.setText(balance);
        // The balance text must parse as a number: Double.parseDouble throws on null or
        // non-numeric text, and then the views below are not filled.
        EventBus.getDefault().post(new BalanceEvent(Double.parseDouble(balance)));
        pocketWithdrawmoneyTv.setText(String.valueOf(bean.getCan_withdraw_balance()));
        alipay_username = bean.getAlipay_username();
        // An empty account name keeps whatever the account view already shows.
        if (!TextUtils.isEmpty(alipay_username)) {
            ampAccountTv.setText(alipay_username);
        }
    }

    @OnClick({R.id.amp_selectpay_layout, R.id.amp_submit_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.amp_selectpay_layout:
                showInputDialog();
                break;
            case R.id.amp_submit_tv:
                // Without a known account no withdrawal is sent; the user is asked to bind one
                // first.
                if (TextUtils.isEmpty(alipay_username)) {
                    showInputDialog();
                } else {
                    withdraw();
                }
                break;
        }
    }


    /**
     * Sends the withdrawal request with only the token, so no amount is chosen on this screen; on
     * success the caller gets RESULT_OK and this screen finishes.
     */
    private void withdraw() {
        Novate novate=new Novate.NetworkApiBuilder(mContext).build();
        UserApi userApi = novate.getRetrofit().create(UserApi.class);
        Observable<ResponseEntity<Object>> observable= userApi.withdraw(token);
        RtHttp.with(mContext)
                .setObservable(observable)
                .setShowWaitingDialog(true).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
            @Override
            public void onNext(ResponseEntity<Object> objectResponseEntity) {
                Toast.makeText(mContext, "提现成功！请耐心等待", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        }));
    }

    private void showInputDialog() {
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .title("现金将汇入您的支付宝账户")
                .titleGravity(GravityEnum.CENTER)
                .customView(R.layout.withdraw_input_layout, false)
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        View customView = dialog.getCustomView();
        final EditText accountEt = (EditText) customView.findViewById(R.id.wil_account);
        final EditText nameEt = (EditText) customView.findViewById(R.id.wil_name);
        // Setting the positive button's listener directly replaces the dialog's own handling of
        // it, so the dialog stays open on incomplete input and closes only after the bind
        // succeeds.
        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty before any request is made.
                if (!TextUtils.isEmpty(accountEt.getText().toString()) && !TextUtils.isEmpty(nameEt.getText().toString())) {
                    bindWithdraw();
                } else {
                    Toast.makeText(mContext, "请输入完整账户和姓名", Toast.LENGTH_SHORT).show();
                }
            }

            // Helper local to the click listener; it reads both fields and sends the trimmed
            // account and name with the token.
            private void bindWithdraw() {
                Novate novate=new Novate.NetworkApiBuilder(mContext).build();
                UserApi userApi = novate.getRetrofit().create(UserApi.class);
                final String account = accountEt.getText().toString().trim();
                String name = nameEt.getText().toString().trim();
                Observable<ResponseEntity<Object>> observable = userApi.bindAli(token, account, name);
                RtHttp.with(mContext)
                        .setObservable(observable)
                        .setShowWaitingDialog(true).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
                    @Override
                    public void onNext(ResponseEntity<Object> objectResponseEntity) {
                        dialog.dismiss();
                        // Storing the account here lets the next submit tap go straight to
                        // withdraw without reloading the wallet.
                        alipay_username = account;
                        ampAccountTv.setText(alipay_username);
                    }
                }));

            }
        });

        dialog.show();
    }
}
