package com.galvotia.hanxindemo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.galvotia.hanxindemo.activity.LoginActivity;
import com.galvotia.hanxindemo.activity.MainActivity;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.galvotia.hanxindemo.widget.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import hanxin.host.Host;
import hanxin.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the API server stand-in, seeded afresh, which the app's setting points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String DEMO_MOBILE = "13800000001";
    public static final String DEMO_PASSWORD = "123456";
    protected static ApiServer server;
    private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @Before
    public void startServer() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (server == null) {
            server = Host.startServer();
        } else {
            server.reset();
        }
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
        EMChatManager.getInstance().logout(null);
    }

    /** Lets the app's requests land, as the host does after each line. */
    protected static void settle() {
        Host.settle(server);
    }

    /** Lets the app run until the condition holds: for work it does on threads of its own, after the requests land. */
    protected static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there");
            }
            settle();
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String pref(String key) {
        return PreferencesUtil.getSharePreStr(context(), key);
    }

    /** Starts a screen with the intent and lets its requests land; it is closed after the test. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        settle();
        return controller.get();
    }

    /** Starts the app from its launcher screen (which also keeps the signed-in user for the store screens). */
    protected static MainActivity startMain() {
        MainActivity main = open(MainActivity.class, new Intent());
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Signs in through the login screen with the given account. */
    protected static LoginActivity login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone, mobile);
        type(login, R.id.login_password, password);
        tap(login, R.id.login_submit);
        return login;
    }

    /** Signs in with the demo account; the screen it then starts is not looked at. */
    protected static void login() {
        shadowOf(login(DEMO_MOBILE, DEMO_PASSWORD)).clearNextStartedActivities();
    }

    /** The screen the app started last, with its request code. */
    protected static ShadowActivity.IntentForResult next(Activity from) {
        return shadowOf(from).getNextStartedActivityForResult();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Taps row index of a list: the row's part with that id, or the row itself when the id is 0. */
    protected static void tapRow(ListView list, int index, int rowId) {
        View row = list.getChildAt(index - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(index, null, list);
        }
        if (rowId != 0) {
            row.findViewById(rowId).performClick();
        } else {
            list.performItemClick(row, index, index);
        }
        settle();
    }

    /** Lets a list's 2 s load-more delay pass after pulling it up past its end. */
    protected static void pullUp(ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float[] ys = {400, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), actions[i], 10, ys[i], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
    }

    /** Turns a wheel by whole items as a finger does: positive steps drag it up, to later items. */
    protected static void turn(WheelView wheel, int steps) {
        Host.turn(wheel, wheel.getCurrentItem() + steps);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The dialog shown last. */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Puts goods in the demo user's cart on the server, as the goods page does; gives the cart row's id. */
    protected static String inCart(String goods, int quantity) throws Exception {
        String id = server.nextId("carts");
        server.table("carts").put(new JSONObject().put("id", id).put("user_id", "1001")
                .put("commodity_id", goods).put("quantity", quantity));
        return id;
    }
}
