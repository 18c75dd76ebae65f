/*
 * Covers the VIP centre and the wallet under Robolectric. Accounts are created and credited on the
 * test server, and screens are opened either from the Me page or directly after signIn. Results
 * are checked both on screen and through the server API. signIn waits for the token to be stored
 * before a screen that needs it opens, and row waits for a list child to be laid out before
 * tapping it.
 */
package com.mimevo.icecity;

import static com.mimevo.icecity.TestSupport.dialogButton;
import static com.mimevo.icecity.TestSupport.login;
import static com.mimevo.icecity.TestSupport.me;
import static com.mimevo.icecity.TestSupport.newUser;
import static com.mimevo.icecity.TestSupport.next;
import static com.mimevo.icecity.TestSupport.server;
import static com.mimevo.icecity.TestSupport.shows;
import static com.mimevo.icecity.TestSupport.tap;
import static com.mimevo.icecity.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import com.mimevo.icecity.aty.BalanceRecordActivity;
import com.mimevo.icecity.aty.MyPocketActivity;
import com.mimevo.icecity.aty.VIPCenterActivity;
import com.mimevo.icecity.util.Sp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Money: the VIP centre and the wallet. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /** Logs in on the phone-login screen and waits for the account to be stored; gives its token. */
    private static String signIn(String mobile) {
        Activity login = login(mobile);
        // Waits until the token in the "user" preferences is non-empty, then reads it again to
        // return it.
        until(() -> !TextUtils.isEmpty(Sp.getSp(login, "user").get("token")));
        return Sp.getSp(login, "user").get("token");
    }

    /** Taps row i of a list once it is laid out. */
    private static void row(RecyclerView list, int i) {
        // i counts laid-out children, not adapter positions, so it reaches only rows already on
        // screen.
        until(() -> list.getChildCount() > i);
        tap(list.getChildAt(i));
    }

    @Test
    public void balancePaysForVipAndTheMePageShowsIt() {
        String man = newUser(1);
        server().credit(man, 300);
        MainActivity main = me(man);
        until(() -> shows(main, "升级会员尊享约会特权"));
        tap(main, R.id.user_vip_layout);
        VIPCenterActivity vip = next(main, VIPCenterActivity.class);
        until(() -> shows(vip, "充值金额：258.0元"));
        // Worked case: 300 covers the 258.0 shown, so pay type row 2 completes, the centre
        // finishes, and the Me page then shows an expiry time.
        row(vip.findViewById(R.id.vip_paytype_rv), 2);
        tap(vip, R.id.makevip_now);
        until(vip::isFinishing);
        until(() -> shows(main, "到期时间"));
    }

    @Test
    public void aShortBalanceCannotPayAndAlipayAndWeChatStayUnpaid() {
        String man = newUser(1);
        server().credit(man, 100);
        String token = signIn(man);
        VIPCenterActivity vip = TestSupport.open(VIPCenterActivity.class);
        // 100 is below the 258.0 price, so the centre warns that the balance is short. Row 2 then
        // fails with a toast, and row 1 only shows and closes a dialog.
        until(() -> shows(vip, "账户余额不足！"));
        RecyclerView types = vip.findViewById(R.id.vip_paytype_rv);
        row(types, 2);
        tap(vip, R.id.makevip_now);
        until(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
        row(types, 1);
        tap(vip, R.id.makevip_now);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(vip.isFinishing());
        // The server must still report no VIP and the full 100.00 balance.
        assertEquals("{\"is_vip\":0,\"state\":0,\"vip_expire_time\":0,\"user_balance\":\"100.00\"}",
                TestSupport.post("mobile/user/get_common_info", "app_token", token).get("data").toString());
        // Package row 0 drops the price to 98.0, which 100 covers, so the balance option is
        // offered.
        row(vip.findViewById(R.id.vip_type_rv), 0);
        until(() -> shows(vip, "充值金额：98.0元") && shows(vip, "余额支付"));
    }

    @Test
    public void walletBindsAlipayWithdrawsAndShowsTheRecord() {
        String man = newUser(1);
        server().credit(man, 60);
        MainActivity main = me(man);
        tap(main, R.id.user_wallet_layout);
        MyPocketActivity pocket = next(main, MyPocketActivity.class);
        // Worked case: 60 meets the 50.00 minimum, so after binding an account the withdrawal goes
        // through and the wallet finishes with RESULT_OK. Reopening it shows 0.00, and the record
        // lists -60.00 as pending.
        until(() -> shows(pocket, "60.00"));
        tap(pocket, R.id.amp_submit_tv);
        fillBindDialog("pay@example.com", "张三");
        until(() -> shows(pocket, "pay@example.com"));
        tap(pocket, R.id.amp_submit_tv);
        until(pocket::isFinishing);
        assertEquals("提现成功！请耐心等待", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pocket).getResultCode());
        tap(main, R.id.user_wallet_layout);
        MyPocketActivity again = next(main, MyPocketActivity.class);
        until(() -> shows(again, "pay@example.com") && ((TextView) again.findViewById(R.id.pocket_balance_tv)).getText().toString().equals("0.00"));
        tap(again, R.id.ctb_right);
        BalanceRecordActivity history = next(again, BalanceRecordActivity.class);
        until(() -> shows(history, "-60.00"));
        assertTrue(shows(history, "提现") && shows(history, "待审核"));
    }

    /** Types into the Alipay dialog's fields and taps its sure button. */
    private static void fillBindDialog(String account, String name) {
        // Uses the latest dialog, so the bind dialog must be the one just opened.
        Dialog bind = ShadowDialog.getLatestDialog();
        ((TextView) bind.findViewById(R.id.wil_account)).setText(account);
        ((TextView) bind.findViewById(R.id.wil_name)).setText(name);
        dialogButton(DialogAction.POSITIVE);
    }

    @Test
    public void anEmptyAccountFieldAndAWithdrawalUnderTheMinimumAreRefused() {
        String man = newUser(1);
        server().credit(man, 30);
        signIn(man);
        MyPocketActivity pocket = TestSupport.open(MyPocketActivity.class);
        // 30 is under the 50.00 minimum. An empty account is refused and the dialog stays open,
        // binding then works, but the withdrawal is refused and the wallet stays open.
        until(() -> shows(pocket, "30.00"));
        tap(pocket, R.id.amp_selectpay_layout);
        fillBindDialog("", "张三");
        assertEquals("请输入完整账户和姓名", ShadowToast.getTextOfLatestToast());
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind.isShowing());
        fillBindDialog("pay@example.com", "张三");
        until(() -> !bind.isShowing() && shows(pocket, "pay@example.com"));
        tap(pocket, R.id.amp_submit_tv);
        until(() -> "可提现金额满50.00元才能提现".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pocket.isFinishing());
    }

    @Test
    public void theHistoryLoadsMoreThanAPage() {
        String man = newUser(1);
        server().credit(man, 98 * 11);
        String token = signIn(man);
        // Eleven purchases of package 1 at 98 each use exactly 98 × 11 = 1078. Scrolling to
        // position 10 must grow the adapter to exactly 12 items, and scrolling to the last shows
        // the no-more-data text.
        for (int i = 0; i < 11; i++) {
            TestSupport.post("mobile/user/pay_center_fee", "app_token", token, "package_id", "1", "pay_type", "3");
        }
        BalanceRecordActivity history = TestSupport.open(BalanceRecordActivity.class);
        RecyclerView list = history.findViewById(R.id.abr_rv);
        until(() -> list.getAdapter().getItemCount() >= 11);
        list.scrollToPosition(10);
        until(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        until(() -> shows(history, "没有更多数据"));
        assertTrue(shows(history, "充值VIP") && shows(history, "-98.00"));
    }
}
