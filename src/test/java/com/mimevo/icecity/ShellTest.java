/*
 * Robolectric tests of the main screen, run against the shared replacement server through the
 * TestSupport helpers. Each test creates accounts on the server and logs in on the phone-login
 * screen. It then waits for MainActivity to be started and opens it. From there it polls the main
 * looper with until() for the expected text, dialog or started intent. dialog() finds a dialog
 * that is showing by its text, and confirm() waits for that dialog and taps its positive button. A
 * test that changes server settings puts them back in finally, because one server serves the whole
 * run.
 */
package com.mimevo.icecity;

import static com.mimevo.icecity.TestSupport.login;
import static com.mimevo.icecity.TestSupport.newUser;
import static com.mimevo.icecity.TestSupport.next;
import static com.mimevo.icecity.TestSupport.post;
import static com.mimevo.icecity.TestSupport.server;
import static com.mimevo.icecity.TestSupport.shows;
import static com.mimevo.icecity.TestSupport.tap;
import static com.mimevo.icecity.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.mimevo.icecity.aty.LoginMobileActivity;
import com.mimevo.icecity.util.Sp;
import com.netease.nimlib.NimEngine;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Main shell jobs: tabs and badge, location, version check, notification prompt. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /** The shown dialog with the text, or null. */
    private static MaterialDialog dialog(String text) {
        // Walks every dialog shown so far in this test and skips any that were dismissed, so an
        // older closed dialog with the same text is never returned; the first dialog that is
        // showing and matches wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text)) {
                // Throws ClassCastException if the matching dialog is not a MaterialDialog.
                return (MaterialDialog) dialog;
            }
        }
        return null;
    }

    private static void confirm(String text) {
        // The dialog appears only after asynchronous work, so this waits first. dialog(text) is
        // looked up again because the condition does not keep its result.
        until(() -> dialog(text) != null);
        tap(dialog(text).getActionButton(DialogAction.POSITIVE));
    }

    @Test
    public void theTabsSwitchAndTheBadgeCountsUnread() {
        String mobile = newUser(1);
        // The second account's uuid comes from a fresh login reply, and that account sends the
        // messages counted on the first user's badge.
        String her = post("mobile/user/login", "mobile", newUser(2), "pwd", "123456").getAsJsonObject("data").get("uuid").getAsString();
        LoginMobileActivity loggingIn = login(mobile);
        // The message arrives before MainActivity is opened, so the badge must count messages that
        // came in during login.
        NimEngine.get().receive(her, MsgTypeEnum.text, "晚上好", null, null);
        MainActivity main = next(loggingIn, MainActivity.class);
        // Looking only under main_message_layout keeps a stray "1" elsewhere on the screen from
        // satisfying the badge check.
        until(() -> shows(main, "热门") && shows(main.findViewById(R.id.main_message_layout), "1"));
        String imToken = Sp.getSp(main, "user").get("yun_xin_token");
        // The IM token must be stored and must appear in no log message. An empty token fails here
        // directly, because contains("") would match every log line.
        assertTrue(!imToken.isEmpty() && ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(imToken)));
        tap(main, R.id.main_msg_layout);
        until(() -> shows(main, "晚上好") && !shows(main, "热门"));
        NimEngine.get().receive(her, MsgTypeEnum.text, "在吗", null, null);
        // A second message that arrives while the message tab is open raises the badge to 2.
        until(() -> shows(main.findViewById(R.id.main_message_layout), "2"));
        tap(main, R.id.main_user_layout);
        // The me tab shows the nickname that newUser set: "用户" plus the phone number from its
        // eighth digit on, e.g. 13700000001 gives 用户0001.
        until(() -> shows(main, "用户" + mobile.substring(7)) && !shows(main, "晚上好"));
        tap(main, R.id.main_home_layout);
        until(() -> shows(main, "热门"));
    }

    @Test
    public void theHomeListLoadsWithoutAFixAndAFixIsUploaded() {
        String mobile = newUser(1);
        // 0.015° north of 小雪: 1668 m
        post("mobile/user/upload_location", "app_token", post("mobile/user/login", "mobile", mobile, "pwd", "123456")
                .getAsJsonObject("data").get("token").getAsString(), "longitude", "120.18", "latitude", "30.3");
        // The position is uploaded before the login, so the home list can show the distance
        // without any device fix; 1668 m appears as 1.67km.
        MainActivity main = next(login(mobile), MainActivity.class);
        until(() -> shows(main, "小雪") && shows(main, "1.67km"));

        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(45.75);
        fix.setLongitude(126.63);
        fix.setCity("哈尔滨市");
        // The fix goes straight to the activity's listener, and error code 0 marks it as a
        // successful AMap fix.
        main.mLocationListener.onLocationChanged(fix);
        String token = Sp.getSp(main, "user").get("token");
        // Polls the server's user_center because the upload happens asynchronously; the stored
        // "user" prefs must also hold the new latitude.
        until(() -> "哈尔滨市".equals(post("mobile/user/user_center", "app_token", token).getAsJsonObject("data").get("last_login_city").getAsString()));
        assertEquals(45.75, Sp.getSp(main, "user").getLat(), 0.001);
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() {
        // Grants the permission to request package installs in the shadow package manager before
        // the screen opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity main = next(login(newUser(1)), MainActivity.class);
        confirm("检测到最新版本，请及时更新");
        until(() -> {
            Intent started = shadowOf(main).getNextStartedActivity();
            // The hand-off to the installer is an ACTION_VIEW intent carrying the APK MIME type.
            return started != null && Intent.ACTION_VIEW.equals(started.getAction())
                    && "application/vnd.android.package-archive".equals(started.getType());
        });
        // The download must have left a non-empty file at the app's APK path.
        assertTrue(new java.io.File(com.mimevo.icecity.util.Utils.getApkPath(main)).length() > 0);
    }

    @Test
    public void anOutdatedVersionMustUpdate() {
        // Raising the server's minimum version makes the update mandatory. It is reset in finally
        // because every test uses this same server.
        server().minVersion = 5;
        try {
            MainActivity main = next(login(newUser(1)), MainActivity.class);
            until(() -> dialog("你只能升级到最新版本才能享受服务") != null);
            // A mandatory update offers no "稍后处理" choice.
            assertTrue(!shows(dialog("你只能升级到最新版本才能享受服务").getView(), "稍后处理"));
            // a download that fails takes its progress away and asks again
            until(() -> shows(main, "热门"));
            java.io.File apk = new java.io.File(com.mimevo.icecity.util.Utils.getApkPath(main));
            // Deleting any earlier download lets mkdirs put a directory at the APK path, so
            // writing the download there fails.
            apk.delete();
            apk.mkdirs();
            confirm("你只能升级到最新版本才能享受服务");
            // After the failure, the toast must show and the mandatory prompt must be shown again.
            until(() -> ShadowToast.showedToast("下载失败,请重试") && dialog("你只能升级到最新版本才能享受服务") != null);
            // Exactly one dialog may be showing: the progress dialog is gone and the prompt is not
            // stacked twice.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).distinct().count());
        } finally {
            server().minVersion = 1;
        }
    }

    @Test
    public void notificationsOffAreOfferedToTurnOn() {
        // With notifications switched off, the app should prompt the user to turn them on.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        MainActivity main = next(login(newUser(1)), MainActivity.class);
        confirm("开启通知以便接收约会消息");
        Intent settings = shadowOf(main).getNextStartedActivity();
        // Confirming the prompt opens the system notification settings for this app's own package.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }
}
