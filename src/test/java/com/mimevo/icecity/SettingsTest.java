package com.mimevo.icecity;

import static com.mimevo.icecity.MeTest.me;
import static com.mimevo.icecity.MeTest.tapItem;
import static com.mimevo.icecity.MeTest.token;
import static com.mimevo.icecity.TestSupport.dialogButton;
import static com.mimevo.icecity.TestSupport.newUser;
import static com.mimevo.icecity.TestSupport.next;
import static com.mimevo.icecity.TestSupport.post;
import static com.mimevo.icecity.TestSupport.server;
import static com.mimevo.icecity.TestSupport.shows;
import static com.mimevo.icecity.TestSupport.tap;
import static com.mimevo.icecity.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevo.icecity.aty.LoginActivity;
import com.mimevo.icecity.aty.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, privacy and the app lock. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void start() {
        server();
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsCheckTheVersionShowTheAgreementSetNoticesAndLogOut() {
        MainActivity main = me(newUser(1));
        tap(main, R.id.toolbar_setting_iv);
        SettingActivity settings = next(main, SettingActivity.class);
        RecyclerView rows = settings.findViewById(R.id.as_setting_rv);
        until(() -> shows(rows, "v1.0.3") && shows(rows, "退出登录"));

        tapItem(rows, 1);
        until(() -> dialog().getTitleView().getText().toString().equals("消息通知"));
        ((Switch) dialog().getCustomView().findViewById(R.id.dns_chat_switch)).setChecked(false);
        dialogButton(DialogAction.POSITIVE);
        until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, post("mobile/user/get_notice_set", "app_token", token()).getAsJsonObject("data").get("private_chat_notice").getAsInt());
        tapItem(rows, 1);
        until(() -> dialog().getTitleView().getText().toString().equals("消息通知"));
        assertTrue(!((Switch) dialog().getCustomView().findViewById(R.id.dns_chat_switch)).isChecked());
        dialogButton(DialogAction.NEGATIVE);

        tapItem(rows, 3);
        until(() -> dialog().getContentView() != null && dialog().getContentView().getText().toString().contains("冰城用户协议"));

        // a newer version (the server has 4, the app is 3): back on the main screen, the update is offered
        tapItem(rows, 2);
        until(settings::isFinishing);
        ActivityThread.currentActivityThread().getInstrumentation().callActivityOnResume(main);
        until(() -> dialog().getContentView() != null && dialog().getContentView().getText().toString().equals("检测到最新版本，请及时更新"));
        dialogButton(DialogAction.POSITIVE);
        until(() -> "开始下载更新...".equals(ShadowToast.getTextOfLatestToast()));

        tap(main, R.id.toolbar_setting_iv);
        settings = next(main, SettingActivity.class);
        tapItem(settings.findViewById(R.id.as_setting_rv), 4);
        next(settings, LoginActivity.class);
        until(() -> token() == null);
    }
}
