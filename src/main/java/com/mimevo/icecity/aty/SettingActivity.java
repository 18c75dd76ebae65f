/*
 * Builds the settings list from a fixed title array and sends each row tap, by its position, to a
 * screen or a server call. The requests share one UserApi instance and the token read once in
 * onCreate. Notification switches are fetched, edited in a dialog and written back. The version
 * check either resets the shown flag and closes, or reports that the app is current. The user
 * agreement is shown as HTML. Logout ends the messaging session, wipes the stored user data and
 * restarts at login in a fresh task.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.GeneralSetAdapter;
import com.mimevo.icecity.bean.NoticeSetBean;
import com.mimevo.icecity.bean.SettingGeneralBean;
import com.mimevo.icecity.bean.VersionCheckBean;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.util.Utils;
import com.mimevo.icecity.view.CustomToolBar;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置：隐私设置、消息通知、版本更新、用户协议、退出登录。
 */
public class SettingActivity extends BaseActivity {

    /**
     * Order matters: each title's index is the position tested by both the row styling loop and
     * the click switch, so reordering titles means changing both.
     */
    private static final String[] TITLES = {"隐私设置", "消息通知", "版本更新", "用户协议", "退出登录"};

    private Context mContext;
    private String token;
    private UserApi userApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mContext = this;
        CustomToolBar customToolBar = new CustomToolBar(mContext, (Toolbar) findViewById(R.id.toolbar));
        customToolBar.setLeftBack();
        customToolBar.setToolbarTitle("设置");
        token = Sp.getSp(mContext, "user").get("token");
        // Built once and reused by every request on this screen.
        userApi = new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class);
        List<SettingGeneralBean> list = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            SettingGeneralBean bean = new SettingGeneralBean();
            bean.setLeftTitle(TITLES[i]);
            // The version row shows "v" plus the installed version name instead of an arrow. Its
            // update badge comes from the stored newversion flag.
            if (i == 2) {
                bean.setRightContent("v" + Utils.getVerName(mContext));
                bean.setShowUpdateIcon(Sp.getSp(mContext, "user").getBoolean("newversion"));
            } else {
                // Every other row gets an arrow, except logout at index 4.
                bean.setRightArrowExist(i != 4);
            }
            // The first row gets divider flag 0 and every later row gets 2.
            bean.setDividerFlag(i == 0 ? 0 : 2);
            list.add(bean);
        }
        RecyclerView rv = findViewById(R.id.as_setting_rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        GeneralSetAdapter adapter = new GeneralSetAdapter(list);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0:
                        startActivity(new Intent(mContext, PrivacySettingActivity.class));
                        break;
                    case 1:
                        getNoticeSet();
                        break;
                    case 2:
                        checkVersion();
                        break;
                    case 3:
                        getUserProtocal();
                        break;
                    case 4:
                        logout();
                        break;
                }
            }
        });
    }

    private void getNoticeSet() {
        RtHttp.with(mContext).setObservable(userApi.getNoticeSet(token)).setShowWaitingDialog(true).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<NoticeSetBean>>() {
            @Override
            public void onNext(ResponseEntity<NoticeSetBean> t) {
                // A response without data opens no dialog.
                if (t.getData() != null) showNoticeDialog(t.getData());
            }
        }));
    }

    /**
     * 三个通知开关，确定后保存
     */
    private void showNoticeDialog(final NoticeSetBean bean) {
        // The switches are set after build and before show, because the custom view is reachable
        // only once the dialog is built.
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .backgroundColor(getResources().getColor(R.color.tip_dialog_bg))
                .title("消息通知")
                .titleGravity(GravityEnum.CENTER)
                .customView(R.layout.dialog_notice_set, false)
                .negativeText(R.string.cancel)
                .positiveText(R.string.sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        View v = dialog.getCustomView();
                        // Each switch is written back as 1 or 0 into the same bean, so the request
                        // sends what was on screen when the user confirmed. Cancelling sends
                        // nothing.
                        bean.setPrivate_chat_notice(((Switch) v.findViewById(R.id.dns_chat_switch)).isChecked() ? 1 : 0);
                        bean.setEvaluate_notice(((Switch) v.findViewById(R.id.dns_evaluate_switch)).isChecked() ? 1 : 0);
                        bean.setReward_notice(((Switch) v.findViewById(R.id.dns_reward_switch)).isChecked() ? 1 : 0);
                        updateNoticeSet(bean);
                    }
                }).build();
        View v = dialog.getCustomView();
        ((Switch) v.findViewById(R.id.dns_chat_switch)).setChecked(bean.getPrivate_chat_notice() == 1);
        ((Switch) v.findViewById(R.id.dns_evaluate_switch)).setChecked(bean.getEvaluate_notice() == 1);
        ((Switch) v.findViewById(R.id.dns_reward_switch)).setChecked(bean.getReward_notice() == 1);
        dialog.show();
    }

    private void updateNoticeSet(NoticeSetBean bean) {
        RtHttp.with(mContext).setObservable(userApi.updateNoticeSet(token, bean.getPrivate_chat_notice(), bean.getEvaluate_notice(), bean.getReward_notice()))
                .setShowWaitingDialog(true).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
            @Override
            public void onNext(ResponseEntity<Object> t) {
                // The server's message serves as the confirmation.
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * 有新版本时回到主页，由 MainActivity.onResume 的版本检查弹出升级并下载安装
     */
    private void checkVersion() {
        // The installed version code is sent as a string, so code 12 goes as "12".
        RtHttp.with(mContext).setObservable(userApi.checkVersion(String.valueOf(Utils.getVersionCode(mContext)), 1)).setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<VersionCheckBean>>() {
            @Override
            public void onNext(ResponseEntity<VersionCheckBean> t) {
                VersionCheckBean data = t.getData();
                // Either a forced update or an optional new version counts. Null data falls
                // through to the "already latest" toast.
                if (data != null && (data.getForce_update() == 1 || data.getNew_version() == 1)) {
                    // Stores hasShow as false before closing, so later code reading that flag sees
                    // it reset.
                    Sp.getSp(mContext, "user").putBoolean("hasShow", false);
                    finish();
                } else {
                    Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    private void getUserProtocal() {
        RtHttp.with(mContext).setObservable(userApi.getUserProtocal(token)).setShowWaitingDialog(true).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<String>>() {
            @Override
            public void onNext(ResponseEntity<String> t) {
                if (t.getData() != null) {
                    // Html.fromHtml renders the server's markup as formatted text.
                    new MaterialDialog.Builder(mContext)
                            .backgroundColor(getResources().getColor(R.color.tip_dialog_bg))
                            .contentGravity(GravityEnum.CENTER)
                            .content(Html.fromHtml(t.getData())).build().show();
                }
            }
        }));
    }

    private void logout() {
        RtHttp.with(mContext).setObservable(userApi.logout(token)).setShowWaitingDialog(true).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
            @Override
            public void onNext(ResponseEntity<Object> t) {
                // 注销云信登录并清除本地登录状态
                NIMClient.getService(AuthService.class).logout();
                // Clears everything in the "user" store, token included, before the login screen
                // opens.
                Sp.getSp(mContext, "user").clear();
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so pressing back
                // from login cannot return to settings or other signed-in screens.
                startActivity(new Intent(mContext, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        }));
    }
}
