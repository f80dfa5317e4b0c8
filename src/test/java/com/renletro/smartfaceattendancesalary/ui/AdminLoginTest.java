/*
 * Drives the admin sign-in screen through an AppDriver that launches activities against a local
 * server. The submit helper fills the three fields and taps the button, and the error helper waits
 * for the error label to show text. The cases cover a successful sign-in that stores an
 * upper-cased company code, a blank field, wrong credentials, a non-admin refused, the server
 * stopped, and a launch flagged as session expired.
 */
package com.renletro.smartfaceattendancesalary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renletro.smartfaceattendancesalary.AppDriver;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Admin sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AdminLoginTest {

    private AppDriver driver;
    private AdminLoginActivity login;

    @Before
    public void setUp() {
        // A fresh driver for each case, so server state and the signed-in session don't carry over
        // between cases.
        driver = new AppDriver();
        login = driver.launch(AdminLoginActivity.class);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private void submit(String code, String user, String password) {
        ((EditText) login.findViewById(R.id.etCompanyCode)).setText(code);
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        // The click runs the screen's own validation and request, so the caller must wait for the
        // result.
        login.findViewById(R.id.btnAdminLogin).performClick();
    }

    private String error() {
        TextView tvError = login.findViewById(R.id.tvError);
        // The answer comes back asynchronously, so this waits up to 5 s for a visible, non-empty
        // error before reading it.
        driver.waitUntil(5_000, () -> tvError.isShown() && tvError.getText().length() > 0);
        return tvError.getText().toString();
    }

    @Test
    public void adminSignsInAndReachesTheDashboard() {
        submit("acme01", "admin", "admin123");
        // Only an admin account reaches the dashboard. The session must then be both logged in and
        // admin, and it holds EMP001.
        assertTrue(driver.next(5_000) instanceof MachineDashboardActivity);
        SessionManager session = SessionManager.getInstance();
        assertTrue(session.isLoggedIn() && session.isAdmin());
        assertEquals("EMP001", session.getEmployee().getEmployeeId());
        // The company code is kept, upper-cased, for the next sign-in.
        AdminLoginActivity next = driver.launch(AdminLoginActivity.class);
        // The code was typed as "acme01" and comes back as "ACME01" on a fresh launch of the
        // screen.
        assertEquals("ACME01", ((EditText) next.findViewById(R.id.etCompanyCode)).getText().toString());
    }

    @Test
    public void mistakesAndRefusalsShowTheirMessages() {
        // A username of a single space counts as missing. Only that field gets an error; the
        // password field stays clear.
        submit("ACME01", " ", "x");
        assertEquals("Admin ID is required", ((EditText) login.findViewById(R.id.etUsername)).getError());
        assertNull(((EditText) login.findViewById(R.id.etPassword)).getError());

        submit("ACME01", "admin", "wrong");
        assertTrue(error().startsWith("Invalid credentials"));

        // Valid credentials for a non-admin are refused, and no session is left behind.
        submit("ACME01", "ravi", "ravi123");
        assertEquals("Access denied. Admin only.", error());
        assertTrue(!SessionManager.getInstance().isLoggedIn());

        // With the server stopped, the request fails and the screen shows its connectivity message
        // in place of a credentials error.
        driver.stop();
        submit("ACME01", "admin", "admin123");
        assertEquals("Server is unavailable. Please check your internet connection.", error());

        Intent expired = new Intent(AppDriver.app(), AdminLoginActivity.class)
                .putExtra(AdminLoginActivity.EXTRA_SESSION_EXPIRED, true);
        // A launch carrying EXTRA_SESSION_EXPIRED shows its message without any submit.
        login = driver.launch(AdminLoginActivity.class, expired);
        assertEquals("Session expired. Please login again.", error());
    }
}
