/*
 * Checks where `SplashActivity` sends the app for each combination of recorded terms acceptance,
 * sign-in, subscription state, maintenance flag and server reachability. It also covers the
 * maintenance screen, the terms acceptance flow and the legal text reader. Each test launches
 * screens through `AppDriver` against its server, and `startFromSplash` returns whatever screen
 * the splash starts next. One test reuses the session across steps, so its order matters.
 */
package com.renletro.smartfaceattendancesalary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.renletro.smartfaceattendancesalary.AppDriver;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Start-up routing, maintenance, terms acceptance, the legal text reader. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private AppDriver driver;
    private SessionManager session;

    @Before
    public void setUp() {
        driver = new AppDriver();
        session = SessionManager.getInstance();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private Activity startFromSplash() {
        driver.launch(SplashActivity.class);
        // Waits up to five seconds for the splash to start its next screen and returns that
        // activity.
        return driver.next(5_000);
    }

    @Test
    public void freshInstallOpensTermsWithTheRefundNote() {
        // Nothing has been accepted on a fresh install, so the splash always goes to terms first.
        Activity terms = startFromSplash();
        assertTrue(terms instanceof TermsActivity);
        driver.waitForText("non-refundable once the plan is activated");
    }

    @Test
    public void splashRoutesByConfigTermsSessionAndSubscription() {
        // The steps below build on each other's state. Terms are accepted but no one is signed in
        // yet, so the splash sends the app to login.
        session.acceptTerms("2026.1");
        assertTrue(startFromSplash() instanceof AdminLoginActivity);

        driver.signIn();
        // Once signed in, the default plan on the server is not active, so the splash locks the
        // app.
        assertTrue(startFromSplash() instanceof SubscriptionLockActivity);

        driver.server.setSubscription("active");
        assertTrue(startFromSplash() instanceof MachineDashboardActivity);

        // A new terms version asks again, even for a signed-in admin.
        session.acceptTerms("2025.9");
        assertTrue(startFromSplash() instanceof TermsActivity);

        // A token the server no longer knows ends the session: sign in again, told why.
        session.acceptTerms("2026.1");
        session.saveLoginData("stale-token", session.getEmployee());
        // The cached employee is kept, but the token is replaced with one the server rejects. The
        // splash must clear the session and show why.
        assertTrue(startFromSplash() instanceof AdminLoginActivity);
        driver.waitForText("Session expired. Please login again.");
        assertFalse(session.isLoggedIn());

        driver.server.setAppEnabled(false);
        assertTrue(startFromSplash() instanceof MaintenanceActivity);

        // Offline: the cached config decides, here the cached maintenance flag.
        driver.stop();
        // The maintenance flag from the previous splash run is cached, so the app stays in
        // maintenance with the server down.
        assertTrue(startFromSplash() instanceof MaintenanceActivity);
    }

    @Test
    public void splashOfflineWithAcceptedTermsGoesToLogin() {
        // The server stops before any config is cached. With an acceptance recorded, the splash
        // goes to login rather than terms.
        driver.stop();
        session.acceptTerms("1");
        assertTrue(startFromSplash() instanceof AdminLoginActivity);
    }

    @Test
    public void maintenanceShowsSupportAndRetryRestartsSplash() {
        driver.server.setAppEnabled(false);
        Activity maintenance = startFromSplash();
        assertTrue(maintenance instanceof MaintenanceActivity);
        assertTrue(AppDriver.texts(maintenance).contains(maintenance.getString(R.string.maintenance_msg)));
        assertTrue(AppDriver.texts(maintenance).contains("Support: +91 80 4000 1234"));

        maintenance.findViewById(R.id.btnMaintenanceRetry).performClick();
        // Retry starts a new splash and finishes the maintenance screen, so routing runs again
        // from the top.
        assertTrue(driver.next(0) instanceof SplashActivity);
        assertTrue(maintenance.isFinishing());
    }

    @Test
    public void termsNeedAgreementThenRecordTheVersionAndRestart() {
        TermsActivity terms = driver.launch(TermsActivity.class);
        driver.waitForText("non-refundable once the plan is activated");
        Button agree = terms.findViewById(R.id.btnAgreeContinue);
        assertFalse(agree.isEnabled());
        terms.findViewById(R.id.cbAgree).performClick();
        assertTrue(agree.isEnabled());

        terms.findViewById(R.id.btnReadPrivacy).performClick();
        // The reader intent carries the button's title string and text containing "Privacy
        // Policy".
        Intent reader = shadowOf(terms).getNextStartedActivity();
        assertEquals(terms.getString(R.string.read_privacy),
                reader.getStringExtra(TermsContentActivity.EXTRA_TITLE));
        assertTrue(reader.getStringExtra(TermsContentActivity.EXTRA_CONTENT).contains("Privacy Policy"));

        agree.performClick();
        assertTrue(session.termsAccepted());
        // Agreeing records acceptance and restarts the splash. With no one signed in, the splash
        // then continues to login.
        assertTrue(driver.next(0) instanceof SplashActivity);
        assertTrue(driver.next(5_000) instanceof AdminLoginActivity);

        TermsActivity again = driver.launch(TermsActivity.class);
        again.findViewById(R.id.btnExitTerms).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void readerShowsTitleAndBodyOrTheOfflineNotice() {
        Intent intent = new Intent(AppDriver.app(), TermsContentActivity.class)
                .putExtra(TermsContentActivity.EXTRA_TITLE, "Terms & <Use>")
                .putExtra(TermsContentActivity.EXTRA_CONTENT, "<p>Clause one</p>");
        TermsContentActivity reader = driver.launch(TermsContentActivity.class, intent);
        ShadowWebView web = shadowOf((android.webkit.WebView) reader.findViewById(R.id.webTerms));
        assertTrue(AppDriver.texts(reader).contains("Terms & <Use>"));
        String html = web.getLastLoadDataWithBaseURL().data;
        // The title is HTML-escaped into an h1 (`&` becomes `&amp;`, `<` becomes `&lt;`), while
        // the content is inserted unchanged as markup.
        assertTrue(html.contains("<h1>Terms &amp; &lt;Use&gt;</h1><p>Clause one</p>"));

        TermsContentActivity empty = driver.launch(TermsContentActivity.class,
                new Intent(AppDriver.app(), TermsContentActivity.class));
        // Without extras, the reader falls back to the terms title and shows an offline notice in
        // place of a body.
        String offline = shadowOf((android.webkit.WebView) empty.findViewById(R.id.webTerms))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(AppDriver.texts(empty).contains(empty.getString(R.string.read_terms)));
        assertTrue(offline.contains("not available offline"));
    }
}
