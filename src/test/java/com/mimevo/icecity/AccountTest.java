package com.mimevo.icecity;

import static com.mimevo.icecity.TestSupport.open;
import static com.mimevo.icecity.TestSupport.shows;
import static org.junit.Assert.assertTrue;

import com.mimevo.icecity.aty.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start and account jobs. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void launcherShowsItsButtons() {
        LoginActivity login = open(LoginActivity.class);
        assertTrue(shows(login, "手机号登录"));
        assertTrue(shows(login, "注册"));
    }

    @Test
    public void aCompleteAccountLogsInToTheMainScreen() {
        String mobile = TestSupport.newUser(1);
        MainActivity main = TestSupport.next(TestSupport.login(mobile), MainActivity.class);
        TestSupport.until(() -> shows(main, "热门"));
    }
}
