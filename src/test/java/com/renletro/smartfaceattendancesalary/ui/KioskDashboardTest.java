/*
 * Checks the kiosk dashboard with the server clock fixed on 10 March and an active subscription.
 * menu() fires drawer items without opening the drawer, and latestDialogText() reads a shown
 * dialog's texts. The cases cover the header, branding and online status; going offline; a second
 * driver whose subscription isn't active and is sent to the lock screen; each drawer item's target
 * screen or dialog, and logout; and the register-face picker that starts registration for the
 * chosen employee.
 */
package com.renletro.smartfaceattendancesalary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.renletro.smartfaceattendancesalary.AppDriver;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;

/** The kiosk dashboard, its drawer and the register-face picker. */
@RunWith(RobolectricTestRunner.class)
public class KioskDashboardTest {

    private AppDriver driver;
    private MachineDashboardActivity kiosk;

    @Before
    public void setUp() {
        driver = new AppDriver();
        driver.server.setClock(Clock.fixed(Instant.parse("2026-03-10T09:00:00Z"), ZoneOffset.UTC));
        // The subscription is made active before the dashboard opens; without this, the dashboard
        // sends the user to the lock screen.
        driver.server.setSubscription("active");
        driver.signIn();
        kiosk = driver.launch(MachineDashboardActivity.class);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void menu(int id) {
        NavigationView nav = kiosk.findViewById(R.id.navView);
        // Fires the item through the navigation menu, which reaches the screen's item handler as a
        // tap would.
        nav.getMenu().performIdentifierAction(id, 0);
    }

    private String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return AppDriver.texts(dialog.getWindow().getDecorView()).toString();
    }

    @Test
    public void showsStatusLocationBrandingAndHeader() {
        driver.waitForText("Acme Industries");
        // The status text comes from a server check, so it is awaited.
        driver.waitForText("\u25cf Online");
        assertTrue(AppDriver.texts(kiosk).contains("MG Road, Bengaluru"));
        // The clock shows HH:mm:ss followed by a space and a suffix.
        assertTrue(text(kiosk.getWindow().getDecorView(), R.id.tvClock).matches("\\d\\d:\\d\\d:\\d\\d .+"));
        assertEquals(View.VISIBLE, kiosk.findViewById(R.id.ivLogo).getVisibility());

        View header = ((NavigationView) kiosk.findViewById(R.id.navView)).getHeaderView(0);
        // An active monthly plan with 30 days left.
        assertEquals("Plan: Monthly  \u2022  ACTIVE  \u2022  30d left", text(header, R.id.navSubStatus));
        assertEquals("Device: Front Desk Kiosk", text(header, R.id.navDevice));
        assertEquals("v1.1", text(header, R.id.navVersion));
        assertEquals("Acme Industries", text(header, R.id.navCompany));
    }

    @Test
    public void offlineOrLapsedSubscription() {
        driver.waitForText("\u25cf Online");
        driver.stop();
        // Choosing the dashboard item rechecks the server; once it is stopped, the status turns
        // Offline and the kiosk stays open.
        menu(R.id.nav_dashboard);
        driver.waitForText("\u25cf Offline");
        assertFalse(kiosk.isFinishing());

        // A second driver signs in without setting the subscription, so its dashboard opens the
        // lock screen and finishes.
        AppDriver second = new AppDriver();
        second.signIn();
        MachineDashboardActivity locked = second.launch(MachineDashboardActivity.class);
        assertTrue(second.next(5_000) instanceof SubscriptionLockActivity);
        assertTrue(locked.isFinishing());
        second.stop();
    }

    @Test
    public void drawerOpensEachScreenAndDialog() {
        driver.waitForText("\u25cf Online");
        int[] items = {R.id.nav_present, R.id.nav_late, R.id.nav_absent, R.id.nav_records,
                R.id.nav_registered, R.id.nav_unregistered, R.id.nav_reverify, R.id.nav_subscription};
        Class<?>[] screens = {PresentListActivity.class, LateListActivity.class, AbsentListActivity.class,
                AttendanceHistoryActivity.class, RegisteredFacesActivity.class,
                UnregisteredFacesActivity.class, ReverifyFacesActivity.class, SubscriptionLockActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu(items[i]);
            // Each read removes the intent from the shadow's queue, so the loop pairs each item
            // with exactly one start.
            Intent started = shadowOf(kiosk).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // No item started more than one screen.
        assertFalse(shadowOf(kiosk).getNextStartedActivity() != null);

        menu(R.id.nav_help);
        // Help and About open dialogs rather than screens. About shows the server's base URL and
        // the device name.
        assertTrue(latestDialogText().contains("Phone: +91 80 4000 1234"));
        menu(R.id.nav_about);
        String about = latestDialogText();
        assertTrue(about.contains("Server: " + driver.server.baseUrl()));
        assertTrue(about.contains("Device: Front Desk Kiosk"));

        // Logout clears the session, opens the sign-in screen and finishes the kiosk.
        menu(R.id.nav_logout);
        assertTrue(driver.next(0) instanceof AdminLoginActivity);
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertTrue(kiosk.isFinishing());
    }

    @Test
    public void registerFacePicksAnUnregisteredEmployee() {
        menu(R.id.nav_register);
        // The picker appears only after the unregistered employees have loaded, so it is awaited.
        driver.waitUntil(5_000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The two unregistered seed employees are listed as "Name (ID)". Tapping position 1 starts
        // registration with that employee's ID and name as extras.
        assertEquals(2, picker.getListView().getAdapter().getCount());
        assertEquals("Meera Iyer (EMP003)", picker.getListView().getAdapter().getItem(1));
        picker.getListView().performItemClick(null, 1, 1);
        Intent started = shadowOf(kiosk).getNextStartedActivity();
        assertEquals(FaceRegistrationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("EMP003", started.getStringExtra("target_employee_id"));
        assertEquals("Meera Iyer", started.getStringExtra("employee_name"));
    }
}
