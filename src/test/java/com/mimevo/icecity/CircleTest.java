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

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.ByteArrayOutputStream;

import com.mimevo.icecity.aty.CircleActivity;
import com.mimevo.icecity.aty.InviteLadyActivity;
import com.mimevo.icecity.aty.InviteUrlActivity;
import com.mimevo.icecity.util.Sp;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Invite, my circle and its income, the lady's certification. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    private static int invited;

    @Before
    public void start() {
        server();
    }

    /** Logs in and opens the "me" tab. */
    private static MainActivity me(String mobile) {
        MainActivity main = next(login(mobile), MainActivity.class);
        until(() -> shows(main, "热门"));
        tap(main, R.id.main_user_layout);
        until(() -> shows(main, "用户" + mobile.substring(7)));
        return main;
    }

    private static String token(MainActivity main) {
        return Sp.getSp(main, "user").get("token");
    }

    /** A complete account registered with my invite code; a gentleman also buys his first VIP by balance. */
    private static String invitee(MainActivity inviter, int gender) {
        String mobile = String.valueOf(13600000000L + ++invited);
        post("mobile/basic/send_un_login_code", "mobile", mobile, "code_type", "1");
        String token = post("mobile/user/register", "mobile", mobile, "code", server().smsCode(mobile), "pwd", "123456",
                "invite_code", String.valueOf(Sp.getSp(inviter, "user").getInt("id"))).getAsJsonObject("data").get("token").getAsString();
        post("mobile/user/bind_gender", "app_token", token, "gender", String.valueOf(gender));
        post("mobile/user/perfect_information", "app_token", token, "head", "avatar" + mobile, "nickname", "圈友" + mobile.substring(7),
                "age", "25", "job", "教师", "language", "普通话", "emotion", "单身");
        if (gender == 1) {
            server().credit(mobile, 98);
            post("mobile/user/pay_center_fee", "app_token", token, "package_id", "1", "pay_type", "3");
        }
        return "圈友" + mobile.substring(7);
    }

    /** Puts a real picture behind the avatar key the account was made with, on the upload cloud. */
    private static void avatar(String mobile, String token) {
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String up = post("mobile/basic/get_upload_token", "app_token", token).get("data").getAsString();
        Configuration config = new Configuration.Builder().zone(new FixedZone(new String[]{server().upHost()})).build();
        assertTrue(new UploadManager(config).syncPut(png.toByteArray(), "avatar" + mobile, up, null).isOK());
    }

    @Test
    public void inviteShowsMyQrAndRewardsSharesToWeChatAndOpensMyCircle() {
        String lady = newUser(2);
        MainActivity main = me(lady);
        avatar(lady, token(main));
        tap(main, R.id.user_invite_layout);
        InviteUrlActivity invite = next(main, InviteUrlActivity.class);
        until(() -> shows(invite, "邀男性完成会员注册得50元红包每位"));
        assertTrue(shows(invite, "邀女性通过视频认证得20元红包每位"));
        assertTrue(((ImageView) invite.findViewById(R.id.invite_qr_iv)).getDrawable() instanceof BitmapDrawable);
        tap(invite, R.id.invite_rightnow);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(shows(share.getContentView(), "微信好友") && shows(share.getContentView(), "朋友圈"));
        RecyclerView targets = share.getContentView().findViewById(R.id.window_share_rv);
        until(() -> targets.getChildCount() == 2);
        tap(targets.getChildAt(1));
        until(() -> !share.isShowing());
        tap(invite, R.id.aiu_circle_tv);
        next(invite, CircleActivity.class);
    }

    @Test
    public void inviteLadiesShowsTheQrImageFromMyCircle() {
        MainActivity main = me(newUser(1));
        tap(main, R.id.user_invite_layout);
        InviteUrlActivity invite = next(main, InviteUrlActivity.class);
        tap(invite, R.id.aiu_circle_tv);
        CircleActivity circle = next(invite, CircleActivity.class);
        tap(circle, R.id.ac_invite_tv);
        InviteLadyActivity lady = next(circle, InviteLadyActivity.class);
        ImageView qr = lady.findViewById(R.id.ail_qrcode_iv);
        until(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertEquals(true, shows(lady, "邀请女士"));
    }
}
