/*
 * Drives the login, registration, password-reset, lock, WeChat sign-in and profile-completion
 * screens under Robolectric against the test server from TestSupport. Each test checks which
 * screen a step opens, which toast it raises and what the server holds afterwards. Tests mix UI
 * taps with direct post calls that set up or verify accounts, and they read SMS codes from
 * server() instead of a phone. until polls a condition, so helpers such as toast and settle wait
 * for asynchronous replies rather than sleeping. Phone numbers come from a static counter, so
 * repeated calls in one run give distinct numbers.
 */
package com.mimevo.icecity;

import static com.mimevo.icecity.TestSupport.dialogButton;
import static com.mimevo.icecity.TestSupport.login;
import static com.mimevo.icecity.TestSupport.newUser;
import static com.mimevo.icecity.TestSupport.next;
import static com.mimevo.icecity.TestSupport.open;
import static com.mimevo.icecity.TestSupport.post;
import static com.mimevo.icecity.TestSupport.server;
import static com.mimevo.icecity.TestSupport.shows;
import static com.mimevo.icecity.TestSupport.tapLast;
import static com.mimevo.icecity.TestSupport.tapRow;
import static com.mimevo.icecity.TestSupport.tap;
import static com.mimevo.icecity.TestSupport.type;
import static com.mimevo.icecity.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.mimevo.icecity.aty.ChooseSexActivity;
import com.mimevo.icecity.aty.CompletePersonInfoActivity;
import com.mimevo.icecity.aty.InputLockActivity;
import com.mimevo.icecity.aty.LoginActivity;
import com.mimevo.icecity.aty.LoginMobileActivity;
import com.mimevo.icecity.aty.RegisterActivity;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start and account jobs. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Shared by all tests in the JVM and only ever incremented.
     */
    private static int mobiles;

    /** A phone number no account has yet. */
    private static String freshMobile() {
        // The pre-increment makes the first number 13600000001 and the next 13600000002.
        return String.valueOf(13600000000L + ++mobiles);
    }

    private static void toast(String text) {
        // Only the latest toast is checked. String.valueOf turns a missing toast into the text
        // "null" so the comparison does not throw.
        until(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Asks for a code on the register screen, then fills the form with it. */
    private static void fillCode(RegisterActivity register, String mobile, String pwd) {
        type(register, R.id.ar_mobile_et, mobile);
        tap(register, R.id.ar_getcode_tv);
        // Waiting for this toast ensures the server has issued a code before the code is read back
        // from it.
        toast("验证码已发送");
        type(register, R.id.ar_code_et, server().smsCode(mobile));
        type(register, R.id.ar_pwd_et, pwd);
    }

    @Test
    public void launcherShowsItsButtons() {
        LoginActivity login = open(LoginActivity.class);
        assertTrue(shows(login, "手机号登录"));
        assertTrue(shows(login, "注册"));
        assertTrue(shows(login, "微信"));
    }

    @Test
    public void aStoredTokenLogsInAgainThroughTheLockWhenSet() {
        // First proves that a stored token skips login straight to the main screen while no lock
        // is set.
        next(login(newUser(1)), MainActivity.class);
        next(open(LoginActivity.class), MainActivity.class);

        // target 1 opens the lock screen in set mode. Eight presses of the first key enter a
        // four-key code and its confirmation, and success returns RESULT_OK.
        InputLockActivity set = open(InputLockActivity.class, new Intent().putExtra("target", 1));
        RecyclerView keys = set.findViewById(R.id.lock_input_rv);
        for (int i = 0; i < 8; i++) {
            tapRow(keys, 0);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        InputLockActivity lock = next(open(LoginActivity.class), InputLockActivity.class);
        keys = lock.findViewById(R.id.lock_input_rv);
        // A wrong four-key entry (key 1, then key 0 three times) raises the error, and four
        // presses of key 0 then unlock.
        tapRow(keys, 1);
        for (int i = 0; i < 3; i++) {
            tapRow(keys, 0);
        }
        assertTrue(shows(lock, "密码错误，请重新输入"));
        for (int i = 0; i < 4; i++) {
            tapRow(keys, 0);
        }
        next(lock, MainActivity.class);
    }

    @Test
    public void aStaleTokenGoesBackToLogin() {
        // server() is called first so the test server is up before the screen sends the stored
        // token.
        server();
        Sp.getSp(RuntimeEnvironment.getApplication(), "user").put("token", "stale");
        open(LoginActivity.class);
        toast("登录令牌失效,请重新登录");
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        assertNull(Sp.getSp(RuntimeEnvironment.getApplication(), "user").get("token"));
    }

    @Test
    public void registerChoosesGenderThenCompletesTheProfile() {
        LoginActivity start = open(LoginActivity.class);
        tap(start, R.id.register_tv);
        RegisterActivity register = next(start, RegisterActivity.class);
        String mobile = freshMobile();
        fillCode(register, mobile, "654321");
        tap(register, R.id.ar_submit_tv);
        ChooseSexActivity sex = next(register, ChooseSexActivity.class);

        // Submitting before a gender is picked is refused with a toast. After picking, a
        // confirmation dialog has to be accepted.
        tap(sex, R.id.acs_enter_tv);
        toast("请选择性别");
        tap(sex, R.id.male_select_layout);
        tap(sex, R.id.acs_enter_tv);
        dialogButton(DialogAction.POSITIVE);
        CompletePersonInfoActivity complete = next(sex, CompletePersonInfoActivity.class);
        assertTrue(shows(complete, "完善资料"));
        // Checked through the server: choosing the male option stores gender 1.
        JsonObject user = post("mobile/user/login", "mobile", mobile, "pwd", "654321").getAsJsonObject("data");
        assertEquals(1, user.get("gender").getAsInt());
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        RegisterActivity register = open(RegisterActivity.class, new Intent().putExtra("pagetype", 1));
        String mobile = freshMobile();
        fillCode(register, mobile, "654321");
        // Picks whichever of two fixed codes differs from the real one, so the code typed is
        // certain to be wrong.
        type(register, R.id.ar_code_et, server().smsCode(mobile).equals("000000") ? "111111" : "000000");
        tap(register, R.id.ar_submit_tv);
        toast("验证码错误");
        // No started activity shows the registration did not go on.
        assertTrue(shadowOf(register).getNextStartedActivity() == null);
    }

    @Test
    public void aForgottenPasswordIsResetThenUsed() {
        String mobile = newUser(2);
        LoginMobileActivity loginScreen = open(LoginMobileActivity.class);
        tap(loginScreen, R.id.alm_forget_tv);
        RegisterActivity reset = next(loginScreen, RegisterActivity.class);
        assertTrue(shows(reset, "重置密码"));
        fillCode(reset, mobile, "abcdef");
        tap(reset, R.id.ar_submit_tv);
        toast("密码已重置，请重新登录");
        // The reset closes the register screen, and the phone-login screen opened earlier is
        // reused below.
        assertTrue(reset.isFinishing());

        type(loginScreen, R.id.alm_mobile_et, mobile);
        type(loginScreen, R.id.alm_pwd_et, "123456");
        tap(loginScreen, R.id.alm_login_tv);
        // 123456 is refused after the reset, and the new password then logs in.
        toast("密码错误");
        type(loginScreen, R.id.alm_pwd_et, "abcdef");
        tap(loginScreen, R.id.alm_login_tv);
        next(loginScreen, MainActivity.class);
    }

    @Test
    public void loginRoutesByWhatTheAccountLacks() {
        // Registers through the API only, so the account has no gender and no profile yet.
        String mobile = freshMobile();
        post("mobile/basic/send_un_login_code", "mobile", mobile, "code_type", "1");
        post("mobile/user/register", "mobile", mobile, "code", server().smsCode(mobile), "pwd", "123456");
        // With no gender, login goes to gender choice. With gender 2 but no profile, it goes to
        // profile completion with the sex extra set. A newUser account reaches MainActivity.
        next(login(mobile), ChooseSexActivity.class);
        String token = post("mobile/user/login", "mobile", mobile, "pwd", "123456").getAsJsonObject("data").get("token").getAsString();
        post("mobile/user/bind_gender", "app_token", token, "gender", "2");
        CompletePersonInfoActivity complete = next(login(mobile), CompletePersonInfoActivity.class);
        assertTrue(complete.getIntent().getBooleanExtra("sex", false));
        next(login(newUser(1)), MainActivity.class);
    }

    @Test
    public void weChatLoginAsksTheWeChatApp() {
        LoginActivity start = open(LoginActivity.class);
        // The Robolectric environment has no WeChat app, so the screen only reports that the app
        // is missing.
        tap(start, R.id.wechat_login);
        toast("您还未安装微信客户端");
    }

    /** WeChat's answer to the sign-in: the test plays WeChat and hands the screen the reply its SDK would. */
    private static WXEntryActivity weChat(int errCode, String code) {
        WXEntryActivity entry = open(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // onResp is called directly on a really opened activity, which bypasses the SDK's intent
        // handling.
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void weChatSignInBindsAPhoneOnceThenGoesStraightOn() {
        Intent reply = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        // The manifest must export the reply screen for WeChat to be able to start it.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(reply, 0).activityInfo.exported);
        WXEntryActivity refused = weChat(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        toast("微信授权已取消");
        assertTrue(refused.isFinishing());

        // The auth code is built from the fresh phone number, so each run uses a new WeChat
        // identity.
        String mobile = freshMobile(), code = "wx" + mobile;
        RegisterActivity bind = next(weChat(BaseResp.ErrCode.ERR_OK, code), RegisterActivity.class);
        assertTrue(shows(bind, "绑定手机号"));
        // Binding needs no password, so the password field is hidden.
        assertFalse(bind.findViewById(R.id.ar_pwd_et).isShown());
        type(bind, R.id.ar_mobile_et, mobile);
        tap(bind, R.id.ar_getcode_tv);
        toast("验证码已发送");
        type(bind, R.id.ar_code_et, server().smsCode(mobile).equals("000000") ? "111111" : "000000");
        tap(bind, R.id.ar_submit_tv);
        toast("验证码错误");
        type(bind, R.id.ar_code_et, server().smsCode(mobile));
        tap(bind, R.id.ar_submit_tv);
        ChooseSexActivity sex = next(bind, ChooseSexActivity.class);
        // A successful bind stores the mobile number locally before gender choice.
        assertEquals(mobile, Sp.getSp(sex, "user").get("mobile"));

        String token = sex.getIntent().getStringExtra("token");
        post("mobile/user/bind_gender", "app_token", token, "gender", "1");
        post("mobile/user/perfect_information", "app_token", token, "head", "avatar" + mobile, "nickname", "微信用户", "age", "30", "job", "医生");
        // Clearing the local account makes the next sign-in depend only on the binding held by the
        // server.
        Sp.getSp(sex, "user").clear();
        // The same code again finds a bound identity with a complete profile, so it goes straight
        // to MainActivity.
        next(weChat(BaseResp.ErrCode.ERR_OK, code), MainActivity.class);
        assertEquals(mobile, Sp.getSp(sex, "user").get("mobile"));
        // Confirms the server accepts the newly stored token.
        post("mobile/user/auto_login", "app_token", Sp.getSp(sex, "user").get("token"));

        Sp.getSp(sex, "user").clear();
        // A different code is an unbound identity. Binding it to the phone already registered logs
        // straight in, skipping gender choice and the profile.
        RegisterActivity again = next(weChat(BaseResp.ErrCode.ERR_OK, "wx2" + mobile), RegisterActivity.class);
        type(again, R.id.ar_mobile_et, mobile);
        tap(again, R.id.ar_getcode_tv);
        toast("验证码已发送");
        type(again, R.id.ar_code_et, server().smsCode(mobile));
        tap(again, R.id.ar_submit_tv);
        next(again, MainActivity.class);
        assertEquals(mobile, Sp.getSp(sex, "user").get("mobile"));
    }

    @Test
    public void aWomanCompletesHerProfile() throws Exception {
        String mobile = freshMobile();
        post("mobile/basic/send_un_login_code", "mobile", mobile, "code_type", "1");
        String token = post("mobile/user/register", "mobile", mobile, "code", server().smsCode(mobile), "pwd", "123456")
                .getAsJsonObject("data").get("token").getAsString();
        post("mobile/user/bind_gender", "app_token", token, "gender", "2");
        CompletePersonInfoActivity complete = next(login(mobile), CompletePersonInfoActivity.class);
        // Lets the screen's startup requests finish before the first tap.
        settle();
        tap(complete, R.id.cpi_enter_tv);
        toast("请先设置头像");
        tap(complete, R.id.cpi_avatoriv);
        // One picture goes to the avatar and two to the album. Tapping an album picture opens a
        // preview, whose back result holds one picture, and the album adapter then reports two
        // items.
        pick(complete, ImagePicker.RESULT_CODE_ITEMS, ImagePicker.EXTRA_RESULT_ITEMS, 1);
        tap(complete, R.id.user_upload_pic);
        pick(complete, ImagePicker.RESULT_CODE_ITEMS, ImagePicker.EXTRA_RESULT_ITEMS, 2);
        RecyclerView album = complete.findViewById(R.id.user_album_rv);
        tapRow(album, 0);
        pick(complete, ImagePicker.RESULT_CODE_BACK, ImagePicker.EXTRA_IMAGE_ITEMS, 1);
        assertEquals(2, album.getAdapter().getItemCount());

        RecyclerView rows = complete.findViewById(R.id.cpi_personinfo_rv);
        tapRow(rows, 0);
        ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_cpi_et)).setText("小冰");
        // Rows 1 to 5 each open a chooser. Rows 3 and 4 are closed with the finish button, and the
        // others with the last confirm button shown.
        for (int row = 1; row <= 5; row++) {
            tapRow(rows, row);
            if (row == 3 || row == 4) {
                until(() -> complete.findViewById(R.id.tv_finish) != null);
                tap(complete, R.id.tv_finish);
            } else {
                tapLast(complete, "确定");
            }
        }
        until(() -> shows(rows, "程序员") && shows(rows, "单身") && shows(rows, "清纯") && shows(rows, "普通话"));
        RecyclerView tags = complete.findViewById(R.id.cpi_intro_rv);
        until(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() > 0);
        tapRow(tags, 0);
        assertEquals("温柔", ((TextView) complete.findViewById(R.id.cpi_intro_et)).getText().toString().trim());
        tap(complete, R.id.cpi_enter_tv);
        toast("请填写联系方式");
        type(complete, R.id.cpi_wechatet, "xiaobing");

        TextView agreement = complete.findViewById(R.id.cpi_protocal_tv);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        until(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "冰城用户协议"));

        tap(complete, R.id.cpi_enter_tv);
        next(complete, MainActivity.class);
        JsonObject me = post("mobile/user/get_user_info", "app_token", Sp.getSp(complete, "user").get("token")).getAsJsonObject("data");
        assertEquals("小冰", me.get("nickname").getAsString());
        // No age was picked, so this is the value the age chooser was confirmed at unchanged.
        assertEquals(18, me.get("age").getAsInt());
        assertEquals("单身", me.get("emotion").getAsString());
        assertEquals("温柔", me.get("intro").getAsString());
        assertTrue(me.get("head").getAsString().contains("avator"));
        // The server ends up holding one album picture.
        assertEquals(1, post("mobile/user_albums/get_user_albums_list", "app_token", Sp.getSp(complete, "user").get("token"))
                .getAsJsonArray("data").size());
    }

    /** Answers the picker the screen just opened with that many pictures. */
    private static void pick(Activity screen, int code, String extra, int count) throws Exception {
        // Has to follow right after the tap that opened the picker, because it takes the next
        // started intent.
        Intent asked = shadowOf(screen).getNextStartedActivity();
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = File.createTempFile("pic", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file differs from the others in its third byte, which is the index i.
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i, 1, 2, 3});
            }
            ImageItem item = new ImageItem();
            item.path = file.getAbsolutePath();
            items.add(item);
        }
        // Delivers the result to the screen as if the picker had returned it.
        shadowOf(screen).receiveResult(asked, code, new Intent().putExtra(extra, items));
        settle();
    }

    /** Lets the replies under way arrive. */
    private static void settle() {
        // Waits 1.5 seconds by polling the clock through until instead of sleeping.
        long end = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > end);
    }
}
