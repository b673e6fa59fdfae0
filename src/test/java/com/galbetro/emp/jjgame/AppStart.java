/*
 * Runs the app as an interactive session. main points the platform URL property at the chosen port
 * and runs the one test method through JUnitCore, so that Robolectric builds the sandbox. run then
 * starts both servers, launches the launcher activity and reads commands until end of input. The
 * list running holds the controllers of this app's activities in launch order: launch adds to it,
 * hostWork and the shutdown in run remove from it, and bridge and press treat its last entry as
 * the front. After every command settle pumps the main looper and hostWork until nothing has
 * happened for a while.
 */
package com.galbetro.emp.jjgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvario.op.opk.ShadowKernelInterface;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.FileServer;
import standin.PlatformServer;

/**
 * The start: Robolectric plays Android, the host. It starts the stand-in servers, lets Android
 * create the Application, launches the launcher activity, then hands each line of standard input
 * to the page's bridge as the WebView would, and prints what the page gets back and the log.
 * <ul>
 * <li>{"funName":"loginSdk","funId":"1","funData":""} — a jsCall from the page;</li>
 * <li>getChannleName, openUrl https://example.org/ — another bridge method, with its argument;</li>
 * <li>press 同意 — presses the button with that text in the dialog or screen in front;</li>
 * <li>wait 30 — lets 30 seconds pass on the device's clock.</li>
 * </ul>
 * At the end of input the activities close and the Application terminates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.PageWebView.class)
public class AppStart {
    /**
     * Taken once when the class loads, so every host message and page script goes to the stream
     * System.out held at that moment.
     */
    static final PrintStream OUT = System.out;

    /**
     * The host's WebView: it shows on standard output each script the app runs in the page.
     */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Printing comes first; super then keeps ShadowWebView's own handling of the script, so
         * the app sees no other change.
         */
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            OUT.println("page <- " + script);
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Read once, so the same port goes into the platform URL property in main and to the
     * PlatformServer in run and the two agree; without the jjgame.platform.port property it is
     * 8766.
     */
    static final int PLATFORM_PORT = Integer.getInteger("jjgame.platform.port", 8766);

    public static void main(String[] args) {
        System.setProperty("robolectric.logging", "stdout");
        // before Robolectric makes the Application, whose core connects with the platform's settings
        System.setProperty(ShadowKernelInterface.PLATFORM_URL_PROPERTY, "http://127.0.0.1:" + PLATFORM_PORT + "/");
        // Failures are printed with their traces, and the exit status is 0 only when the run
        // passed.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            OUT.println("start failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Controllers of this app's running activities in launch order; the last one is treated as the
     * activity in front.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private Application app;

    @Test
    public void run() throws Exception {
        FileServer files = FileServer.start(new File("stubs/www"), Integer.getInteger("jjgame.files.port", 8765));
        OUT.println("host: file server at " + files.url());
        PlatformServer platform = PlatformServer.start(PLATFORM_PORT);
        OUT.println("host: platform server at " + platform.url());
        app = RuntimeEnvironment.getApplication();
        // Settling here lets start-up work, and any activity the launcher starts, finish before
        // the first command is read.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();

        // Standard input is read as UTF-8, so commands such as press with Chinese button text
        // compare correctly.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines beginning with # are skipped without an echo.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            OUT.println("> " + line);
            // A failing command is reported and the loop goes on; settle still runs after it.
            try {
                handle(line);
            } catch (Exception e) {
                OUT.println("host: " + e);
            }
            settle();
        }

        // Newest first, the reverse of launch order.
        for (int i = running.size() - 1; i >= 0; i--) {
            close(running.get(i));
        }
        running.clear();
        // Called by hand so that the Application's shutdown code runs; settling afterwards lets
        // what it posts finish before the servers stop.
        app.onTerminate();
        settle();
        files.stop();
        platform.stop();
        OUT.println("host: app ended");
    }

    private void handle(String line) throws Exception {
        if (line.startsWith("{")) {
            callBridge("jsCall", line);
            return;
        }
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String arg = space < 0 ? null : line.substring(space + 1).trim();
        if (name.equals("press")) {
            press(arg);
        } else if (name.equals("wait")) {
            // Advances the main looper's clock by that many seconds, running every task that falls
            // due; a missing or non-numeric count throws, and run reports it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
        } else {
            callBridge(name, arg);
        }
    }

    /**
     * Calls the bridge method on a thread of its own, as the WebView does.
     */
    private void callBridge(String name, String arg) throws Exception {
        final Object bridge = bridge();
        if (bridge == null) {
            OUT.println("host: no page with a bridge is in front");
            return;
        }
        Method method = null;
        // A method matches on its name, @JavascriptInterface, and a parameter count of 0 without
        // an argument or 1 with one; if several match, the last one found is used.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                    && m.getParameterCount() == (arg == null ? 0 : 1)) {
                method = m;
            }
        }
        if (method == null) {
            OUT.println("host: the bridge has no " + name + " taking " + (arg == null ? "nothing" : "one argument"));
            return;
        }
        final Method call = method;
        final Object[] args = arg == null ? new Object[0] : new Object[]{convert(arg, method.getParameterTypes()[0])};
        // The one-element arrays carry the return value and the failure out of the lambda.
        final Object[] result = new Object[1];
        final Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                result[0] = call.invoke(bridge, args);
            } catch (Throwable t) {
                // Method.invoke wraps what the bridge throws in an InvocationTargetException, so
                // the cause is the one reported.
                failure[0] = t.getCause() != null ? t.getCause() : t;
            }
        }, "JavaBridge");
        thread.start();
        // While the call runs, the main looper is idled between 20 ms joins, so a bridge method
        // that posts to the main thread and waits for the result gets its posted work run.
        while (thread.isAlive()) {
            ShadowLooper.idleMainLooper();
            thread.join(20);
        }
        if (failure[0] != null) {
            OUT.println("host: " + name + " threw " + failure[0]);
        } else if (call.getReturnType() != void.class) {
            OUT.println("page <- " + name + ": " + result[0]);
        }
    }

    /**
     * Only int and boolean parameters are converted; any other type receives the string. A
     * non-numeric int throws NumberFormatException, and parseBoolean gives false for everything
     * but true in any letter case.
     */
    private static Object convert(String arg, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(arg);
        }
        if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        }
        return arg;
    }

    private Object bridge() {
        // Looks from the newest activity backwards. It returns the first whose first WebView,
        // found depth-first, has an interface under MainActivity.BRIDGE_NAME, or null when none
        // has.
        for (int i = running.size() - 1; i >= 0; i--) {
            WebView web = find(running.get(i).get().getWindow().getDecorView(), WebView.class);
            if (web != null) {
                Object bridge = shadowOf(web).getJavascriptInterface(MainActivity.BRIDGE_NAME);
                if (bridge != null) {
                    return bridge;
                }
            }
        }
        return null;
    }

    /**
     * Presses the button with that text: in the dialog in front, else in the activity in front.
     */
    private void press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is still showing; otherwise the decor view of the newest
        // activity is searched, and with no activity there is nothing to search.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : running.isEmpty() ? null : running.get(running.size() - 1).get().getWindow().getDecorView();
        View button = root == null ? null : findText(root, text);
        if (button == null) {
            OUT.println("host: nothing to press reads " + text);
            return;
        }
        button.performClick();
    }

    private static View findText(View view, String text) {
        // Buttons are TextViews, so they match here. The text must be equal exactly and the view
        // must be shown, so a hidden view or one under a hidden parent is passed over; the first
        // match in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets the app run, with the clock, until it is quiet: activities it starts are launched (or
     * shown, when they belong to another app), activities it finishes are closed.
     */
    private void settle() throws InterruptedException {
        // Each round advances the device clock by 50 ms and sleeps 20 ms of real time, which lets
        // background threads progress. The loop ends only after 20 quiet rounds in a row, so at
        // least one second of device time passes after the last work.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        while (quiet < 20) {
            // A round is busy when the looper still has due work, when hostWork launched or closed
            // something, or when a task is scheduled less than 5000 ms ahead.
            boolean busy = !main.isIdle() || hostWork();
            Duration next = main.getNextScheduledTaskTime();
            // The next task time is zero when nothing is scheduled and is compared with uptime
            // here. With uptime 10000, a task at 13000 keeps the loop going while one at 16000
            // does not, so long timers are left to the wait command.
            if (!next.isZero() && next.toMillis() - android.os.SystemClock.uptimeMillis() < 5000) {
                busy = true;
            }
            main.idleFor(Duration.ofMillis(50));
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    private boolean hostWork() {
        boolean worked = false;
        Intent started;
        // Drains every started intent, including those that the activities just launched start
        // themselves.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            launch(started);
            worked = true;
        }
        // Walks backwards so that remove(i) does not skip the entry that slides into its place.
        for (int i = running.size() - 1; i >= 0; i--) {
            if (running.get(i).get().isFinishing()) {
                close(running.remove(i));
                worked = true;
            }
        }
        return worked;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        // An explicit component is used as it is; otherwise the package manager resolves the
        // intent. Intents that resolve to nothing or to another package are only printed.
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(app.getPackageManager());
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            OUT.println("host: intent for another app: " + intent + (intent.getType() != null ? " type " + intent.getType() : ""));
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            OUT.println("host: launching " + component.getShortClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // Added before setup, so an activity that finishes during its own start-up is still
            // found and closed by hostWork.
            running.add(controller);
            controller.setup();
        } catch (ClassNotFoundException e) {
            OUT.println("host: no activity " + component.getClassName());
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        OUT.println("host: closing " + controller.get().getClass().getSimpleName());
        // Takes the activity through pause, stop and destroy in that order; removing it from
        // running is left to the caller.
        controller.pause().stop().destroy();
    }
}
