/*
 * Exercises `SubscriptionLockActivity` in lock mode, the default when the `lock_mode` extra is
 * absent, and in drawer mode, where `lock_mode` is false. It covers plan cards, UPI copy, UTR and
 * screenshot validation, payment submission and the pending state, offline retry, and
 * state-dependent details. Most tests use the signed-in driver's server. One restarts that server
 * on the same port, and another points the app at a one-response `HttpServer` to serve statuses
 * the seeded server cannot. `tearDown` stops whichever extra server a test started.
 */
package com.renletro.smartfaceattendancesalary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renletro.smartfaceattendancesalary.AppDriver;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.api.ApiClient;
import com.renletro.smartfaceattendancesalary.utils.SessionManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.AttendanceServer;

/** Subscription state, plans, payment submission, and the screen's status rules. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionLockTest {

    private static final String RUPEE = "\u20b9";

    private AppDriver driver;
    /**
     * Set only by the offline test, and stopped in `tearDown` if present.
     */
    private AttendanceServer restarted;
    /**
     * Set only by `serveStatus`, and stopped in `tearDown` if present.
     */
    private HttpServer fake;

    @Before
    public void setUp() {
        driver = new AppDriver();
        driver.signIn();
    }

    @After
    public void tearDown() {
        driver.stop();
        if (restarted != null) restarted.stop();
        if (fake != null) fake.stop(0);
    }

    private SubscriptionLockActivity open(boolean lockMode) {
        Intent intent = new Intent(AppDriver.app(), SubscriptionLockActivity.class);
        // The extra is added only for drawer mode, so lock mode also covers the screen's default
        // when no extra is passed.
        if (!lockMode) intent.putExtra("lock_mode", false);
        return driver.launch(SubscriptionLockActivity.class, intent);
    }

    private static int visibility(Activity screen, int id) { return screen.findViewById(id).getVisibility(); }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The plan cards' texts and whether each shows the selected check. */
    private static List<String> card(Activity screen, int index) {
        View card = ((ViewGroup) screen.findViewById(R.id.planContainer)).getChildAt(index);
        List<String> texts = AppDriver.texts(card);
        // The selection marker is appended after the card's texts. A card with four texts
        // therefore has its marker at index 4, which the plan tests rely on.
        texts.add(card.findViewById(R.id.ivPlanCheck).getVisibility() == View.VISIBLE ? "selected" : "-");
        return texts;
    }

    /** Attaches a small real PNG through the GetContent picker the screen launches. */
    private void attachScreenshot(Activity screen) throws Exception {
        File png = File.createTempFile("payment", ".png");
        png.deleteOnExit();
        // A real 40×30 PNG is written so that the file opened through the returned URI holds an
        // actual image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        screen.findViewById(R.id.btnPickScreenshot).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The picker result is delivered by hand with a file URI. The preview becoming visible
        // shows the screen accepted it.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(View.VISIBLE, visibility(screen, R.id.ivScreenshot));
    }

    @Test
    public void lockScreenSubmitsTheChosenPlanAndShowsItPending() throws Exception {
        SubscriptionLockActivity screen = open(true);
        driver.waitForText("Monthly");
        assertEquals("EXPIRED", text(screen, R.id.tvStateBadge));
        // The first card is selected by default. Prices are grouped with commas, for example 1399
        // shown as "1,399".
        assertEquals(Arrays.asList("Monthly", RUPEE + "499", "1 month", "Up to 25 employees, one kiosk", "selected"),
                card(screen, 0));
        assertEquals(Arrays.asList("Quarterly", RUPEE + "1,399", "3 months"), card(screen, 1).subList(0, 3));
        assertEquals(Arrays.asList("Yearly", RUPEE + "4,999", "1 year"), card(screen, 2).subList(0, 3));

        ((ViewGroup) screen.findViewById(R.id.planContainer)).getChildAt(1).performClick();
        assertEquals("-", card(screen, 0).get(4));
        assertEquals("selected", card(screen, 1).get(4));

        screen.findViewById(R.id.btnCopyUpi).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("acmeattendance@okbank", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ((EditText) screen.findViewById(R.id.etTxn)).setText("UTR123456789");
        attachScreenshot(screen);
        screen.findViewById(R.id.btnSubmit).performClick();
        driver.waitForText("Verification pending");
        // The reference is a prefix, eight digits and a sequence of 0001. The amount shown is the
        // quarterly price, so the submission used the card picked, not the default.
        assertTrue(text(screen, R.id.tvPendingMsg).matches(
                "Reference ACME01-\\d{8}-0001  \u2022  " + RUPEE + "1,399\nPayment submitted\\. Verification pending\\."));
        assertEquals(View.GONE, visibility(screen, R.id.cardForm));

        // The server keeps it pending: the screen opened again offers no second form.
        SubscriptionLockActivity again = open(true);
        // The pending payment comes back from the server, so a fresh screen shows it and hides the
        // form.
        driver.waitForText("Submitted ");
        assertTrue(text(again, R.id.tvPendingMsg).startsWith("Reference ACME01-"));
        assertEquals(View.GONE, visibility(again, R.id.cardForm));
    }

    @Test
    public void missingUtrOrScreenshotIsCaughtBeforeSending() throws Exception {
        SubscriptionLockActivity screen = open(true);
        driver.waitForText("Monthly");
        EditText txn = screen.findViewById(R.id.etTxn);
        screen.findViewById(R.id.btnSubmit).performClick();
        // The UTR is checked first and reported as a field error. The screenshot is checked only
        // after a UTR is present, and is reported by toast.
        assertEquals("Transaction / UTR number is required", txn.getError().toString());

        txn.setText("UTR123456789");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please attach the payment screenshot", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(screen, R.id.cardForm));
        // The server still has no pending payment, so neither failed submit reached it.
        assertNull(ApiClient.getApiService().getSubscriptionStatus().execute().body().getData().pending);
    }

    @Test
    public void serverDownShowsTheOfflineCardAndRetryLoadsThePlans() throws Exception {
        // The port is saved before stopping, so a server restarted on the same port matches the
        // URL already saved in the session.
        int port = driver.server.port();
        driver.stop();
        SubscriptionLockActivity screen = open(true);
        driver.waitForText("Check your network or server URL and try again.");
        assertEquals(View.VISIBLE, visibility(screen, R.id.cardOffline));
        assertEquals(View.GONE, visibility(screen, R.id.cardForm));

        restarted = AttendanceServer.start(port);
        // Signs in against the restarted server before Retry asks it for plans.
        driver.signIn();
        screen.findViewById(R.id.btnRetry).performClick();
        driver.waitForText("Quarterly");
        assertEquals(View.GONE, visibility(screen, R.id.cardOffline));
        assertEquals(View.VISIBLE, visibility(screen, R.id.cardForm));
    }

    @Test
    public void activeSubscriptionOpensTheKioskOrShowsItsDetails() {
        Instant start = Instant.parse("2026-03-10T09:00:00Z");
        // Activation happens at `start`, and the clock then moves five hours on. With expiry 30
        // days after activation, the remaining time is 30 days minus 5 hours, which is 29 days 19
        // hours.
        driver.server.setClock(Clock.fixed(start, ZoneOffset.UTC));
        driver.server.setSubscription("active");
        driver.server.setClock(Clock.fixed(start.plus(Duration.ofHours(5)), ZoneOffset.UTC));

        SubscriptionLockActivity lock = open(true);
        // In lock mode, an active plan forwards straight to the kiosk and closes the lock screen.
        assertTrue(driver.next(5_000) instanceof MachineDashboardActivity);
        assertTrue(lock.isFinishing());

        SubscriptionLockActivity screen = open(false);
        driver.waitForText("Plan: Monthly");
        assertEquals("ACTIVE", text(screen, R.id.tvStateBadge));
        assertEquals(Arrays.asList("Plan: Monthly", "Paid amount: " + RUPEE + "499",
                        "Activated: 2026-03-10 09:00:00", "Expires: 2026-04-09 09:00:00",
                        "Remaining: 29 day(s) 19 hour(s)"),
                AppDriver.texts((View) screen.findViewById(R.id.cardDetails)));
        screen.findViewById(R.id.btnBackToApp).performClick();
        assertTrue(driver.next(0) instanceof MachineDashboardActivity);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void suspendedStaysLockedAndADemoShowsAsFree() {
        driver.server.setSubscription("suspended");
        SubscriptionLockActivity suspended = open(true);
        driver.waitForText("SUSPENDED");
        // A suspended plan keeps the lock screen open with the payment form available.
        assertEquals(View.VISIBLE, visibility(suspended, R.id.cardForm));
        assertFalse(suspended.isFinishing());

        // A demo passes too: from the drawer it shows as a free plan.
        driver.server.setSubscription("demo");
        SubscriptionLockActivity screen = open(false);
        driver.waitForText("Plan: Free Demo");
        assertEquals("DEMO", text(screen, R.id.tvStateBadge));
        assertTrue(AppDriver.texts(screen).contains("Amount: Free"));
        // The demo's start time is not pinned to a clock here, so only its leading digits are
        // checked.
        assertTrue(AppDriver.texts(screen).stream().anyMatch(t -> t.startsWith("Demo start: 20")));
    }

    /** Serves one subscription status the stand-in's seed cannot give. */
    private void serveStatus(String data) throws Exception {
        // Every path on this server answers with the same success envelope wrapping `data`, so any
        // other request the screen makes receives this body too.
        byte[] body = ("{\"status\":\"success\",\"message\":\"ok\",\"data\":" + data + "}")
                .getBytes(StandardCharsets.UTF_8);
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        fake.start();
        // The session and the rebuilt API client now use this server instead of the driver's.
        SessionManager.getInstance().saveServerConfig("http://127.0.0.1:" + fake.getAddress().getPort() + "/", "Kiosk");
        ApiClient.reset();
    }

    @Test
    public void validityLabelsFollowUnitAndDaysAndDisabledPaymentShowsOffline() throws Exception {
        // Payment is 0 under `services`, so the screen shows the unavailable notice and hides the
        // form. The plan with 45 days and unit "months" is still labelled in days, while 730 days
        // with unit "Years" becomes 730 / 365 = "2 years".
        serveStatus("{\"state\":\"expired\",\"services\":{\"payment\":0},\"plans\":["
                + "{\"id\":7,\"name\":\"Festive\",\"price\":650,\"validity_days\":45,\"validity_unit\":\"months\"},"
                + "{\"id\":8,\"name\":\"Two Years\",\"price\":8999,\"validity_days\":730,\"validity_unit\":\"Years\"}]}");
        SubscriptionLockActivity screen = open(true);
        driver.waitForText("Online payment is temporarily unavailable");
        assertEquals(View.GONE, visibility(screen, R.id.cardForm));
        assertEquals(Arrays.asList("Festive", RUPEE + "650", "45 days", "selected"), card(screen, 0));
        assertEquals(Arrays.asList("Two Years", RUPEE + "8,999", "2 years", "-"), card(screen, 1));
    }
}
