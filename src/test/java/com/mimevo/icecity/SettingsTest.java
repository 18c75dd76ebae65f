/*
 * Exercises the settings screens of the logged-in app against the shared server. It covers the
 * settings list (notice switches, agreement, version check, logout), the privacy switches with the
 * album fee, the numeric app lock (set, asked at the next start, removed) and EditUserActivity's
 * registration. Screens are reached from the main screen returned by me(), and rows are tapped by
 * position with tapRow. Each change is checked in the UI and through the server's answers or the
 * saved preferences. theLatestVersionIsSaidSo lowers the server's latestVersion and then restores
 * it to 4, the value the first test expects.
 */
package com.mimevo.icecity;

import static com.mimevo.icecity.MeTest.returned;
import static com.mimevo.icecity.MeTest.token;
import static com.mimevo.icecity.TestSupport.dialogButton;
import static com.mimevo.icecity.TestSupport.forget;
import static com.mimevo.icecity.TestSupport.me;
import static com.mimevo.icecity.TestSupport.newUser;
import static com.mimevo.icecity.TestSupport.next;
import static com.mimevo.icecity.TestSupport.open;
import static com.mimevo.icecity.TestSupport.post;
import static com.mimevo.icecity.TestSupport.server;
import static com.mimevo.icecity.TestSupport.shows;
import static com.mimevo.icecity.TestSupport.tap;
import static com.mimevo.icecity.TestSupport.tapRow;
import static com.mimevo.icecity.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.mimevo.icecity.aty.EditUserActivity;
import com.mimevo.icecity.aty.InputLockActivity;
import com.mimevo.icecity.aty.LoginActivity;
import com.mimevo.icecity.aty.PrivacySettingActivity;
import com.mimevo.icecity.aty.SettingActivity;
import com.mimevo.icecity.util.Sp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, privacy and the app lock. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void start() {
        // Calls server() before each test so whatever setup it performs is done before any screen
        // opens.
        server();
    }

    /**
     * Casts the latest dialog to MaterialDialog; any other kind of dialog throws
     * ClassCastException here.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The settings rows used by position are 1 for notices, 2 for the version check, 3 for the
     * agreement and 4 for logout.
     */
    @Test
    public void settingsCheckTheVersionShowTheAgreementSetNoticesAndLogOut() {
        MainActivity main = me(newUser(1));
        tap(main, R.id.toolbar_setting_iv);
        SettingActivity settings = next(main, SettingActivity.class);
        RecyclerView rows = settings.findViewById(R.id.as_setting_rv);
        until(() -> shows(rows, "v1.0.3") && shows(rows, "退出登录"));

        tapRow(rows, 1);
        until(() -> dialog().getTitleView().getText().toString().equals("消息通知"));
        ((Switch) dialog().getCustomView().findViewById(R.id.dns_chat_switch)).setChecked(false);
        // The chat-notice switch is turned off before confirming. The server must then report
        // private_chat_notice 0, and the reopened dialog must show the switch unchecked.
        dialogButton(DialogAction.POSITIVE);
        until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, post("mobile/user/get_notice_set", "app_token", token()).getAsJsonObject("data").get("private_chat_notice").getAsInt());
        tapRow(rows, 1);
        until(() -> dialog().getTitleView().getText().toString().equals("消息通知"));
        assertTrue(!((Switch) dialog().getCustomView().findViewById(R.id.dns_chat_switch)).isChecked());
        // The negative button closes the second dialog without saving.
        dialogButton(DialogAction.NEGATIVE);

        tapRow(rows, 3);
        until(() -> dialog().getContentView() != null && dialog().getContentView().getText().toString().contains("冰城用户协议"));

        // a newer version (the server has 4, the app is 3): back on the main screen, the update is offered
        tapRow(rows, 2);
        until(settings::isFinishing);
        // Main's onResume is driven by hand through the instrumentation, and the update dialog is
        // expected only after it runs.
        ActivityThread.currentActivityThread().getInstrumentation().callActivityOnResume(main);
        until(() -> dialog().getContentView() != null && dialog().getContentView().getText().toString().equals("检测到最新版本，请及时更新"));
        dialogButton(DialogAction.POSITIVE);
        until(() -> ShadowToast.showedToast("开始下载更新..."));

        tap(main, R.id.toolbar_setting_iv);
        settings = next(main, SettingActivity.class);
        tapRow(settings.findViewById(R.id.as_setting_rv), 4);
        // Logging out opens LoginActivity and leaves no token in the user preferences.
        next(settings, LoginActivity.class);
        until(() -> token() == null);
    }

    /** A finger's tap on a switch (the screen acts only on pressed switches). */
    private static void press(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Pressed is cleared after the tap so later changes to the same switch in code are not
        // taken for a finger's.
        view.setPressed(true);
        tap(view);
        view.setPressed(false);
    }

    /**
     * Returns the privacy settings as the server stores them for the logged-in user.
     */
    private static JsonObject privacy() {
        return post("mobile/user/get_privacy_set", "app_token", token()).getAsJsonObject("data");
    }

    /**
     * Opens settings from main's privacy entry and takes row 0 to reach the privacy screen.
     */
    private static PrivacySettingActivity privacy(MainActivity main) {
        tap(main, R.id.user_privacyset_layout);
        SettingActivity settings = next(main, SettingActivity.class);
        tapRow(settings.findViewById(R.id.as_setting_rv), 0);
        return next(settings, PrivacySettingActivity.class);
    }

    /**
     * A newUser(2) account turns on hide distance, hide contact and the album charge. The fee
     * popup rejects 0 with the range toast (above 0, up to 999) and accepts 20. The server then
     * reports albums_free 0, albums_fee "20.00" and both hide flags as 1, and a reopened screen
     * shows all three switches on.
     */
    @Test
    public void privacySwitchesAreSavedAndShownAgain() {
        MainActivity main = me(newUser(2));
        PrivacySettingActivity screen = privacy(main);
        press(screen, R.id.aps_hidedistance_switch);
        press(screen, R.id.aps_hidecontact_switch);
        press(screen, R.id.aps_chargealbum_switch);
        PopupWindow fee = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) fee.getContentView().findViewById(R.id.window_setFeeAlbum_et)).setText("0");
        tap(fee.getContentView().findViewById(R.id.window_setFee_tv));
        assertEquals("价格范围在0元（不含0）到999元（含999元）之间", ShadowToast.getTextOfLatestToast());
        ((TextView) fee.getContentView().findViewById(R.id.window_setFeeAlbum_et)).setText("20");
        tap(fee.getContentView().findViewById(R.id.window_setFee_tv));
        // Polls the server until albums_free turns 0 before reading the other fields.
        until(() -> privacy().get("albums_free").getAsInt() == 0);
        assertEquals("20.00", privacy().get("albums_fee").getAsString());
        assertEquals(1, privacy().get("hide_distance").getAsInt());
        assertEquals(1, privacy().get("hide_contact").getAsInt());

        PrivacySettingActivity again = privacy(main);
        until(() -> ((Switch) again.findViewById(R.id.aps_hidedistance_switch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.aps_hidecontact_switch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.aps_chargealbum_switch)).isChecked());

        // showing the distance again needs a fix first; AMap has none here (error 12): it stays hidden
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        press(again, R.id.aps_hidedistance_switch);
        until(() -> dialog().getContentView() != null && dialog().getContentView().getText().toString().startsWith("定位失败"));
        assertTrue(((Switch) again.findViewById(R.id.aps_hidedistance_switch)).isChecked());
        // The server still holds hide_distance 1, so the failed fix changed nothing on either
        // side.
        assertEquals(1, privacy().get("hide_distance").getAsInt());
    }

    /** Types the code on the lock's keypad (1-9, a blank key, 0). */
    private static void code(InputLockActivity lock, String code) {
        for (char c : code.toCharArray()) {
            // Maps each digit to its keypad position: '1' to 0 through '9' to 8, and '0' to 10,
            // skipping the blank key at 9. For example, "2580" taps positions 1, 4, 7 and 10.
            tapRow(lock.findViewById(R.id.lock_input_rv), c == '0' ? 10 : c - '1');
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // a phone's screen: the keypad's last row (0) is on it
    public void theLockIsSetAskedAtTheNextStartAndRemoved() {
        MainActivity main = me(newUser(1));
        PrivacySettingActivity screen = privacy(main);
        press(screen, R.id.aps_pwd_switch);
        InputLockActivity lock = next(screen, InputLockActivity.class);
        code(lock, "1234");
        code(lock, "1235");
        assertTrue(shows(lock, "两次输入不一致,请重新输入初始密码"));
        code(lock, "2580");
        code(lock, "2580");
        returned(screen, lock);
        assertTrue(((Switch) screen.findViewById(R.id.aps_pwd_switch)).isChecked());

        forget();
        lock = next(open(LoginActivity.class), InputLockActivity.class);
        code(lock, "1111");
        assertTrue(shows(lock, "密码错误，请重新输入"));
        code(lock, "2580");
        next(lock, MainActivity.class);

        press(screen, R.id.aps_pwd_switch);
        lock = next(screen, InputLockActivity.class);
        code(lock, "1111");
        assertTrue(shows(lock, "密码错误,请重新输入"));
        code(lock, "2580");
        returned(screen, lock);
        assertTrue(!((Switch) screen.findViewById(R.id.aps_pwd_switch)).isChecked());
        // Removing the lock also sets localpwd in the user preferences to 0.
        assertEquals(0, Sp.getSp(screen, "user").getInt("localpwd"));
    }

    /** Nothing in the app starts it ("edit my profile" opens EditPersonInfoActivity); it is registered and opens empty. */
    @Test
    public void editUserIsRegisteredAndOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserActivity.class);
        // Resolving through the package manager checks that the activity is declared in the
        // manifest.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null);
        assertTrue(open(EditUserActivity.class, intent).findViewById(android.R.id.content).isShown());
    }

    @Test
    public void theLatestVersionIsSaidSo() {
        MainActivity main = me(newUser(1));
        tap(main, R.id.toolbar_setting_iv);
        SettingActivity settings = next(main, SettingActivity.class);
        // latestVersion is lowered to the app's own 3 so the check finds nothing newer. The
        // finally block restores 4 for the other tests that share the server.
        server().latestVersion = 3;
        try {
            tapRow(settings.findViewById(R.id.as_setting_rv), 2);
            until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            // With no update found, the settings screen stays open, unlike the newer-version path,
            // which finishes it.
            assertTrue(!settings.isFinishing());
        } finally {
            server().latestVersion = 4;
        }
    }
}
