/*
 * The host that runs the app as a phone would, under Robolectric: it starts the API server
 * stand-in on a loopback port, points the app's server setting at it, starts the manifest's
 * launcher activity, and then reads lines from standard input and acts as a user's finger:
 *
 *   tap <id> [n]        tap the view with that id name (the n-th one on screen, from 0);
 *                       where no view has it, the view showing that text; "tap pager" taps
 *                       the page a banner (an unnamed pager) shows. The tap reaches the
 *                       nearest view around it that takes taps, as a finger's does
 *   type <id> <text>    type text into a field
 *   row <id> <n>        choose row n (from 0) of a list or grid
 *   wheel <id> <n>      turn a wheel to item n
 *   back                press back
 *   wait <ms>           let time pass
 *   png <file>          take a PNG of the screen
 *
 * After each line it lets the app's requests land, follows startActivity and
 * startActivityForResult as Android does (the new screen on top; a finished screen's result
 * reaches the one below when that one comes back on top, just before it resumes) and prints
 * the screen as a reader sees it, a web view with the URL it loaded or the text it was given.
 */
package hanxin.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.galvotia.hanxindemo.widget.WheelView;

import hanxin.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
    /** A screen on the stack, with the request code it was started for (-1 for none). */
    private static class Screen {
        final ActivityController<Activity> controller;
        final Intent intent;
        final int requestCode;
        /** Results of the screens it started that finished, handed to it when it resumes. */
        final List<Runnable> results = new ArrayList<Runnable>();

        Screen(ActivityController<Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final List<Screen> stack = new ArrayList<Screen>();
    private ApiServer server;
    private int toasts;

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Request.method(Host.class, "run")).wasSuccessful() ? 0 : 1);
    }

    /** The phone: the server stand-in on loopback, the setting pointed at it, storage mounted. */
    public static ApiServer startServer() throws IOException {
        ApiServer server = ApiServer.start(new File("stubs/server/data.json"));
        System.setProperty("hanxindemo.main_url", server.baseUrl());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return server;
    }

    /**
     * Lets time pass on the main looper, as it does on a phone (animations run, delayed work is
     * done), until the app's requests have landed: the server has been quiet for a while (long
     * enough for a request just sent to have reached it) and nothing is due.
     */
    public static void settle(ApiServer server) {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 15000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (System.currentTimeMillis() - start >= 200 && server.quiet(150) && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the app's requests did not land");
    }

    @Test
    public void run() throws Exception {
        server = startServer();
        Context app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        follow();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                act(line.split("\\s+", 3));
            } catch (RuntimeException e) {
                System.out.println("(" + e.getMessage() + ")");
            }
            follow();
            print();
        }
        server.stop();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) throws ClassNotFoundException {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
    }

    /** Shows the screen for a while, frame by frame, as a phone does, so that animations run to their end. */
    private void frames() {
        View screen = top().getWindow().getDecorView();
        if (screen.getWidth() == 0) {
            return;
        }
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            screen.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }

    /** Lets the app run, then starts the screens it asked for and closes the ones it finished. */
    private void follow() throws ClassNotFoundException {
        for (boolean changed = true; changed && !stack.isEmpty(); ) {
            settle(server);
            frames();
            settle(server);
            changed = false;
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                changed = true;
                if (next.intent.getComponent() == null) {
                    System.out.println("(no app here for " + next.intent.getAction() + ")");
                } else {
                    start(next.intent, next.requestCode);
                }
                continue;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                if (screen.controller.get().isFinishing()) {
                    changed = true;
                    boolean wasTop = i == stack.size() - 1;
                    screen.controller.pause().stop().destroy();
                    stack.remove(i);
                    if (i > 0 && screen.requestCode >= 0) {
                        ShadowActivity finished = shadowOf(screen.controller.get());
                        ShadowActivity below = shadowOf(stack.get(i - 1).controller.get());
                        stack.get(i - 1).results.add(() -> below.receiveResult(screen.intent,
                                finished.getResultCode(), finished.getResultIntent()));
                    }
                    if (wasTop && !stack.isEmpty()) {
                        Screen back = stack.get(stack.size() - 1);
                        back.controller.restart();
                        for (Runnable result : back.results) {
                            result.run();
                        }
                        back.results.clear();
                        back.controller.resume();
                    }
                    break;
                }
            }
        }
    }

    /** Where the finger can reach: an open dialog, else an open popup, else the screen. */
    private View front() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView();
        }
        return top().getWindow().getDecorView();
    }

    /**
     * The n-th view on screen with that id name; where no view has it, the n-th showing that
     * text, or for "pager" the n-th unnamed pager (a banner).
     */
    private View find(String name, int n) {
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        List<View> found = new ArrayList<View>();
        collect(front(), view -> view.getId() == id, found);
        if (found.isEmpty()) {
            collect(front(), view -> view instanceof TextView && ((TextView) view).getText().toString().equals(name)
                    || "pager".equals(name) && view instanceof ViewPager && name(view) == null, found);
        }
        if (found.size() <= n) {
            throw new IllegalArgumentException("no view " + name + (n > 0 ? " " + n : "") + " on screen");
        }
        return found.get(n);
    }

    private static void collect(View view, Predicate<View> wanted, List<View> found) {
        if (!shown(view)) {
            return;
        }
        if (wanted.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wanted, found);
            }
        }
    }

    /** The page a pager shows, the one its print names: its child for the current item. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (position(pager.getChildAt(i)) == pager.getCurrentItem()) {
                return pager.getChildAt(i);
            }
        }
        throw new IllegalArgumentException("the pager shows no page");
    }

    /** The item a pager's page stands for. */
    private static int position(View page) {
        try {
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(page.getLayoutParams());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean shown(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** A web view has no size under Robolectric: it shows where it is visible and, as a pager's page, is the page shown. */
    private static boolean shownWeb(View view) {
        return view instanceof WebView && view.isShown()
                && (!(view.getParent() instanceof ViewPager) || position(view) == ((ViewPager) view.getParent()).getCurrentItem());
    }

    private void act(String[] words) throws IOException {
        switch (words[0]) {
        case "tap":
            View view = find(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
            view = view instanceof ViewPager ? clickable(shownPage((ViewPager) view)) : view;
            // The finger's tap reaches the nearest view that takes clicks, as on a label of a button.
            while (!view.isClickable() && !view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
            break;
        case "type":
            ((TextView) find(words[1], 0)).setText(words.length > 2 ? words[2] : "");
            break;
        case "row":
            chooseRow((AdapterView<?>) find(words[1], 0), Integer.parseInt(words[2]));
            break;
        case "wheel":
            turn((WheelView) find(words[1], 0), Integer.parseInt(words[2]));
            break;
        case "back":
            top().onBackPressed();
            break;
        case "wait":
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1])));
            break;
        case "png":
            View screen = top().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(words[1]);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("(saved " + words[1] + ")");
            break;
        default:
            throw new IllegalArgumentException("lines are: tap, type, row, wheel, back, wait, png");
        }
    }

    /** Row n of the list's own rows: its item click, or the click of the row's own clickable part. */
    private static void chooseRow(AdapterView<?> list, int n) {
        int position = n + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        if (list.getOnItemClickListener() != null) {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            clickable(row).performClick();
        }
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = clickable(((ViewGroup) view).getChildAt(i));
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        return view;
    }

    /** Drags a wheel item by item until item n is in the middle. */
    public static void turn(WheelView wheel, int n) {
        float item = wheel.getChildAt(0).getHeight();
        float middle = wheel.getHeight() / 2f;
        float to = middle - (n - wheel.getCurrentItem()) * item;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, middle, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** The screen as a reader sees it: each visible view's id and text, list rows, popup, dialog, toast. */
    private void print() {
        if (stack.isEmpty()) {
            System.out.println("(the app has closed)");
            return;
        }
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
        describe(top().getWindow().getDecorView(), out);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            out.append("-- popup\n");
            describe(popup.getContentView(), out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("-- dialog\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
        }
        System.out.print(out);
        System.out.flush();
    }

    /** The view's id name in the app, or null. */
    private static String name(View view) {
        try {
            return view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void describe(View view, StringBuilder out) {
        if (!shown(view) && !shownWeb(view)) {
            return;
        }
        String name = name(view);
        String label = name == null ? "" : name + ": ";
        if (view instanceof AdapterView) {
            android.widget.Adapter adapter = ((AdapterView<?>) view).getAdapter();
            if (adapter instanceof android.widget.HeaderViewListAdapter) {
                adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            int count = adapter == null ? 0 : adapter.getCount();
            out.append(label).append(count).append(" rows\n");
            for (int i = 0; i < count && i < 30; i++) {
                StringBuilder row = new StringBuilder();
                texts(adapter.getView(i, null, (ViewGroup) view), row);
                out.append("  [").append(i).append("]").append(row).append("\n");
            }
            return;
        }
        if (view instanceof WebView) {
            out.append(name == null ? "web" : name).append(" [web]\n  ").append(page((WebView) view)).append("\n");
            return;
        }
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            out.append(name == null ? "pager" : name).append(" [page ").append(pager.getCurrentItem() + 1).append(" of ")
                    .append(pager.getAdapter() == null ? 0 : pager.getAdapter().getCount()).append("]\n");
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (((TextView) view).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod) {
                text = text.toString().replaceAll(".", "•");
            }
            if (name != null || text.length() > 0) {
                out.append(label).append(text).append(view instanceof EditText ? "  [field]" : "").append("\n");
            }
        } else if (view instanceof ImageView && name != null) {
            out.append(name).append(" [image]\n");
        } else if (name != null && view.hasOnClickListeners()) {
            out.append(name).append(" [button]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** What a web view holds: the URL it loaded, or the text of the HTML it was given (tags dropped). */
    private static String page(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        if (shadow.getLastLoadedUrl() != null) {
            return shadow.getLastLoadedUrl();
        }
        String html = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().data
                : shadow.getLastLoadData() != null ? shadow.getLastLoadData().data : null;
        return html == null ? "(blank)" : Html.fromHtml(html).toString().trim().replaceAll("\\s*\n\\s*", "\n  ");
    }

    private static void texts(View view, StringBuilder row) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            row.append(" ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
