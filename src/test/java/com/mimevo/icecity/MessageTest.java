/*
 * Drives the app's messaging screens under Robolectric. Each test registers accounts on the test
 * server and fakes incoming IM traffic with NimEngine.get().receive. It then taps through
 * MainActivity, the chat and the notice screens, and checks what they show or what the server API
 * later returns. The helpers at the bottom log a partner in through the API to learn its IM
 * account and open a chat from the recent list after first delivering a message, so the
 * conversation exists. They also search view trees depth-first for a shown text, an EditText or
 * the enclosing list row. Checks that follow IM or server events wait with until(...) instead of
 * checking once.
 */
package com.mimevo.icecity;

import static com.mimevo.icecity.TestSupport.dialogButton;
import static com.mimevo.icecity.TestSupport.login;
import static com.mimevo.icecity.TestSupport.newUser;
import static com.mimevo.icecity.TestSupport.next;
import static com.mimevo.icecity.TestSupport.post;
import static com.mimevo.icecity.TestSupport.server;
import static com.mimevo.icecity.TestSupport.shows;
import static com.mimevo.icecity.TestSupport.tap;
import static com.mimevo.icecity.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.mimevo.icecity.aty.GeneralPersonDetailActivity;
import com.mimevo.icecity.aty.LoginActivity;
import com.mimevo.icecity.aty.MsgEvaluateActivity;
import com.mimevo.icecity.aty.MyPocketActivity;
import com.mimevo.icecity.aty.TipOffActivity;
import com.mimevo.icecity.aty.VIPCenterActivity;
import com.mimevo.icecity.coralnim.DemoCache;
import com.mimevo.icecity.util.Sp;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.WatchSnapChatPictureActivity;
import com.netease.nimlib.NimEngine;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages: the IM login, the recent list, the chat screen and the system-notice lists. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Test
    public void imLoginWithTheStoredAccountAndTheUnreadBadge() {
        // The partner's message is delivered before user 1 logs in, so the unread count must
        // already include it once the message tab becomes visible.
        NimEngine.get().receive(partner(newUser(2)).get("uuid").getAsString(), MsgTypeEnum.text, "在吗", null, null);
        MainActivity main = next(login(newUser(1)), MainActivity.class);
        until(() -> main.findViewById(R.id.main_message_layout).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) main.findViewById(R.id.main_message_count)).getText().toString());
        // The IM account in use must be the uuid stored in the "user" preferences at login.
        assertEquals(Sp.getSp(main, "user").get("uuid"), DemoCache.getAccount());
    }

    @Test
    public void recentConversationsWithDigestsOpenTheChatOrTheNotices() {
        JsonObject lady = partner(newUser(2));
        String her = lady.get("uuid").getAsString(), name = lady.get("nickname").getAsString();
        MainActivity main = main(newUser(1));
        // The test expects a type-2 custom payload to appear in the recent list with the "[红包]"
        // digest, and the admin1 text to appear as a separate entry.
        NimEngine.get().receive(her, MsgTypeEnum.custom, "", "{\"type\":2,\"data\":{\"redId\":\"1\",\"content\":\"恭喜发财\"}}", null);
        NimEngine.get().receive("admin1", MsgTypeEnum.text, "欢迎来到冰城", null, null);
        tap(main, R.id.main_msg_layout);
        until(() -> shows(main, "[红包]"));
        // Each entry is expected as its title, two spaces and its unread count in brackets; the
        // badge then sums both entries, 1 + 1 = 2.
        assertTrue(shows(main, name + "  (1)") && shows(main, "冰城  (1)"));
        assertEquals("2", ((TextView) main.findViewById(R.id.main_message_count)).getText().toString());
        // A type-3 payload with this user as sendAccount and her as openAccount is expected to
        // replace the digest with a notice that she claimed the red packet.
        NimEngine.get().receive(her, MsgTypeEnum.custom, "", "{\"type\":3,\"data\":{\"sendAccount\":\"" + DemoCache.getAccount()
                + "\",\"openAccount\":\"" + her + "\",\"redId\":\"1\"}}", null);
        until(() -> shows(main, name + "领取了你的红包"));
        // The row is two levels above the name's TextView; tapping it opens the chat for her
        // account.
        tap((View) text(main.getWindow().getDecorView(), name).getParent().getParent());
        P2PMessageActivity chat = next(main, P2PMessageActivity.class);
        assertEquals(her, chat.getIntent().getStringExtra("account"));
        assertTrue(shows(chat, name));
        // The admin1 entry opens MsgEvaluateActivity instead of a chat, with reusetype 1, and its
        // text is listed there.
        tap((View) text(main.getWindow().getDecorView(), "欢迎来到冰城").getParent().getParent());
        MsgEvaluateActivity notices = next(main, MsgEvaluateActivity.class);
        assertEquals(1, notices.getIntent().getIntExtra("reusetype", 0));
        until(() -> shows(notices, "欢迎来到冰城"));
    }

    @Test
    public void chatSendsAndReceivesAndABurnAfterReadingPictureIsSeenOnceWhileHeld() {
        String her = partner(newUser(2)).get("uuid").getAsString();
        P2PMessageActivity chat = chat(main(newUser(1)), her);
        // The first EditText found depth-first is taken as the input; text goes in directly and
        // the send button is found by its label.
        EditText input = editText(chat.getWindow().getDecorView());
        input.setText("你好呀");
        tap(text(chat.getWindow().getDecorView(), "发送"));
        until(() -> shows(chat, "你好呀"));
        NimEngine.get().receive(her, MsgTypeEnum.text, "你好，很高兴认识你", null, null);
        // text(...) matches by substring, so this wait is met by the full received line.
        until(() -> shows(chat, "很高兴认识你"));

        // A type-1 payload holding an image URL on the test API host is expected to render as a
        // burn-after-reading item with its fire cover visible; receive returns the message so its
        // stored copy can be checked later.
        IMMessage snap = NimEngine.get().receive(her, MsgTypeEnum.custom, "", "{\"type\":1,\"data\":{\"url\":\""
                + System.getProperty("icecity.api") + "files/seed_head_1004.png\"}}", null);
        until(() -> chat.findViewById(R.id.message_item_snap_chat_firecover) != null
                && chat.findViewById(R.id.message_item_snap_chat_firecover).getVisibility() == View.VISIBLE);
        // Child 3 of the row is the content view; a long press starts the picture viewer, and the
        // ACTION_UP event ends the hold.
        View content = row(chat.findViewById(R.id.message_item_snap_chat_firecover)).getChildAt(3);
        content.performLongClick();
        next(chat, WatchSnapChatPictureActivity.Viewer.class);
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // After the release the broken cover shows, and the stored copy's local extension must
        // mark hasread as "1".
        until(() -> chat.findViewById(R.id.message_item_snap_chat_brokencover).getVisibility() == View.VISIBLE);
        assertEquals("1", stored(snap).getLocalExtension().get("hasread"));
        // A second long press must not open the viewer again: the loop drains every start intent
        // still queued and requires that none names a component.
        content.performLongClick();
        for (Intent started; (started = shadowOf(chat).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void redPacketsSentOpenedAndTips() {
        String lady = newUser(2);
        JsonObject her = partner(lady);
        String man = newUser(1);
        server().credit(man, 5);
        P2PMessageActivity chat = chat(main(man), her.get("uuid").getAsString());
        // Worked case: the man holds 5. An empty amount is refused by a toast at once, 6 exceeds
        // his balance and is refused, and 5 succeeds and leaves 0.00.
        sendRedPacket(chat, "");
        assertEquals("请输入红包金额", ShadowToast.getTextOfLatestToast());
        sendRedPacket(chat, "6");
        until(() -> "余额不足，请先充值或选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
        sendRedPacket(chat, "5");
        until(() -> shows(chat, "查看红包"));
        assertEquals("0.00", balance(Sp.getSp(chat, "user").get("token")));

        String lt = token(lady);
        server().credit(lady, 8);
        // She pays 8 through the API with pay_type 3 to his numeric id; the returned packet id
        // goes into the type-2 payload, so his tap opens that exact packet.
        String id = post("mobile/red_packet/red_packet_fee", "app_token", lt, "to_uid", String.valueOf(Sp.getSp(chat, "user").getInt("id")), "pay_type", "3", "price", "8", "content", "请你喝奶茶")
                .getAsJsonObject("data").get("id").getAsString();
        NimEngine.get().receive(her.get("uuid").getAsString(), MsgTypeEnum.custom, "",
                "{\"type\":2,\"data\":{\"redId\":\"" + id + "\",\"content\":\"请你喝奶茶\"}}", null);
        until(() -> shows(chat, "领取红包"));
        // Child 3 of the row opens a dialog showing her message; confirming claims the packet, so
        // his balance goes from 0.00 to 8.00.
        tap(row(text(chat.getWindow().getDecorView(), "领取红包")).getChildAt(3));
        until(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请你喝奶茶"));
        dialogButton(DialogAction.POSITIVE);
        until(() -> shows(chat, "你领取了" + her.get("nickname").getAsString() + "的红包"));
        assertEquals("8.00", balance(Sp.getSp(chat, "user").get("token")));

        // A tip-type message is expected to show in the chat as its own line.
        NimEngine.get().receive(her.get("uuid").getAsString(), MsgTypeEnum.tip, "对方已开启消息免打扰", null, null);
        until(() -> shows(chat, "对方已开启消息免打扰"));
    }

    @Test
    public void partnerAvatarOpensTheProfileAndBlacklistAndKickOut() {
        JsonObject lady = partner(newUser(2));
        String her = lady.get("uuid").getAsString();
        MainActivity main = main(newUser(1));
        P2PMessageActivity chat = chat(main, her);
        NimEngine.get().receive(her, MsgTypeEnum.text, "看看我的资料", null, null);
        until(() -> shows(chat, "看看我的资料"));
        // Child 0 of a received row is tapped as her avatar, and it opens her profile.
        tap(row(text(chat.getWindow().getDecorView(), "看看我的资料")).getChildAt(0));
        GeneralPersonDetailActivity profile = next(chat, GeneralPersonDetailActivity.class);
        assertTrue(shows(profile, lady.get("nickname").getAsString()));

        // The block button is looked up in the chat's window. The server's is_block answer must
        // then become "2", and the profile shows its shield warning.
        tap(text(chat.getWindow().getDecorView(), "拉黑"));
        String me = Sp.getSp(chat, "user").get("token");
        until(() -> "2".equals(post("mobile/user/is_block", "app_token", me, "to_uid", lady.get("id").getAsString()).get("data").getAsString()));
        until(() -> profile.findViewById(R.id.shield_warning_layout).getVisibility() == View.VISIBLE);

        // A forced kick-out must show a dialog saying the account is logged in elsewhere;
        // confirming returns to LoginActivity and clears the stored token.
        NimEngine.get().kickOut();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的账号已在其他设备登录"));
        dialogButton(DialogAction.POSITIVE);
        next(chat, LoginActivity.class);
        assertNull(Sp.getSp(chat, "user").get("token"));
    }

    @Test
    public void aManWithoutFreeViewsIsOfferedVipFromTheChatAvatar() {
        String man = newUser(1), mt = token(man);
        // Five profile views through the API, each of a fresh account, come before the chat. The
        // test relies on them using up his free views, so the avatar tap offers VIP instead of a
        // profile.
        for (int i = 0; i < 5; i++) {
            post("mobile/user/other_person_center", "app_token", mt, "to_uid", partner(newUser(2)).get("id").getAsString());
        }
        String her = partner(newUser(2)).get("uuid").getAsString();
        P2PMessageActivity chat = chat(main(man), her);
        NimEngine.get().receive(her, MsgTypeEnum.text, "在吗", null, null);
        until(() -> shows(chat, "在吗"));
        tap(row(text(chat.getWindow().getDecorView(), "在吗")).getChildAt(0));
        until(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开通会员无限制查看"));
        dialogButton(DialogAction.POSITIVE);
        next(chat, VIPCenterActivity.class);
    }

    @Test
    public void incomeRemindersAndEvaluations() {
        JsonObject lady = partner(newUser(2));
        // The extension carries her id as uid and an empty head, so the income and evaluation rows
        // link to her profile with the default avatar.
        Map<String, Object> ext = new HashMap<>();
        ext.put("uid", lady.get("id").getAsString());
        ext.put("head", "");
        // The admin2 and admin3 messages arrive before login and are expected as separate recent
        // entries, each opening MsgEvaluateActivity.
        NimEngine.get().receive("admin2", MsgTypeEnum.text, "你收到一笔收益", null, ext);
        NimEngine.get().receive("admin3", MsgTypeEnum.text, "请评价你的约会对象", null, ext);
        MainActivity main = main(newUser(1));
        tap(main, R.id.main_msg_layout);
        until(() -> shows(main, "你收到一笔收益"));
        tap((View) text(main.getWindow().getDecorView(), "你收到一笔收益").getParent().getParent());
        MsgEvaluateActivity income = next(main, MsgEvaluateActivity.class);
        RecyclerView rows = income.findViewById(R.id.msg_evaluate_rv);
        until(() -> rows.getChildCount() == 1);
        // no thumb in the message: the default avatar
        until(() -> ((ImageView) rows.getChildAt(0).findViewById(R.id.item_evaluate_object_avator)).getDrawable() != null);
        // Tapping the income row goes to the wallet; tapping its avatar goes to her profile.
        tap(rows.getChildAt(0));
        next(income, MyPocketActivity.class);
        tap(rows.getChildAt(0).findViewById(R.id.item_evaluate_object_avator));
        GeneralPersonDetailActivity profile = next(income, GeneralPersonDetailActivity.class);
        assertTrue(shows(profile, lady.get("nickname").getAsString()));
        // a closed list takes no more messages
        ActivityController<MsgEvaluateActivity> closedList = Robolectric.buildActivity(MsgEvaluateActivity.class, income.getIntent()).setup();
        // The adapter is kept so its count can still be read after the activity is destroyed.
        RecyclerView.Adapter<?> shown = ((RecyclerView) closedList.get().findViewById(R.id.msg_evaluate_rv)).getAdapter();
        until(() -> shown.getItemCount() == 1);
        closedList.pause().stop().destroy();
        // A new admin2 message reaches the recent list, but the destroyed list's adapter must stay
        // at 1.
        NimEngine.get().receive("admin2", MsgTypeEnum.text, "又一笔收益", null, ext);
        until(() -> shows(main, "又一笔收益"));
        assertEquals(1, shown.getItemCount());

        tap((View) text(main.getWindow().getDecorView(), "请评价你的约会对象").getParent().getParent());
        MsgEvaluateActivity evaluations = next(main, MsgEvaluateActivity.class);
        RecyclerView list = evaluations.findViewById(R.id.msg_evaluate_rv);
        // Tapping a row labelled for evaluation opens a popup, and its tag list must fill before
        // tapping.
        until(() -> list.getChildCount() == 1 && shows(list, "马上评价"));
        tap(list.getChildAt(0));
        until(() -> popup() != null && ((RecyclerView) popup().findViewById(R.id.wme_list_rv)).getChildCount() > 0);
        // a tag checked in a closed window is not posted from the next one
        View closed = popup();
        tap(((RecyclerView) closed.findViewById(R.id.wme_list_rv)).getChildAt(0));
        tap(closed.findViewById(R.id.wme_closeiv));
        tap(list.getChildAt(0));
        // The wait needs a new popup window, not the one just closed.
        until(() -> popup() != closed && ((RecyclerView) popup().findViewById(R.id.wme_list_rv)).getChildCount() > 0);
        View window = popup();
        // Confirming with no tag is refused by a toast; this holds only if the tag tapped in the
        // closed window did not carry over.
        tap(window.findViewById(R.id.wme_confirm_tv));
        assertEquals("请选择评价标签", ShadowToast.getTextOfLatestToast());
        tap(window.findViewById(R.id.wme_tipofftv));
        // The report button opens TipOffActivity with her id as the uid extra.
        assertEquals(lady.get("id").getAsInt(), next(evaluations, TipOffActivity.class).getIntent().getIntExtra("uid", 0));
        tap(((RecyclerView) window.findViewById(R.id.wme_list_rv)).getChildAt(0));
        tap(window.findViewById(R.id.wme_confirm_tv));
        until(() -> shows(list, "评价完成"));
        String me = Sp.getSp(main, "user").get("token");
        // The server's evaluation list for her must show the first tag checked once.
        assertEquals(1, post("mobile/user/get_evaluate_list", "app_token", me, "to_uid", lady.get("id").getAsString())
                .getAsJsonArray("data").get(0).getAsJsonObject().get("checked").getAsInt());
        tap(list.getChildAt(0));
        // A second tap on the finished row is refused by a toast.
        assertEquals("您已经提交过评价", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the "+" panel and picks the red-packet item. It then enters the amount into the latest
     * dialog, which must be a MaterialDialog with a custom view, and confirms.
     */
    private static void sendRedPacket(P2PMessageActivity chat, String price) {
        tap(text(chat.getWindow().getDecorView(), "+"));
        tap(text(chat.getWindow().getDecorView(), "红包"));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.red_packet_price)).setText(price);
        dialogButton(DialogAction.POSITIVE);
    }

    private static String balance(String token) {
        // Reads the balance string from the server by token, for example "0.00" after he sends his
        // whole 5.
        return post("mobile/user/get_common_info", "app_token", token).getAsJsonObject("data").get("user_balance").getAsString();
    }

    private static IMMessage stored(IMMessage message) {
        // Looks the message up again by uuid, so later saved changes such as the hasread flag are
        // visible; the result must not be empty.
        return NimEngine.get().queryMessageListByUuidBlock(Collections.singletonList(message.getUuid())).get(0);
    }

    /** The account's login data (its IM user is the one the server registered). */
    private static JsonObject partner(String mobile) {
        // Each call is a fresh API login; these tests read uuid, nickname, id and token from the
        // data.
        return post("mobile/user/login", "mobile", mobile, "pwd", "123456").getAsJsonObject("data");
    }

    private static String token(String mobile) {
        return partner(mobile).get("token").getAsString();
    }

    private static MainActivity main(String mobile) {
        // Waits for the home screen's search icon and for the IM account to match the stored uuid,
        // so IM steps start only after IM login.
        MainActivity main = next(login(mobile), MainActivity.class);
        until(() -> main.findViewById(R.id.fh_search_iv) != null && DemoCache.getAccount().equals(Sp.getSp(main, "user").get("uuid")));
        return main;
    }

    /** Opens the chat with this account from the recent list, once a message of it is there. */
    private static P2PMessageActivity chat(MainActivity main, String account) {
        // Delivering a message first puts the conversation in the recent list, and the row shows
        // the name from the IM user info.
        NimEngine.get().receive(account, MsgTypeEnum.text, "你好", null, null);
        tap(main, R.id.main_msg_layout);
        String name = NimEngine.get().getUserInfo(account).getName();
        until(() -> text(main.getWindow().getDecorView(), name) != null);
        // Two levels above the name's TextView is the row that opens the chat.
        tap((View) text(main.getWindow().getDecorView(), name).getParent().getParent());
        return next(main, P2PMessageActivity.class);
    }

    private static View popup() {
        // Latest popup window of the application, or null when none has been shown.
        android.widget.PopupWindow window = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null ? null : window.getContentView();
    }

    /** The message row (the list's child) holding this view. */
    private static ViewGroup row(View inside) {
        // Walks up parents until one is a RecyclerView; the view must sit inside a list, or the
        // walk ends in an exception.
        View view = inside;
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return (ViewGroup) view;
    }

    private static EditText editText(View view) {
        // Depth-first in child order, the first EditText wins, and null means none was found.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView text(View view, String text) {
        // Only a shown TextView counts, and the match is by substring, so the first shown text in
        // depth-first order wins; looking up "你好" would also match "你好呀".
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
