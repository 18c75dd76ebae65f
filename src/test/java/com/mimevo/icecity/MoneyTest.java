package com.mimevo.icecity;

import static com.mimevo.icecity.TestSupport.login;
import static com.mimevo.icecity.TestSupport.newUser;
import static com.mimevo.icecity.TestSupport.next;
import static com.mimevo.icecity.TestSupport.server;
import static com.mimevo.icecity.TestSupport.shows;
import static com.mimevo.icecity.TestSupport.tap;
import static com.mimevo.icecity.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.mimevo.icecity.aty.VIPCenterActivity;
import com.mimevo.icecity.util.Sp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Money: the VIP centre and the wallet. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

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

    /** Logs in on the phone-login screen and waits for the account to be stored; gives its token. */
    private static String signIn(String mobile) {
        Activity login = login(mobile);
        until(() -> !TextUtils.isEmpty(Sp.getSp(login, "user").get("token")));
        return Sp.getSp(login, "user").get("token");
    }

    /** Taps row i of a list once it is laid out. */
    private static void row(RecyclerView list, int i) {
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
        until(() -> shows(vip, "账户余额不足！"));
        RecyclerView types = vip.findViewById(R.id.vip_paytype_rv);
        row(types, 2);
        tap(vip, R.id.makevip_now);
        until(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
        row(types, 1);
        tap(vip, R.id.makevip_now);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(vip.isFinishing());
        assertEquals("{\"is_vip\":0,\"state\":0,\"vip_expire_time\":0,\"user_balance\":\"100.00\"}",
                TestSupport.post("mobile/user/get_common_info", "app_token", token).get("data").toString());
        row(vip.findViewById(R.id.vip_type_rv), 0);
        until(() -> shows(vip, "充值金额：98.0元") && shows(vip, "余额支付"));
    }
}
