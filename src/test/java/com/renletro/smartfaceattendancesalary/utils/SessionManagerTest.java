/*
 * Checks SessionManager's stored state through Robolectric's application: terms acceptance tied to
 * the configured terms version, app-config defaults and how null values come back, login and admin
 * state with logout keeping the server settings, and a device id kept per install. setUp calls
 * init before every test because Robolectric gives each test a new application with empty
 * preferences while the singleton outlives it.
 */
package com.renletro.smartfaceattendancesalary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import android.content.Context;

import com.google.gson.Gson;
import com.renletro.smartfaceattendancesalary.models.Employee;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private SessionManager session;

    @Before
    public void setUp() {
        session = SessionManager.getInstance();
        session.init(RuntimeEnvironment.getApplication());
    }

    private void saveConfig(String termsVersion, boolean appEnabled) {
        // Only the terms version and the app-enabled flag vary; the fourth argument is the
        // demo-day count read back by getCachedDemoDays.
        session.saveAppConfig("T", "P", "R", 7, termsVersion, "99", appEnabled, false);
    }

    @Test
    public void termsAcceptanceIsTiedToTheCurrentVersion() {
        saveConfig("2", true);
        assertFalse(session.termsAccepted());
        // Acceptance of version 2 holds only until the configured version changes to 3.
        session.acceptTerms("2");
        assertTrue(session.termsAccepted());
        saveConfig("3", true);
        assertFalse(session.termsAccepted());
        // With no version configured any acceptance counts; an empty version is stored as "1".
        saveConfig("", true);
        // An empty configured version accepts whatever was accepted before.
        assertTrue(session.termsAccepted());
        session.acceptTerms("");
        saveConfig("1", true);
        assertTrue(session.termsAccepted());
    }

    @Test
    public void configDefaultsUntilSavedThenNullsBecomeEmpty() {
        // Before any config is saved the app and payment count as enabled with 3 demo days.
        assertTrue(session.isCachedAppEnabled());
        assertTrue(session.isCachedPaymentEnabled());
        assertEquals(3, session.getCachedDemoDays());
        // Null strings come back as empty strings, and a saved false overrides the enabled
        // default.
        session.saveAppConfig(null, null, null, 5, null, null, false, false);
        assertFalse(session.isCachedAppEnabled());
        assertEquals("", session.getCachedTerms());
        assertEquals("", session.getCachedTermsVersion());
        assertEquals(5, session.getCachedDemoDays());
    }

    @Test
    public void loginStateNeedsATokenAndLogoutKeepsTheConfig() {
        Employee admin = new Gson().fromJson("{\"role\":\"admin\",\"first_name\":\"A\"}", Employee.class);
        // Role "Admin" with a capital A is expected not to count as admin, unlike "admin".
        Employee staff = new Gson().fromJson("{\"role\":\"Admin\"}", Employee.class);
        // The company code is given with spaces and lower case; it is read back trimmed and
        // upper-cased as "AB12".
        session.saveServerConfig("http://127.0.0.1:1/", "Kiosk", " ab12 ");
        session.saveLoginData(null, admin);
        // An employee without a token is not a login.
        assertFalse(session.isLoggedIn());
        session.saveLoginData("tok", staff);
        assertTrue(session.isLoggedIn());
        assertFalse(session.isAdmin());
        session.saveLoginData("tok", admin);
        assertTrue(session.isAdmin());
        assertEquals("A", session.getEmployee().getFirstName());

        session.logout();
        assertFalse(session.isLoggedIn());
        assertFalse(session.isAdmin());
        // Logout clears the token and employee but keeps the server URL and company code.
        assertEquals("AB12", session.getCompanyCode());
        assertEquals("http://127.0.0.1:1/", session.getServerUrl());
    }

    @Test
    public void eachInstallKeepsADeviceIdOfItsOwn() {
        String id = session.getDeviceId();
        // Repeated calls give the same id.
        assertEquals(id, session.getDeviceId());
        // Another kiosk: a fresh install, where the serial is just as hidden.
        RuntimeEnvironment.getApplication().getSharedPreferences("sfa_config", Context.MODE_PRIVATE)
                .edit().clear().commit();
        // Clearing the "sfa_config" preferences makes a different id appear, so the id is kept
        // there and made anew when absent.
        assertNotEquals(id, session.getDeviceId());
    }
}
