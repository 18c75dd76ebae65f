/*
 * Drives the app's profile screen end to end under Robolectric, against a shared local server
 * reached through TestSupport's post and server helpers. Each test first seeds accounts and server
 * state with direct API posts. It then reaches a profile through profile(), which logs in,
 * searches a nickname and opens the first hit. Finally it taps through popups, pay windows and
 * follow-up screens, checking both the UI and the server's answers. Popups are read from
 * Robolectric's latest-popup-window record, so checks wait for the window before touching its
 * content, and payments pick a row of the shared pay window through pay().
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
import static com.mimevo.icecity.TestSupport.tap;
import static com.mimevo.icecity.TestSupport.type;
import static com.mimevo.icecity.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonArray;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.mimevo.icecity.aty.BigAvatorActivity;
import com.mimevo.icecity.aty.ParkApp;
import com.mimevo.icecity.aty.CertCenterActivity;
import com.mimevo.icecity.aty.GeneralPersonDetailActivity;
import com.mimevo.icecity.aty.InviteUrlActivity;
import com.mimevo.icecity.aty.PersonGalleryActivity;
import com.mimevo.icecity.aty.SearchActivity;
import com.mimevo.icecity.aty.TipOffActivity;
import com.mimevo.icecity.aty.VIPCenterActivity;
import com.mimevo.icecity.aty.WatchVideoActivity;
import com.mimevo.icecity.server.ParkServer;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.wxapi.WXPayEntryActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Someone's profile: GeneralPersonDetailActivity and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The viewer is a fresh account searching the fixed nickname 小雪. The test expects that profile
     * to show age 23, the job 模特, three album photos and a certification video whose url ends in
     * .mp4.
     */
    @Test
    public void openAProfileWithAlbumAndCertificationVideo() {
        GeneralPersonDetailActivity profile = profile(newUser(1), "小雪");
        assertTrue(shows(profile, "23岁"));
        assertTrue(shows(profile, "模特"));
        RecyclerView album = profile.findViewById(R.id.apd_album_rv);
        until(() -> album.getChildCount() == 3);
        tap(profile, R.id.person_cert_watchvideo_tv);
        WatchVideoActivity video = next(profile, WatchVideoActivity.class);
        assertTrue(video.getIntent().getStringExtra("url").endsWith(".mp4"));
    }

    /**
     * Follows and unfollows with the heart icon, checking that the viewer's collect_list goes to
     * one entry and back to zero. It then shields and unshields through the more-menu popup.
     */
    @Test
    public void followUnfollowShieldUnshield() {
        String lady = newUser(2);
        GeneralPersonDetailActivity profile = profile(newUser(1), nick(lady));
        // The viewer's own token comes from the "user" shared preferences the login wrote, so the
        // server checks run as the viewer.
        String me = Sp.getSp(profile, "user").get("token");
        tap(profile, R.id.apd_like_iv_apd_female);
        until(() -> shows(profile, "已关注"));
        assertEquals(1, post("mobile/park/collect_list", "app_token", me).getAsJsonArray("data").size());
        tap(profile, R.id.apd_like_iv_apd_female);
        until(() -> !shows(profile, "已关注"));
        assertEquals(0, post("mobile/park/collect_list", "app_token", me).getAsJsonArray("data").size());

        // The popup is fetched fresh after each tap on the more icon, because its menu item
        // toggles and reads 取消屏蔽 once the user is shielded.
        tap(profile, R.id.apd_more_iv);
        tap(popup().findViewById(R.id.wind_intoblacklist_tv));
        until(() -> profile.findViewById(R.id.shield_warning_layout).getVisibility() == View.VISIBLE);
        // The viewed user's id is read from the intent extra the search screen passed; 0 is the
        // default when the extra is missing.
        String uid = String.valueOf(profile.getIntent().getIntExtra("uid", 0));
        // The server reports "2" in the shielded state and "0" after unshielding, as the two
        // assertions expect.
        assertEquals("2", post("mobile/user/is_block", "app_token", me, "to_uid", uid).get("data").getAsString());
        tap(profile, R.id.apd_more_iv);
        assertEquals("取消屏蔽", ((TextView) popup().findViewById(R.id.wind_intoblacklist_tv)).getText().toString());
        tap(popup().findViewById(R.id.wind_intoblacklist_tv));
        until(() -> profile.findViewById(R.id.unshield_layout).getVisibility() == View.VISIBLE);
        assertEquals("0", post("mobile/user/is_block", "app_token", me, "to_uid", uid).get("data").getAsString());
    }

    /**
     * Submitting a report with no reason chosen only toasts 请选择举报原因. With reason row 1, typed text
     * and one picked picture, the screen finishes with a success toast.
     */
    @Test
    public void reportWithReasonTextAndPicture() throws Exception {
        GeneralPersonDetailActivity profile = profile(newUser(1), nick(newUser(2)));
        tap(profile, R.id.apd_tipoff_tv);
        TipOffActivity report = next(profile, TipOffActivity.class);
        RecyclerView reasons = report.findViewById(R.id.ato_reason_rv);
        until(() -> reasons.getChildCount() > 0);
        tap(report, R.id.ato_submit_tv);
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        tap(reasons.getChildAt(1));
        type(report, R.id.ato_content_et, "发广告");
        tap(report, R.id.ato_pic_iv);
        // The picker launch is taken from the queue of started activities so that the same intent
        // can be answered with receiveResult. The answer hands back one ImageItem pointing at a
        // freshly written PNG.
        Intent pick = shadowOf(report).getNextStartedActivity();
        ImageItem item = new ImageItem();
        item.path = png().getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(report).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        tap(report, R.id.ato_submit_tv);
        until(report::isFinishing);
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A viewer with an uploaded avatar shares a newUser(2) profile: the share popup lists two
     * entries, and picking the first dismisses it. In the reverse case, newUser(2) viewing a
     * newUser(1) profile goes to InviteUrlActivity instead.
     */
    @Test
    public void shareALadyThroughWeChatAndAManThroughTheInvitePage() throws Exception {
        String man = newUser(1);
        avatar(man);
        GeneralPersonDetailActivity lady = profile(man, nick(newUser(2)));
        tap(lady, R.id.apd_share_iv);
        until(() -> popupWindow() != null && popupWindow().isShowing());
        RecyclerView entries = popup().findViewById(R.id.window_share_rv);
        until(() -> entries.getChildCount() == 2);
        // The window is held in a local so the dismissal check stays on this popup even if a later
        // popup becomes the latest.
        PopupWindow share = popupWindow();
        tap(entries.getChildAt(0));
        until(() -> !share.isShowing());

        GeneralPersonDetailActivity him = profile(newUser(2), nick(newUser(1)));
        tap(him, R.id.apd_share_iv);
        next(him, InviteUrlActivity.class);
    }

    /**
     * Tapping the avatar opens BigAvatorActivity with an avator extra containing "avatar"; tapping
     * the enlarged image closes it.
     */
    @Test
    public void bigAvatar() {
        GeneralPersonDetailActivity profile = profile(newUser(1), nick(newUser(2)));
        tap(profile, R.id.user_avator_iv_apd_female);
        BigAvatorActivity big = next(profile, BigAvatorActivity.class);
        assertTrue(big.getIntent().getStringExtra("avator").contains("avatar"));
        tap(big, R.id.aba_avator_iv);
        assertTrue(big.isFinishing());
    }

    /**
     * Gives a lady two album photos, making the first paid and giving the second type 1, which
     * later shows 照片已焚毁 (burned) after one view. A viewer credited 10 pays the red packet from
     * balance, holds the second photo until the server records it read, then releases it.
     * Reopening the album must show the burned state kept and no payment prompt.
     */
    @Test
    public void galleryPaysForAPaidPhotoAndBurnsAFirePhotoOnce() {
        String lady = newUser(2), lt = token(lady);
        // Adds a second photo so the album list has two entries; indices 0 and 1 below rely on
        // that order.
        post("mobile/user_albums/upload_user_albums", "app_token", lt, "img_list[]", "fire" + lady);
        JsonArray photos = post("mobile/user_albums/get_user_albums_list", "app_token", lt).getAsJsonArray("data");
        String paid = photos.get(0).getAsJsonObject().get("id").getAsString(), fire = photos.get(1).getAsJsonObject().get("id").getAsString();
        post("mobile/user_albums/set_un_free_albums", "app_token", lt, "update_str", paid);
        post("mobile/user_albums/update_user_albums_type", "app_token", lt, "id", fire, "type", "1");
        String man = newUser(1);
        server().credit(man, 10);
        GeneralPersonDetailActivity profile = profile(man, nick(lady));
        RecyclerView album = profile.findViewById(R.id.apd_album_rv);
        until(() -> album.getChildCount() == 2);
        tap(album.getChildAt(0));
        PersonGalleryActivity gallery = next(profile, PersonGalleryActivity.class);
        until(() -> shows(gallery, "发10.00元红包给她"));
        // text() finds the visible label, so the tap lands on the view carrying the prompt rather
        // than on a view looked up by id.
        tap(text(gallery.getWindow().getDecorView(), "发10.00元红包给她"));
        pay(2);
        until(() -> !shows(gallery, "发10.00元红包给她"));

        ViewPager pager = gallery.findViewById(R.id.apg_viewpager);
        pager.setCurrentItem(1);
        until(() -> shows(gallery, "按住查看"));
        View page = (View) text(pager, "按住查看").getParent();
        // A press on the page starts viewing. The release is sent only after the server reports
        // is_read 1 for photo 1, so the burn follows a recorded read.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        String me = Sp.getSp(gallery, "user").get("token"), uid = String.valueOf(profile.getIntent().getIntExtra("uid", 0));
        until(() -> read(me, uid, 1, "is_read") == 1);
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        until(() -> shows(gallery, "照片已焚毁"));
        assertEquals(1, read(me, uid, 0, "is_pay"));

        gallery.finish();
        // The finished gallery's result code and intent are handed back to the profile by hand
        // before the album is tapped again.
        shadowOf(profile).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        tap(album.getChildAt(1));
        PersonGalleryActivity again = next(profile, PersonGalleryActivity.class);
        until(() -> shows(again, "照片已焚毁"));
        assertFalse(shows(again, "发10.00元红包给她"));
    }

    /**
     * With a 20.00 fee and a balance of exactly 20, paying with pay-window row 2 hides the
     * locked-album layout. The server then reports albums_free as 1.
     */
    @Test
    public void unlockAnAlbumByBalance() {
        String lady = lockedAlbumLady();
        String man = newUser(1);
        server().credit(man, 20);
        GeneralPersonDetailActivity profile = profile(man, nick(lady));
        until(() -> shows(profile, "解锁她的相册(20.00元)"));
        tap(profile, R.id.apd_unlockalbum_tv);
        pay(2);
        until(() -> profile.findViewById(R.id.apd_albumlocked_layout).getVisibility() == View.GONE);
        String me = Sp.getSp(profile, "user").get("token"), uid = String.valueOf(profile.getIntent().getIntExtra("uid", 0));
        assertEquals(1, post("mobile/user/other_person_center", "app_token", me, "to_uid", uid).getAsJsonObject("data").get("albums_free").getAsInt());
    }

    /**
     * A balance of 19 is one short of the 20.00 fee, so row 2 ends in the toast 支付宝支付失败 and the
     * album stays locked. Row 1 is then picked, but no payment completes in this test, so the
     * server still reports albums_free 0 and the layout stays visible.
     */
    @Test
    public void aBalanceTooSmallLeavesThePayServicesWhichStayUnpaid() {
        String lady = lockedAlbumLady();
        String man = newUser(1);
        server().credit(man, 19);
        GeneralPersonDetailActivity profile = profile(man, nick(lady));
        until(() -> shows(profile, "解锁她的相册(20.00元)"));
        tap(profile, R.id.apd_unlockalbum_tv);
        pay(2);
        until(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.apd_albumlocked_layout).getVisibility());
        tap(profile, R.id.apd_unlockalbum_tv);
        pay(1);
        String me = Sp.getSp(profile, "user").get("token"), uid = String.valueOf(profile.getIntent().getIntExtra("uid", 0));
        assertEquals(0, post("mobile/user/other_person_center", "app_token", me, "to_uid", uid).getAsJsonObject("data").get("albums_free").getAsInt());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.apd_albumlocked_layout).getVisibility());
    }

    /**
     * Fills in the lady's profile with a wx id and with her mobile as the qq value. The viewer,
     * credited 30, pays the 30.00 contact fee from row 2 and a P2P chat opens. The contact popup
     * then shows the wx id, copying puts that id on the clipboard, and tapping ws_qq_tv starts an
     * activity with a tel: URI for her mobile.
     */
    @Test
    public void contactFeeByBalanceThenChatAndTheContactPopup() {
        String lady = newUser(2), man = newUser(1);
        post("mobile/user/update_user_info", "app_token", token(lady), "nickname", nick(lady), "age", "25", "job", "教师",
                "language", "普通话", "emotion", "单身", "wx", "wx_" + lady, "qq", lady);
        server().credit(man, 30);
        GeneralPersonDetailActivity profile = profile(man, nick(lady));
        tap(profile, R.id.apd_chat_layout);
        until(() -> popupWindow() != null && shows(popup(), "付费查看（￥30.00）"));
        assertTrue(shows(popup(), "成为会员，免费私聊"));
        tap(popup().findViewById(R.id.wind_pfp_money_tv));
        pay(2);
        P2PMessageActivity chat = next(profile, P2PMessageActivity.class);

        tap(profile, R.id.apd_contactway_layout);
        until(() -> popupWindow() != null && shows(popup(), "wx_" + lady));
        View contact = popup();
        RecyclerView rows = profile.findViewById(R.id.apd_otherinfo_rv);
        // Position 1 of the info list must be the 手机 row holding her mobile.
        // findViewHolderForAdapterPosition returns null until that row is laid out, which is why
        // this runs inside until.
        until(() -> shows(rows.findViewHolderForAdapterPosition(1).itemView, "手机") && shows(rows.findViewHolderForAdapterPosition(1).itemView, lady)
                && shows(rows, "普通话"));
        tap(contact.findViewById(R.id.ws_wxcopy_tv));
        ClipboardManager clip = (ClipboardManager) profile.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wx_" + lady, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The permission is granted before the tap; the assertion below expects a started activity
        // carrying the tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(contact.findViewById(R.id.ws_qq_tv));
        assertEquals("tel:" + lady, shadowOf(profile).getNextStartedActivity().getDataString());
    }

    /**
     * Checks first that WeChat's reply screen is exported, so WeChat can reach it. The contact fee
     * then goes down pay-window row 1, and once ParkApp.wxpaySource reaches 4 the order is marked
     * paid on the server. A cancel reply must toast and finish without starting a chat, even after
     * 1.5 seconds; an ERR_OK reply must finish and start a chat with the lady's uuid as account.
     */
    @Test
    public void contactFeeByWeChatIsCheckedAgainWhenWeChatSaysPaid() throws Exception {
        Intent reply = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(reply, 0).activityInfo.exported);
        String lady = newUser(2), uuid = post("mobile/user/login", "mobile", lady, "pwd", "123456").getAsJsonObject("data").get("uuid").getAsString();
        GeneralPersonDetailActivity profile = profile(newUser(1), nick(lady));
        tap(profile, R.id.apd_chat_layout);
        until(() -> popupWindow() != null && shows(popup(), "付费查看（￥30.00）"));
        tap(popup().findViewById(R.id.wind_pfp_money_tv));
        // The flag is reset before paying so the wait below sees the value this payment sets, not
        // one left by an earlier test.
        ParkApp.wxpaySource = 0;
        pay(1);
        until(() -> ParkApp.wxpaySource == 4);
        weChatPaid(Sp.getSp(profile, "user").getInt("id"));

        WXPayEntryActivity cancelled = weChat(BaseResp.ErrCode.ERR_USER_CANCEL);
        until(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(cancelled.isFinishing());
        // Waits 1500 ms before checking, so a delayed chat launch would have time to appear in the
        // started-activity queue.
        long end = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > end);
        assertFalse(chatWith(uuid));

        assertTrue(weChat(BaseResp.ErrCode.ERR_OK).isFinishing());
        until(() -> chatWith(uuid));
    }

    /** WeChat's answer to the pay request: the test plays WeChat and hands the screen the reply its SDK would. */
    private static WXPayEntryActivity weChat(int errCode) {
        // Opens the entry screen and calls onResp directly with a PayResp that carries only the
        // error code.
        WXPayEntryActivity entry = open(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        return entry;
    }

    /**
     * Plays WeChat's payment on the server's side, which the stand-in never does: this user's unpaid WeChat
     * contact order becomes paid and the contact it bought is unlocked.
     */
    @SuppressWarnings("unchecked")
    private static void weChatPaid(int uid) throws Exception {
        ParkServer server = server();
        Field orders = ParkServer.class.getDeclaredField("orders"), contacts = ParkServer.class.getDeclaredField("contacts");
        orders.setAccessible(true);
        contacts.setAccessible(true);
        // Holds the server's monitor while reading and changing its order map and contact set, so
        // code synchronizing on the same object sees the change as a whole.
        synchronized (server) {
            String[] paid = null;
            for (String[] order : ((Map<String, String[]>) orders.get(server)).values()) {
                // A matching order has "contact" in field 0, the buyer's id in field 1, "2" in
                // field 4 and "unpaid" in field 5. If several orders match, the last one iterated
                // is the one marked.
                if (order[0].equals("contact") && order[1].equals(String.valueOf(uid)) && order[4].equals("2") && order[5].equals("unpaid")) {
                    paid = order;
                }
            }
            assertNotNull(paid);
            // The order is marked paid in place; the contact key added next is the buyer id, ">",
            // and field 2 of the order.
            paid[5] = "paid";
            ((Set<String>) contacts.get(server)).add(paid[1] + ">" + paid[2]);
        }
    }

    /** Whether a chat with this account was started since the last look (screens earlier tests left open may start others). */
    private static boolean chatWith(String uuid) {
        // Drains the application's started-activity queue, so each intent is seen only once. A
        // match returns at once and leaves later intents queued for the next call.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (uuid.equals(started.getStringExtra("account"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Covers three chat-button outcomes. The VIP offer in the fee popup leads to
     * VIPCenterActivity. A newUser(2) viewer without certification gets a dialog whose positive
     * button opens CertCenterActivity, while one who has submitted a certification video gets the
     * wait-for-review dialog instead.
     */
    @Test
    public void contactOffersVipAndAnUncertifiedLadyIsSentToCertification() {
        GeneralPersonDetailActivity profile = profile(newUser(1), nick(newUser(2)));
        tap(profile, R.id.apd_chat_layout);
        until(() -> popupWindow() != null && shows(popup(), "成为会员，免费私聊"));
        tap(popup().findViewById(R.id.wind_pfp_tobevip_layout));
        next(profile, VIPCenterActivity.class);

        GeneralPersonDetailActivity him = profile(newUser(2), nick(newUser(1)));
        tap(him, R.id.apd_malechat_layout);
        until(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你还没有进行认证"));
        dialogButton(DialogAction.POSITIVE);
        next(him, CertCenterActivity.class);

        String pending = newUser(2);
        post("mobile/user/submit_lady_authentication", "app_token", token(pending), "video_src", "cert" + pending + ".mp4");
        GeneralPersonDetailActivity waiting = profile(pending, nick(newUser(1)));
        tap(waiting, R.id.apd_malechat_layout);
        until(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请耐心等待工作人员认证视频"));
    }

    /**
     * Creates a newUser(2) account and sets privacy type 1 to value 0 with an album fee of 20; the
     * tests expect this to show as a locked album costing 20.00.
     */
    private static String lockedAlbumLady() {
        String lady = newUser(2);
        post("mobile/user/update_privacy_set", "app_token", token(lady), "type", "1", "value", "0", "albums_fee", "20");
        return lady;
    }

    /**
     * Reads one integer field of the photo at this index in the album list that
     * other_person_center returns to the viewer. For example, read(me, uid, 1, "is_read") reads it
     * for the second photo.
     */
    private static int read(String token, String uid, int photo, String field) {
        return post("mobile/user/other_person_center", "app_token", token, "to_uid", uid).getAsJsonObject("data")
                .getAsJsonArray("user_albums_list").get(photo).getAsJsonObject().get(field).getAsInt();
    }

    /** Picks the pay way at this position in the pay window and pays. */
    private static void pay(int position) {
        // The window is captured once so both taps go to the same pay window. It must list exactly
        // three pay ways before a row is picked, and position is a zero-based row index.
        View window = popup();
        RecyclerView ways = window.findViewById(R.id.window_paytype_rv);
        until(() -> ways.getChildCount() == 3);
        tap(ways.getChildAt(position));
        tap(window.findViewById(R.id.window_pay_tv));
    }

    /**
     * Returns the latest popup window Robolectric recorded, or null if none has been shown;
     * callers check for null before calling popup().
     */
    private static PopupWindow popupWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View popup() {
        return popupWindow().getContentView();
    }

    /**
     * Searches depth-first for a TextView whose text contains the string. A match among
     * descendants is returned only if it is shown, so hidden copies on other pages are skipped,
     * but the view passed in is returned on a match without that check. Returns null when nothing
     * matches.
     */
    private static TextView text(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null && found.isShown()) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds the nickname the tests search for: 用户 followed by the mobile from index 7 on, so
     * 13800000001 gives 用户0001. A mobile shorter than 7 characters throws
     * StringIndexOutOfBoundsException.
     */
    private static String nick(String mobile) {
        return "用户" + mobile.substring(7);
    }

    /**
     * Logs in again with the fixed test password and returns the fresh app token; each call is a
     * separate login post.
     */
    private static String token(String mobile) {
        return post("mobile/user/login", "mobile", mobile, "pwd", "123456").getAsJsonObject("data").get("token").getAsString();
    }

    /**
     * Writes an 8x8 ARGB bitmap as PNG to a new temp file; the quality argument does not affect
     * PNG output.
     */
    private static File png() throws Exception {
        File file = File.createTempFile("pic", ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The user's avatar uploaded to the cloud, as the app's avatar change does. */
    private static void avatar(String mobile) throws Exception {
        // The upload token comes from get_upload_token, and the key head plus mobile names the
        // stored file; the same key is later set as the head.
        String token = token(mobile), key = "head" + mobile;
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", post("mobile/basic/get_upload_token", "app_token", token).get("data").getAsString())
                .addFormDataPart("key", key)
                .addFormDataPart("file", "head.png", RequestBody.create(MediaType.parse("image/png"), png())).build();
        // execute() runs synchronously, so the file is uploaded before update_user_head records
        // the key. The response is closed without checking its status.
        new OkHttpClient().newCall(new Request.Builder().url("http://" + server().upHost() + "/").post(body).build()).execute().close();
        post("mobile/user/update_user_head", "app_token", token, "head", key);
    }

    /** Logs the viewer in, searches the keyword from the home screen and opens the one result. */
    private static GeneralPersonDetailActivity profile(String viewer, String keyword) {
        // login() returns the login screen, and next() then expects it to have started
        // MainActivity.
        MainActivity main = next(login(viewer), MainActivity.class);
        // The tap waits until the search icon can be found in main's views.
        until(() -> main.findViewById(R.id.fh_search_iv) != null);
        tap(main, R.id.fh_search_iv);
        SearchActivity search = next(main, SearchActivity.class);
        type(search, R.id.as_keyword_et, keyword);
        tap(search, R.id.as_search_tv);
        RecyclerView list = search.findViewById(R.id.as_rv);
        // Waits until a result row with a name view exists, then taps the first child. If the
        // keyword matches several users, the first row is the one opened.
        until(() -> list.findViewById(R.id.item_home_nametv) != null);
        tap(list.getChildAt(0));
        return next(search, GeneralPersonDetailActivity.class);
    }
}
