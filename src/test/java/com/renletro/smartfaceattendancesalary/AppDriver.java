/*
 * Test harness that drives the app under Robolectric against a local AttendanceServer. The
 * constructor starts the server, saves its URL as the server config and resets ApiClient so the
 * next service points at it; signIn then stores a real token. launch builds an activity through
 * its lifecycle and records it as current, while next and follow pick up the intents the app
 * starts and launch them in turn. poll keeps time: it runs main-looper tasks, advances
 * Robolectric's clock and sleeps briefly so replies from other threads can land. The text helpers
 * read what is visible on screen.
 */
package com.renletro.smartfaceattendancesalary;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renletro.smartfaceattendancesalary.api.ApiClient;
import com.renletro.smartfaceattendancesalary.models.LoginData;
import com.renletro.smartfaceattendancesalary.utils.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.AttendanceServer;

/**
 * Runs the app as its host does: the server stand-in on this machine, the server_url setting
 * pointing at it, activities launched from the intents the app starts, the main looper idled while
 * the server answers.
 */
public final class AppDriver {

    public final AttendanceServer server;
    /**
     * The most recently launched activity; waitForText and the timeout message read it.
     */
    public Activity current;

    public AppDriver() {
        try {
            server = AttendanceServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        SessionManager.getInstance().init(app());
        SessionManager.getInstance().saveServerConfig(server.baseUrl(), "Front Desk Kiosk");
        // Needed because a service built earlier in the process keeps the base URL it was built
        // with.
        ApiClient.reset();
        // The kiosk has been given its permissions.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The next activity intent the app started, skipping those for other apps (no component). */
    private static Intent nextStarted() {
        Intent intent;
        // Skips intents that have no component, such as implicit ones; returns null once the queue
        // is empty.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null && intent.getComponent() == null) { }
        return intent;
    }

    /** Signs the seed's admin in as AdminLoginActivity does: token and employee saved. */
    public void signIn() {
        try {
            // Uses blocking execute, so the token is saved before signIn returns. A rejected
            // sign-in gives a null body(), and this line then throws.
            LoginData data = ApiClient.getApiService().adminLogin("admin", "admin123", "ACME01")
                    .execute().body().getData();
            SessionManager.getInstance().saveLoginData(data.getToken(), data.getEmployee());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so onCreate's request is
        // already enqueued when this returns.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        current = activity;
        return activity;
    }

    /** Launches the next activity the app starts, waiting for it up to ms of app time. */
    public Activity next(long ms) {
        // The one-element array lets the lambda hand out the intent it found.
        Intent[] started = new Intent[1];
        waitUntil(ms, () -> (started[0] = nextStarted()) != null);
        return launchStarted(started[0]);
    }

    @SuppressWarnings("unchecked")
    private Activity launchStarted(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>)
                    Class.forName(intent.getComponent().getClassName());
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows every activity started, until none is started for quietMs; returns the last. */
    public Activity follow(long quietMs) {
        // Each launched activity may start another one; the loop ends only after a quiet period in
        // which none is started.
        while (true) {
            Intent[] started = new Intent[1];
            if (!poll(quietMs, () -> (started[0] = nextStarted()) != null)) {
                return current;
            }
            launchStarted(started[0]);
        }
    }

    /**
     * Runs the main looper's tasks one at a time, checking cond after each, and lets app time pass
     * in steps of at most 20 ms (2 ms of real time each, for the server to answer); fails after ms.
     */
    public void waitUntil(long ms, BooleanSupplier cond) {
        if (!poll(ms, cond)) fail("timed out waiting on " + name(current) + ": " + texts(current));
    }

    /**
     * Returns false on timeout instead of failing, so follow can treat silence as the end.
     */
    private boolean poll(long ms, BooleanSupplier cond) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // App time on Robolectric's clock bounds the wait; real time bounds it too, with a hard
        // limit of 20 s.
        long end = SystemClock.uptimeMillis() + ms;
        long started = System.nanoTime();
        // However fast app time runs, the server gets up to a second of real time to answer.
        long patience = Duration.ofMillis(Math.min(ms, 1000)).toNanos();
        long deadline = started + Duration.ofSeconds(20).toNanos();
        while (!cond.getAsBoolean()) {
            long now = SystemClock.uptimeMillis();
            // Queued main tasks run first, without advancing the clock, and cond is checked after
            // each one.
            if (!main.isIdle()) {
                main.runOneTask();
                continue;
            }
            boolean spent = now >= end;
            // Gives up only when app time is spent and the real-time patience has also passed, or
            // after the 20 s limit. For example, with ms = 5000, app time runs out after about 250
            // idle steps of 20 ms, roughly half a second of real sleeps. That leaves about half a
            // second of the 1 s patience for a slow server.
            if (spent && System.nanoTime() - started >= patience || System.nanoTime() > deadline) return false;
            if (!spent) {
                // Jumps to the next scheduled task when it is less than 20 ms ahead; when that
                // time is not ahead of now, the clock moves by 20 ms.
                long next = main.getNextScheduledTaskTime().toMillis();
                ShadowSystemClock.advanceBy(Duration.ofMillis(next > now ? Math.min(20, next - now) : 20));
            }
            try {
                // The real pause lets server and OkHttp threads make progress while app time
                // stands still.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    /** Waits until a visible text on the current screen contains part. */
    public void waitForText(String part) {
        // Allows ten seconds of app time and matches substrings, so part can be a fragment of a
        // longer label.
        waitUntil(10_000, () -> texts(current).stream().anyMatch(t -> t.contains(part)));
    }

    public static String name(Activity activity) {
        return activity == null ? "(none)" : activity.getClass().getSimpleName();
    }

    /** The texts a person sees on the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        if (activity != null) collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The rows of a list laid out on a 1080 x 4000 screen, each its visible texts joined by " / ". */
    public static List<String> rows(RecyclerView list) {
        // Exact specs make the RecyclerView create children for the rows that fit. A list longer
        // than 4000 px returns only the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(String.join(" / ", texts(list.getChildAt(i))));
        return out;
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A closed drawer is off screen: only its content counts.
            int count = view instanceof DrawerLayout
                    && !((DrawerLayout) view).isDrawerOpen(GravityCompat.START) ? 1 : group.getChildCount();
            for (int i = 0; i < count; i++) collect(group.getChildAt(i), out);
        }
    }

    public void stop() {
        server.stop();
    }
}
