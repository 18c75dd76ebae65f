package com.mimevo.icecity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mimevo.icecity.aty.LoginMobileActivity;
import com.mimevo.icecity.server.ParkServer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: one replacement server for the whole run (the app reads its address once),
 * and the steps a user takes: open a screen, type, tap, wait for the reply to show.
 */
public final class TestSupport {

    private static ParkServer server;
    private static String api;

    private TestSupport() {
    }

    /** The replacement server, started on first use; the app is pointed at it. */
    public static ParkServer server() {
        if (server == null) {
            server = new ParkServer();
            try {
                api = server.start();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
        // Robolectric restores the system properties after each test.
        System.setProperty("icecity.api", api);
        System.setProperty("qiniu.up", server.upHost());
        return server;
    }

    private static int users;

    /**
     * A new account whose profile is complete (password 123456), made the way the app makes one:
     * SMS code, register, gender, profile. Returns its phone number.
     */
    public static String newUser(int gender) {
        String mobile = String.valueOf(13700000000L + ++users);
        post("mobile/basic/send_un_login_code", "mobile", mobile, "code_type", "1");
        JsonObject user = post("mobile/user/register", "mobile", mobile, "code", server().smsCode(mobile), "pwd", "123456")
                .getAsJsonObject("data");
        String token = user.get("token").getAsString();
        post("mobile/user/bind_gender", "app_token", token, "gender", String.valueOf(gender));
        post("mobile/user/perfect_information", "app_token", token, "head", "avatar" + mobile, "img_list[]", "photo" + mobile,
                "nickname", "用户" + mobile.substring(7), "age", "25", "job", "教师", "language", "普通话", "emotion", "单身");
        return mobile;
    }

    /** One call to the replacement server, as the app makes it; fails unless it answers code 0. */
    public static JsonObject post(String path, String... fields) {
        server();
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(api + path).post(form.build()).build()).execute()) {
            JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
            assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
            return reply;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in on the phone-login screen, as a user would; the app stores the account. */
    public static LoginMobileActivity login(String mobile) {
        LoginMobileActivity login = open(LoginMobileActivity.class);
        type(login, R.id.alm_mobile_et, mobile);
        type(login, R.id.alm_pwd_et, "123456");
        tap(login, R.id.alm_login_tv);
        return login;
    }

    public interface Condition {
        boolean holds();
    }

    /**
     * Runs the main looper until the condition holds; fails after 30 s (a loaded machine is slow). The looper's clock moves on
     * half a second a round, so delayed work (the location client's report, debounced taps) comes due.
     */
    public static void until(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        server();
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits until the activity starts the given screen, then opens it with that intent. */
    public static <T extends Activity> T next(final Activity from, Class<T> cls) {
        final Intent[] started = new Intent[1];
        until(new Condition() {
            @Override
            public boolean holds() {
                started[0] = shadowOf(from).getNextStartedActivity();
                // permission requests (no component) are not screens the app starts
                return started[0] != null && started[0].getComponent() != null;
            }
        });
        assertNotNull(started[0].getComponent());
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return open(cls, started[0]);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the latest dialog. */
    public static void dialogButton(DialogAction action) {
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action));
    }

    /** Whether some shown TextView under the view holds the text. */
    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Taps the row of a list, as a finger would. */
    public static void tapRow(final android.support.v7.widget.RecyclerView list, final int position) {
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Taps the last shown view with exactly this text (a picker's button lies over the screen). */
    public static void tapLast(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !v.isShown() || !((TextView) v).getText().toString().equals(text));
        tap(found.get(found.size() - 1));
    }

    /** Forgets the screens started so far (next() takes the latest one started anywhere). */
    public static void forget() {
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Logs the new user in and opens the "me" tab once the home list is there. */
    public static MainActivity me(String mobile) {
        forget();
        MainActivity main = next(login(mobile), MainActivity.class);
        until(() -> shows(main, "热门"));
        tap(main, R.id.main_user_layout);
        until(() -> shows(main, "用户" + mobile.substring(7)));
        return main;
    }
}
