/*
 * Checks ApiClient against the local test server: how the base URL is chosen, and that authorize
 * sends the token and turns a 401 into a logout plus a login screen. Each test relies on
 * Robolectric giving it a fresh application and preferences. tearDown stops the server only when
 * the test started one.
 */
package com.renletro.smartfaceattendancesalary.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renletro.smartfaceattendancesalary.AppDriver;
import com.renletro.smartfaceattendancesalary.BuildConfig;
import com.renletro.smartfaceattendancesalary.ui.AdminLoginActivity;
import com.renletro.smartfaceattendancesalary.utils.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private AppDriver driver;

    @After
    public void tearDown() {
        if (driver != null) driver.stop();
    }

    @Test
    public void baseUrlIsTheSavedServerUrlElseTheBuildDefault() {
        // Nothing has been saved yet, so the build default is used.
        assertEquals(BuildConfig.SERVER_URL, ApiClient.getEffectiveBaseUrl());
        // A blank saved URL must still fall back to the build default.
        AppDriver.app().getSharedPreferences("sfa_config", Context.MODE_PRIVATE).edit()
                .putString("server_url", "  ").commit();
        assertEquals(BuildConfig.SERVER_URL, ApiClient.getEffectiveBaseUrl());
        SessionManager.getInstance().saveServerConfig("http://127.0.0.1:9/api/", "Kiosk");
        assertEquals("http://127.0.0.1:9/api/", ApiClient.getEffectiveBaseUrl());
    }

    @Test
    public void bearerTokenIsSentAndA401EndsTheSession() throws Exception {
        driver = new AppDriver();
        SessionManager session = SessionManager.getInstance();
        driver.signIn();
        // A 200 with the real token shows that the header is sent.
        assertEquals(200, ApiClient.getApiService().getSubscriptionStatus().execute().code());

        // A token the server rejects, while the session still holds it: exactly the case authorize
        // turns into a logout.
        session.saveLoginData("stale-token", session.getEmployee());
        assertEquals(401, ApiClient.getApiService().getSubscriptionStatus().execute().code());
        // The login screen's start is posted to the main looper, so the looper is idled before the
        // intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(session.isLoggedIn());
        Intent started = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(AdminLoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(AdminLoginActivity.EXTRA_SESSION_EXPIRED, false));

        // A 401 on a request without a token (a failed sign-in) opens nothing.
        assertEquals(401, ApiClient.getApiService().adminLogin("admin", "x", "ACME01").execute().code());
        shadowOf(Looper.getMainLooper()).idle();
        // Null means no intent at all was started.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }
}
