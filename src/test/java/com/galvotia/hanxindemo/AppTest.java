package com.galvotia.hanxindemo;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotia.hanxindemo.activity.LoginActivity;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.galvotia.hanxindemo.widget.WheelView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import hanxin.host.Host;
import hanxin.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the API server stand-in, seeded afresh, which the app's setting points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> started =
            new java.util.ArrayList<org.robolectric.android.controller.ActivityController<?>>();

    /** Starts a screen with the intent and lets its requests land; it is closed after the test. */
    protected static <T extends Activity> T open(Class<T> type, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        settle();
        return controller.get();
    }

    /** Starts the app from its launcher screen (which also keeps the signed-in user for the store screens). */
    protected static com.galvotia.hanxindemo.activity.MainActivity startMain() {
        com.galvotia.hanxindemo.activity.MainActivity main = open(com.galvotia.hanxindemo.activity.MainActivity.class,
                new android.content.Intent());
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Puts goods in the demo user's cart on the server, as the goods page does; gives the cart row's id. */
    protected static String inCart(String goods, int quantity) throws Exception {
        String id = server.nextId("carts");
        server.table("carts").put(new org.json.JSONObject().put("id", id).put("user_id", "1001")
                .put("commodity_id", goods).put("quantity", quantity));
        return id;
    }

    /** Lets a list's 2 s load-more delay pass after pulling it up past its end. */
    protected static void pullUp(ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        float[] ys = {400, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), actions[i], 10, ys[i], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        settle();
    }

    /** The screen the app started last, with its request code. */
    protected static org.robolectric.shadows.ShadowActivity.IntentForResult next(Activity from) {
        return shadowOf(from).getNextStartedActivityForResult();
    }

    @org.junit.After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
        com.easemob.chat.EMChatManager.getInstance().logout(null);
    }

    @Before
    public void startServer() throws IOException {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        if (server == null) {
            server = Host.startServer();
        } else {
            server.reset();
        }
    }

    public static final String DEMO_MOBILE = "13800000001";
    public static final String DEMO_PASSWORD = "123456";

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String pref(String key) {
        return PreferencesUtil.getSharePreStr(context(), key);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Turns a wheel as a finger does: drags it up (positive steps) or down by whole items. */
    protected static void turn(WheelView wheel, int steps, int visibleItems) {
        float item = (float) wheel.getHeight() / visibleItems;
        float middle = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, middle, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, middle - steps * item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, middle - steps * item, 0));
    }

    /** The dialog shown last. */
    protected static android.app.Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps row index of a list on screen: the row's own click listener if it has one, else the list's. */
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

    /** Lets the app's requests land, as the host does after each line. */
    protected static void settle() {
        Host.settle(server);
    }
}
