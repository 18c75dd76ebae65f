/*
 * Runs the invite, circle, income and video-certification screens end to end against the test
 * server. Invitees are created directly through the server API with the signed-in user's id as
 * invite code. The screens are then opened and polled with until until the expected counts, lists
 * and amounts appear. Small recursive helpers find a NumberPicker or tap a text in a view tree,
 * and pickVideo answers the app's gallery request with a chosen file. Certification is approved
 * with server().approve, and the public video is checked through the other_person_center API.
 */
package com.mimevo.icecity;

import static com.mimevo.icecity.TestSupport.login;
import static com.mimevo.icecity.TestSupport.me;
import static com.mimevo.icecity.TestSupport.newUser;
import static com.mimevo.icecity.TestSupport.next;
import static com.mimevo.icecity.TestSupport.post;
import static com.mimevo.icecity.TestSupport.server;
import static com.mimevo.icecity.TestSupport.shows;
import static com.mimevo.icecity.TestSupport.tap;
import static com.mimevo.icecity.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import com.mimevo.icecity.aty.CertCenterActivity;
import com.mimevo.icecity.aty.CircleActivity;
import com.mimevo.icecity.aty.IncomeDetailActivity;
import com.mimevo.icecity.aty.InviteLadyActivity;
import com.mimevo.icecity.aty.InviteUrlActivity;
import com.mimevo.icecity.util.Sp;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Invite, my circle and its income, the lady's certification. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /**
     * Counts invitees across the run, so numbers start at 13500000001 and never repeat.
     */
    private static int invited;

    private static String token(MainActivity main) {
        return Sp.getSp(main, "user").get("token");
    }

    /** A complete account registered with my invite code; a gentleman also buys his first VIP by balance. */
    private static String invitee(Activity inviter, int gender) {
        String mobile = String.valueOf(13500000000L + ++invited);
        post("mobile/basic/send_un_login_code", "mobile", mobile, "code_type", "1");
        // The inviter's stored user id is the invite code that links the new account to the
        // inviter's circle.
        String token = post("mobile/user/register", "mobile", mobile, "code", server().smsCode(mobile), "pwd", "123456",
                "invite_code", String.valueOf(Sp.getSp(inviter, "user").getInt("id"))).getAsJsonObject("data").get("token").getAsString();
        post("mobile/user/bind_gender", "app_token", token, "gender", String.valueOf(gender));
        post("mobile/user/perfect_information", "app_token", token, "head", "avatar" + mobile, "nickname", "圈友" + mobile.substring(7),
                "img_list[]", "photo" + mobile, "age", "25", "job", "教师", "language", "普通话", "emotion", "单身");
        if (gender == 1) {
            // 98 is credited before package 1 is paid by balance (pay_type 3). A man completing
            // his membership is what earns the inviter 50.
            server().credit(mobile, 98);
            post("mobile/user/pay_center_fee", "app_token", token, "package_id", "1", "pay_type", "3");
        }
        // The nickname is returned because the lists display it. For example, 13500000003 gives
        // the suffix 0003.
        return "圈友" + mobile.substring(7);
    }

    /** Puts a real picture behind the avatar key the account was made with, on the upload cloud. */
    private static void avatar(String mobile, String token) {
        // An 80×80 PNG is stored under the avatar key the account was registered with, so screens
        // that load the avatar get a real image.
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String up = post("mobile/basic/get_upload_token", "app_token", token).get("data").getAsString();
        // The Qiniu client is pointed at the test server's upload host, and syncPut must report
        // success.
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
        // Waited on because the reward text arrives from a server call.
        until(() -> shows(invite, "邀男性完成会员注册得50元红包每位"));
        assertTrue(shows(invite, "邀女性通过视频认证得20元红包每位"));
        assertTrue(((ImageView) invite.findViewById(R.id.invite_qr_iv)).getDrawable() instanceof BitmapDrawable);
        tap(invite, R.id.invite_rightnow);
        // The share popup is read from the application shadow. Tapping its second target must
        // close it.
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

    /** The list of page i of my circle's pager: 0 ladies, 1 gentlemen. */
    private static RecyclerView circleList(CircleActivity circle, int i) {
        // Fragments are taken by index from the fragment manager, so this relies on both pager
        // pages having been created.
        return circle.getSupportFragmentManager().getFragments().get(i).getView().findViewById(R.id.fcl_rv);
    }

    @Test
    public void myCircleShowsCountsListsAndIncomeByMonth() {
        MainActivity main = me(newUser(1));
        // ladyMobile reads the counter right after the lady is made, before the man's invitee call
        // increments it.
        String lady = invitee(main, 2), ladyMobile = String.valueOf(13500000000L + invited), man = invitee(main, 1);
        // Approved twice, yet the total stays 70: her 20 is counted once, plus the man's 50.
        server().approve(ladyMobile);
        server().approve(ladyMobile);
        tap(main, R.id.user_invite_layout);
        InviteUrlActivity invite = next(main, InviteUrlActivity.class);
        tap(invite, R.id.aiu_circle_tv);
        CircleActivity circle = next(invite, CircleActivity.class);
        until(() -> shows(circle, "圈子女士：1") && shows(circle, "圈子男士：1") && shows(circle, "累计收入：70.00"));
        until(() -> shows(circleList(circle, 0), lady) && shows(circleList(circle, 1), man));
        assertFalse(shows(circleList(circle, 0), man) || shows(circleList(circle, 1), lady));
        ((ViewPager) circle.findViewById(R.id.ac_vp)).setCurrentItem(1);
        tap(circle, R.id.ac_income_detailetv);
        IncomeDetailActivity detail = next(circle, IncomeDetailActivity.class);
        until(() -> shows(detail, "合计 70.0") && shows(detail, man) && shows(detail, "+50.00") && shows(detail, lady) && shows(detail, "+20.00"));
        tap(detail, R.id.aic_monthchoose_layout);
        NumberPicker year = picker(detail.getWindow().getDecorView());
        // Sets the year to 2019 through the picker's listener, a year with no income, and then
        // confirms.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue(), 2019);
        tapText(detail.getWindow().getDecorView(), "确定");
        until(() -> shows(detail, "合计 0.0") && shows(detail, "暂无数据") && shows(detail, "2019-"));
    }

    /**
     * Searches depth-first and returns the first NumberPicker found, or null.
     */
    private static NumberPicker picker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = picker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the first TextView, in depth-first order, whose whole text equals the string, and
     * returns whether one was found.
     */
    private static boolean tapText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            tap(view);
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Scrolls to the end of a list until its second page is in and it says there is no more. */
    private static void loadsAll(RecyclerView list, int rows) {
        // The first wait needs a page plus the footer. Scrolling to position 10 loads more, after
        // which rows plus one footer are expected: 11 rows give 12 items. Scrolling to the end
        // then shows the end-of-data text.
        until(() -> list.getAdapter().getItemCount() >= 11);
        list.scrollToPosition(10);
        until(() -> list.getAdapter().getItemCount() == rows + 1);
        list.scrollToPosition(rows);
        until(() -> shows(list, "没有更多数据"));
    }

    @Test
    public void theCircleListAndTheIncomeLoadMorePastAPage() {
        // Signs in, but the circle and income screens are opened directly rather than through the
        // main screen.
        Activity login = signIn(newUser(1));
        for (int i = 0; i < 11; i++) {
            invitee(login, 1);
        }
        CircleActivity circle = TestSupport.open(CircleActivity.class);
        // Eleven paying men at 50 each give 550.
        until(() -> shows(circle, "圈子男士：11") && shows(circle, "累计收入：550.00"));
        loadsAll(circleList(circle, 1), 11);
        IncomeDetailActivity detail = TestSupport.open(IncomeDetailActivity.class);
        loadsAll(detail.findViewById(R.id.aid_rv), 11);
        assertTrue(shows(detail, "合计 550.0"));
    }

    /** Logs in on the phone-login screen and waits for the account to be stored. */
    private static Activity signIn(String mobile) {
        Activity login = login(mobile);
        // Login returns before its reply arrives, and the token shows up in storage once the reply
        // does.
        until(() -> !TextUtils.isEmpty(Sp.getSp(login, "user").get("token")));
        return login;
    }

    /** Chooses "from the album" and gives the app back the file the gallery would pick. */
    private static void pickVideo(CertCenterActivity cert, File file) {
        tap(cert, R.id.acc_uploadvideo_tv);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_list);
        // Item 1 of the chooser list is the album entry. The app then asks for ACTION_PICK, which
        // is answered with the file's Uri.
        choices.performItemClick(null, 1, 1);
        Intent pick = shadowOf(cert).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(cert).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static String profileVideo(MainActivity main) {
        return post("mobile/user/other_person_center", "app_token", token(main), "to_uid", String.valueOf(Sp.getSp(main, "user").getInt("id")))
                .getAsJsonObject("data").get("video_src").getAsString();
    }

    @Test
    public void aLadySubmitsHerVideoPlaysItAndMakesItPublic() throws IOException {
        String lady = newUser(2);
        MainActivity main = me(lady);
        tap(main, R.id.user_cert_layout);
        CertCenterActivity cert = next(main, CertCenterActivity.class);
        until(() -> shows(cert, "未认证") && shows(cert, "录制认证视频"));
        File video = File.createTempFile("cert", ".mp4");
        // The test later downloads the uploaded video and compares it with these bytes one by one.
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm', 7};
        Files.write(video.toPath(), bytes);
        pickVideo(cert, video);
        until(() -> shows(cert, "提交认证"));
        // Clearing the chosen video puts the button back into its record state. The second pick
        // followed by a tap then submits.
        tap(cert, R.id.acc_clear_video_layout);
        assertTrue(shows(cert, "录制认证视频"));
        pickVideo(cert, video);
        tap(cert, R.id.acc_uploadvideo_tv);
        until(() -> shows(cert, "正在审核中，请耐心等待"));
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        tap(cert, R.id.acc_play_iv);
        // The VideoView plays the uploaded file's URL, and reading it back proves the upload kept
        // the bytes.
        String src = shadowOf((VideoView) cert.findViewById(R.id.acc_videoview)).getVideoURIString();
        try (InputStream in = new URL(src).openStream()) {
            assertTrue(Arrays.equals(bytes, in.readAllBytes()));
        }

        server().approve(lady);
        // Approval alone leaves the profile video empty until the public switch is on. The check
        // drawable shows the switch state.
        assertEquals("", profileVideo(main));
        ImageView shown = cert.findViewById(R.id.acc_videopublic_iv);
        tap(shown);
        until(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() == R.drawable.ic_paytype_check);
        assertEquals(src, profileVideo(main));
        tap(shown);
        until(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() == R.drawable.ic_paytype_uncheck);
        assertEquals("", profileVideo(main));
    }

    @Test
    public void anUnreadableVideoAndASecondCertificationAreRefused() throws IOException {
        String lady = newUser(2);
        signIn(lady);
        server().approve(lady);
        CertCenterActivity cert = TestSupport.open(CertCenterActivity.class);
        until(() -> shows(cert, "已通过视频认证"));
        // A file that does not exist makes reading fail when the video is submitted.
        pickVideo(cert, new File(cert.getCacheDir(), "gone.mp4"));
        tap(cert, R.id.acc_uploadvideo_tv);
        until(() -> "视频读取失败".equals(ShadowToast.getTextOfLatestToast()));
        File video = File.createTempFile("cert", ".mp4");
        // A readable file is still refused because the account is already certified.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        tap(cert, R.id.acc_clear_video_layout);
        pickVideo(cert, video);
        tap(cert, R.id.acc_uploadvideo_tv);
        until(() -> "您已通过认证".equals(ShadowToast.getTextOfLatestToast()));
    }
}
