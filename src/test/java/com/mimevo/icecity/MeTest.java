package com.mimevo.icecity;

import static com.mimevo.icecity.TestSupport.login;
import static com.mimevo.icecity.TestSupport.newUser;
import static com.mimevo.icecity.TestSupport.next;
import static com.mimevo.icecity.TestSupport.server;
import static com.mimevo.icecity.TestSupport.shows;
import static com.mimevo.icecity.TestSupport.tap;
import static com.mimevo.icecity.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mimevo.icecity.aty.CertCenterActivity;
import com.mimevo.icecity.aty.EditPersonInfoActivity;
import com.mimevo.icecity.aty.InviteUrlActivity;
import com.mimevo.icecity.aty.MyFavoriteActivity;
import com.mimevo.icecity.aty.MyPocketActivity;
import com.mimevo.icecity.aty.SettingActivity;
import com.mimevo.icecity.aty.VIPCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "me" tab: my page, my album, avatar, photo settings, sharing, editing my profile. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @Before
    public void start() {
        server();
    }

    /** Logs the new user in and opens the "me" tab once the home list is there. */
    private static MainActivity me(String mobile) {
        MainActivity main = next(login(mobile), MainActivity.class);
        until(() -> shows(main, "热门"));
        tap(main, R.id.main_user_layout);
        until(() -> shows(main, "用户" + mobile.substring(7)));
        return main;
    }

    private static void opens(Activity main, int id, Class<?> cls) {
        tap(main, id);
        assertEquals(cls.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myPageShowsMyStateAndOpensItsEntries() {
        String man = newUser(1);
        server().credit(man, 12.5);
        MainActivity main = me(man);
        until(() -> shows(main, "12.50元"));
        assertEquals(true, shows(main, "升级会员尊享约会特权"));
        assertEquals(true, shows(main, "有0个人看过你"));
        opens(main, R.id.user_vip_layout, VIPCenterActivity.class);
        opens(main, R.id.user_wallet_layout, MyPocketActivity.class);
        opens(main, R.id.user_invite_layout, InviteUrlActivity.class);
        opens(main, R.id.user_like_layout, MyFavoriteActivity.class);
        opens(main, R.id.user_personinfo_layout, EditPersonInfoActivity.class);
        opens(main, R.id.toolbar_setting_iv, SettingActivity.class);
        opens(main, R.id.user_privacyset_layout, SettingActivity.class);

        MainActivity woman = me(newUser(2));
        until(() -> shows(woman, "未认证，认证后可获得更多关注"));
        opens(woman, R.id.user_cert_layout, CertCenterActivity.class);
    }
}
