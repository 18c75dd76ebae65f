/*
 * Drives the discover screens end to end under Robolectric against the test server. Each test
 * first seeds users through direct post calls, then logs a phone user in with login and next, and
 * uses until to wait for the lists to show the expected nicknames. The private helpers read a list
 * by scrolling it row by row, reach a home tab's list through the pager adapter, and catch started
 * activities from the activity shadow. A pull-to-refresh is imitated with raw touch events.
 * Seeding must happen before the screen loads, or before a pull, for the new rows to appear. Taps
 * on the people lists are separated by pause, because their one-second guard reads real time.
 */
package com.mimevo.icecity;

import static com.mimevo.icecity.TestSupport.dialogButton;
import static com.mimevo.icecity.TestSupport.login;
import static com.mimevo.icecity.TestSupport.newUser;
import static com.mimevo.icecity.TestSupport.next;
import static com.mimevo.icecity.TestSupport.post;
import static com.mimevo.icecity.TestSupport.shows;
import static com.mimevo.icecity.TestSupport.tap;
import static com.mimevo.icecity.TestSupport.tapLast;
import static com.mimevo.icecity.TestSupport.tapRow;
import static com.mimevo.icecity.TestSupport.type;
import static com.mimevo.icecity.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.mimevo.icecity.aty.FilterResultActivity;
import com.mimevo.icecity.aty.FilterWomanActivity;
import com.mimevo.icecity.aty.GeneralPersonDetailActivity;
import com.mimevo.icecity.aty.LoginActivity;
import com.mimevo.icecity.aty.MyFavoriteActivity;
import com.mimevo.icecity.aty.ParkApp;
import com.mimevo.icecity.aty.SearchActivity;
import com.mimevo.icecity.aty.VIPCenterActivity;
import com.mimevo.icecity.util.Sp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Discover jobs: home tabs and city, the people lists, search, the women filter, my follows. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /** A new woman with this age and these date wishes; returns her nickname mapped to her id. */
    private static Map.Entry<String, String> woman(String age, String city, String show, String cond) {
        // Creates the account on the server. Each viewer in these tests is made with 1, and every
        // user this helper makes is made with 2.
        String mobile = newUser(2);
        // Logs in on the server, not on the phone, only to get a token for the profile update. The
        // password is the one every login in these tests uses.
        String token = post("mobile/user/login", "mobile", mobile, "pwd", "123456").getAsJsonObject("data").get("token").getAsString();
        // The nickname is built from the mobile number's characters from index 7 to the end. Two
        // women made in one run therefore get distinct names only if their numbers differ there.
        String nick = "用户" + mobile.substring(7);
        // The date wishes go as array parameters (the [] suffix), one value each. City, programme
        // and condition are what the city and filter tests later match on.
        post("mobile/user/update_user_info", "app_token", token, "nickname", nick, "age", age, "job", "教师", "language", "普通话",
                "emotion", "单身", "date_range[]", city, "date_show[]", show, "date_condition[]", cond);
        // Logs in again to read the user id from the login data. That id is what a profile intent
        // later carries as its uid extra.
        String id = post("mobile/user/login", "mobile", mobile, "pwd", "123456").getAsJsonObject("data").get("id").getAsString();
        // The nickname is the key so that lists, which show only names, can be checked against it.
        // The id stays a string for comparing with String.valueOf of an intent's int extra.
        return new java.util.AbstractMap.SimpleEntry<>(nick, id);
    }

    /**
     * Makes count women with one age and the same Hangzhou wishes. The LinkedHashMap keeps
     * creation order. A repeated nickname would overwrite an entry and leave fewer than count.
     */
    private static Map<String, String> women(int count, String age) {
        Map<String, String> made = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            Map.Entry<String, String> w = woman(age, "杭州市", "吃饭", "有车");
            made.put(w.getKey(), w.getValue());
        }
        return made;
    }

    /** The names down the whole list, scrolling it as a finger would (the end of the list loads more). */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Stops at 60 rows even if loading more keeps growing the list. getItemCount is read again
        // on each pass, so rows added by a load that scrolling near the end triggers are visited
        // too.
        for (int i = 0; i < list.getAdapter().getItemCount() && i < 60; i++) {
            list.scrollToPosition(i);
            // Lets 50 ms of main-looper time pass so the scroll lays out the row and any posted
            // load-more work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A holder is null when the row is not laid out. Such rows, and rows without a name
            // view, are skipped rather than failing the read.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView name = row == null ? null : row.itemView.findViewById(R.id.item_home_nametv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        // Scrolls back to the top so that later taps and position lookups find rows from 0 onward
        // laid out.
        list.scrollToPosition(0);
        return names;
    }

    /** The list of the home page's tab at index. */
    private static RecyclerView page(MainActivity main, final int index) {
        // Waits until the pager exists, has more than index pages, and the fragment that getItem
        // returns for index has a view. All three are read afresh on every check.
        until(() -> main.findViewById(R.id.home_vp) != null && ((ViewPager) main.findViewById(R.id.home_vp)).getAdapter().getCount() > index
                && ((FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.home_vp)).getAdapter()).getItem(index).getView() != null);
        // Every tab's list is found under the same id, hot_rv, inside that page's fragment view.
        return ((FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.home_vp)).getAdapter()).getItem(index).getView().findViewById(R.id.hot_rv);
    }

    /** Waits until the screen starts cls; returns the intent. */
    private static Intent started(Activity from, Class<?> cls) {
        // A one-element array lets the lambda keep the intent it polled, since locals a lambda
        // captures must be effectively final.
        final Intent[] started = new Intent[1];
        // Each check consumes one started intent. Intents for other classes are dropped, so an
        // earlier unrelated start does not stop the wait for cls.
        until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() != null
                && cls.getName().equals(started[0].getComponent().getClassName()));
        return started[0];
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pull(View layout) {
        // All events share one down time t. Each move's event time is t plus its y, and the up
        // comes at t+1000.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The finger goes down at y 10, near the top, in the middle of the width.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves in 30-pixel steps from 30 to 900, which is 30 move events, making one long steady
        // drag of 890 pixels from the down point.
        for (int y = 30; y <= 900; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 900, 0));
        // The spinner then animates into place and its end starts the refresh; Robolectric does not
        // end a view's own animation, so it is ended here.
        try {
            // View.onAnimationEnd is protected, so it is reached by reflection and made accessible
            // before it is invoked.
            java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++) {
                // Every child except the RecyclerView gets its animation ended. The list is
                // skipped so that its own state is left alone.
                if (!(((ViewGroup) layout).getChildAt(i) instanceof RecyclerView)) {
                    end.invoke(((ViewGroup) layout).getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked so the helper and its callers need not
            // declare them.
            throw new RuntimeException(e);
        }
    }

    /** The one-second guard against double taps on the people lists runs on the wall clock. */
    private static void pause() throws InterruptedException {
        // 1100 ms is the one second plus a margin. The test thread really sleeps, since the guard
        // is not driven by Robolectric's looper clock.
        Thread.sleep(1100);
    }

    @Test
    public void homeShowsTheOppositeSexAndTheCityChoiceFilters() {
        // She is made before the viewer logs in, so she is in the first load of tab 1.
        String far = woman("25", "上海市", "吃饭", "有车").getKey();
        // The man logs in on the phone; next gives the main screen that follows the login.
        MainActivity main = next(login(newUser(1)), MainActivity.class);
        until(() -> shows(main, "热门") && shows(main, "最新") && shows(main, "附近"));
        // Before any city is chosen, tab 1 lists the Shanghai woman, so the list is not limited by
        // city at first.
        until(() -> names(page(main, 1)).contains(far));
        // the page's view made again (detached and attached, the fragment kept) loads again
        Fragment hot = ((FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.home_vp)).getAdapter()).getItem(0);
        // Detaching and then attaching with commitNow destroys and recreates the fragment's view
        // synchronously. The following check needs the new view to have fetched its data again.
        hot.getFragmentManager().beginTransaction().detach(hot).commitNow();
        hot.getFragmentManager().beginTransaction().attach(hot).commitNow();
        until(() -> !names(page(main, 0)).isEmpty());

        // Opens the city choice; first returns the first NumberPicker in the window's tree, which
        // is set next.
        tap(main, R.id.fh_locate_tv);
        NumberPicker province = first(main.getWindow().getDecorView());
        // Index 1 of that picker. After confirming, the locate text is expected to show 杭州市.
        province.setValue(1);
        tapLast(main, "确认");
        until(() -> shows(main.findViewById(R.id.fh_locate_tv), "杭州市"));
        // After the city change, tab 1 is not empty but no longer has the Shanghai woman, so the
        // chosen city filters it.
        until(() -> !names(page(main, 1)).isEmpty() && !names(page(main, 1)).contains(far));

        // A woman logs in with the seeded users only. Her tab 0 must list a man this test did not
        // create, so he comes from the server's own data.
        MainActivity hers = next(login(newUser(2)), MainActivity.class);
        until(() -> shows(hers, "热门") && shows(hers, "VIP") && names(page(hers, 0)).contains("王先生"));
        // For her the filter text is not shown, while the filter icon is.
        assertTrue(!shows(hers, "筛选") && hers.findViewById(R.id.fh_filter_iv).isShown());
    }

    @Test
    public void theListSwitchShowsTheMen() {
        MainActivity main = next(login(newUser(1)), MainActivity.class);
        until(() -> !names(page(main, 0)).isEmpty());
        // The filter icon opens a choice holding a NumberPicker. Setting it to index 1 and
        // confirming must bring the seeded man into tab 0.
        tap(main, R.id.fh_filter_iv);
        first(main.getWindow().getDecorView()).setValue(1);
        tapLast(main, "确定");
        until(() -> names(page(main, 0)).contains("王先生"));
    }

    /**
     * Depth-first search over the view tree. It returns the first NumberPicker in child order, or
     * null when there is none, and callers here use the result without a null check.
     */
    private static NumberPicker first(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = first(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theListRefreshesLoadsMoreAndOpensProfilesUntilTheFreeViewsEnd() throws Exception {
        // Eleven women aged 24, one more than the ten rows the list waits for. Listing all of them
        // may need the list to load past its first rows.
        Map<String, String> made = women(11, "24");
        MainActivity main = next(login(newUser(1)), MainActivity.class);
        until(() -> shows(main, "最新"));
        // Opens the latest tab, which is index 1 for page.
        tapLast(main, "最新");
        RecyclerView latest = page(main, 1);
        until(() -> latest.getAdapter().getItemCount() >= 10);
        // Waits out the tap guard before the refresh and the row taps that follow.
        pause();
        // This woman is made after the list has loaded, so only a refresh can bring her in. The
        // check below expects her at row 0.
        Map.Entry<String, String> newest = woman("24", "杭州市", "吃饭", "有车");
        made.put(newest.getKey(), newest.getValue());
        // The pull goes to the list's parent, the layout that holds both the list and its spinner.
        pull((View) latest.getParent());
        until(() -> shows(latest.findViewHolderForAdapterPosition(0).itemView, newest.getKey()));
        // names scrolls down the list, triggering loads, until every woman made here is listed.
        until(() -> names(latest).containsAll(made.keySet()));

        List<String> seen = new ArrayList<>();
        // Opens the first two rows. Each of these is one free profile view.
        for (int row = 0; row < 2; row++) {
            tapRow(latest, row);
            Intent profile = started(main, GeneralPersonDetailActivity.class);
            // The name is read after the tap, so it is the name of the row whose profile was
            // opened.
            seen.add(((TextView) latest.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_home_nametv)).getText().toString());
            // The uid extra is an int. It is compared as a string with the id kept in made.
            assertEquals(made.get(seen.get(row)), String.valueOf(profile.getIntExtra("uid", 0)));
            pause();
        }
        // The viewer's token is read from the app's stored preferences, to spend views directly on
        // the server.
        String token = Sp.getSp(main, "user").get("token");
        // The third row's name is excluded below so that the row tapped later is one not yet
        // viewed.
        String third = ((TextView) latest.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_home_nametv)).getText().toString();
        int burnt = 0;
        for (Map.Entry<String, String> w : made.entrySet()) {
            // Views up to three other women directly on the server. Together with the two taps,
            // the test expects this to use up the free views, so the third row's tap is refused.
            if (burnt < 3 && !seen.contains(w.getKey()) && !w.getKey().equals(third)) {
                post("mobile/user/other_person_center", "app_token", token, "to_uid", w.getValue());
                burnt++;
            }
        }
        tapRow(latest, 2);
        // The refusal comes as a dialog, whose positive button must lead to the VIP centre.
        until(() -> shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开通会员无限制查看"));
        dialogButton(DialogAction.POSITIVE);
        started(main, VIPCenterActivity.class);
        // The test expects wxpaySource to be 2 after the VIP centre is reached this way.
        assertEquals(2, ParkApp.wxpaySource);

        // A new server-side login for the same mobile. Afterwards the next row tap must send the
        // phone to the login screen.
        post("mobile/user/login", "mobile", Sp.getSp(main, "user").get("mobile"), "pwd", "123456");
        pause();
        tapRow(latest, 0);
        started(main, LoginActivity.class);
        // The stored token is gone once the app has returned to login.
        assertNull(Sp.getSp(main, "user").get("token"));
    }

    @Test
    public void searchFindsByNicknameAndOpensTheProfile() {
        Map.Entry<String, String> her = woman("30", "上海市", "旅行", "顾家");
        MainActivity main = next(login(newUser(1)), MainActivity.class);
        until(() -> main.findViewById(R.id.fh_search_iv) != null);
        tap(main, R.id.fh_search_iv);
        SearchActivity search = next(main, SearchActivity.class);
        // A search with an empty keyword is refused with a toast.
        tap(search, R.id.as_search_tv);
        assertEquals("请输入昵称或ID", ShadowToast.getTextOfLatestToast());
        type(search, R.id.as_keyword_et, her.getKey());
        tap(search, R.id.as_search_tv);
        RecyclerView found = search.findViewById(R.id.as_rv);
        // Compared with a one-element list, so an extra match or a missing one fails the wait.
        until(() -> names(found).equals(java.util.Collections.singletonList(her.getKey())));
        tapRow(found, 0);
        assertEquals(her.getValue(), String.valueOf(started(search, GeneralPersonDetailActivity.class).getIntExtra("uid", 0)));
    }

    @Test
    public void theWomenFilterNarrowsTheListByAgeProgrammeAndCondition() {
        // Eleven matching women (22, Hangzhou, meal, car), plus three who each differ: the older
        // one by age, the films one by programme and condition, and the Shanghai one by city.
        Map<String, String> match = women(11, "22");
        String older = woman("35", "杭州市", "吃饭", "有车").getKey();
        String films = woman("22", "杭州市", "看电影", "顾家").getKey();
        String shanghai = woman("22", "上海市", "吃饭", "有车").getKey();
        MainActivity main = next(login(newUser(1)), MainActivity.class);
        until(() -> main.findViewById(R.id.fh_filter_layout) != null);
        tap(main, R.id.fh_filter_layout);
        FilterWomanActivity filter = next(main, FilterWomanActivity.class);
        assertTrue(shows(filter, "18-40岁"));
        ((com.jaygoo.widget.RangeSeekBar) filter.findViewById(R.id.afw_ageseekbar)).setProgress(20, 30);
        // The setProgress(20, 30) just before narrows the age range to 20 to 30, which leaves out
        // the 35-year-old. Each of the two rows then gets its first option picked.
        int[] rows = {R.id.afw_dateprogram_layout, R.id.afw_datecondition_layout};
        for (int row : rows) {
            // The row is tapped again on each check until its picker's finish button exists.
            until(() -> {
                tap(filter, row);
                return filter.findViewById(R.id.tv_finish) != null;
            });
            // Picks the first option of each picker. The check below expects these to be 吃饭 and
            // 有车.
            tapRow(filter.findViewById(R.id.select_prog_rv), 0);
            tap(filter, R.id.tv_finish);
        }
        assertTrue(shows(filter, "20-30岁") && shows(filter, "吃饭") && shows(filter, "有车") && shows(filter, "附近的人"));
        tap(filter, R.id.afw_filter_tv);
        FilterResultActivity result = next(filter, FilterResultActivity.class);
        RecyclerView list = result.findViewById(R.id.afr_recyclerview);
        // Waits until loading has listed every matching woman.
        until(() -> names(list).containsAll(match.keySet()));
        List<String> shown = names(list);
        // The older woman is out by age and the films woman by programme.
        assertFalse(shown.contains(older) || shown.contains(films));
        assertTrue(shown.contains(shanghai)); // 附近的人 on the home screen: no city
        // No name appears twice, so loading more did not append a page already shown.
        assertEquals(shown.size(), new HashSet<>(shown).size());
        tapRow(list, 0);
        // A profile opened from a filter result carries gender 2, the value passed to newUser for
        // every woman here.
        assertEquals(2, started(result, GeneralPersonDetailActivity.class).getIntExtra("gender", 0));
    }

    @Test
    public void myFollowsLoadMoreOpenAndDoNotRepeatOnReturn() {
        // Eleven women, so the follows list is longer than ten and seeing them all involves
        // loading more.
        Map<String, String> liked = women(11, "26");
        MainActivity main = next(login(newUser(1)), MainActivity.class);
        String token = Sp.getSp(main, "user").get("token");
        for (String id : liked.values()) {
            // Follows each woman on the server with is_collect 1 before the list is opened, so the
            // list's first load already sees all eleven.
            post("mobile/park/collect", "app_token", token, "to_uid", id, "is_collect", "1");
        }
        until(() -> shows(main, "热门"));
        // Switches to the user tab, then waits for its follows row to be shown.
        tap(main, R.id.main_user_layout);
        until(() -> main.findViewById(R.id.user_like_layout) != null && main.findViewById(R.id.user_like_layout).isShown());
        tap(main, R.id.user_like_layout);
        // A started activity is only recorded by Robolectric, so the intent is turned into a live
        // activity here by building and setting it up.
        ActivityController<MyFavoriteActivity> follows = Robolectric.buildActivity(MyFavoriteActivity.class, started(main, MyFavoriteActivity.class)).setup();
        RecyclerView list = follows.get().findViewById(R.id.myfavorite_rv);
        // Compared as sets, so order does not matter, while equality also rules out any extra
        // names.
        until(() -> new HashSet<>(names(list)).equals(liked.keySet()));
        tapRow(list, 0);
        started(follows.get(), GeneralPersonDetailActivity.class);

        // Runs the activity through leaving the screen and coming back, the path on which a reload
        // could append the rows again.
        follows.pause().stop().restart().start().resume();
        // Waits two seconds of wall time so any reload started by the return can finish before the
        // count is checked.
        long end = System.currentTimeMillis() + 2000;
        until(() -> System.currentTimeMillis() > end);
        // Exactly 11 rows with the same names: the return must not list any follow twice.
        until(() -> names(list).size() == 11 && new HashSet<>(names(list)).equals(liked.keySet()));
    }
}
