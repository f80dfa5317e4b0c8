/*
 * Checks the employee list screens against the local server's six seeded employees. The lists are
 * face status (unregistered, reverify, registered) and today's present, late and absent. The rows
 * helper waits until a list holds an exact row count, then joins each row's texts. The register
 * and punchAt helpers store one-hot face embeddings and punch at fixed server times. Some cases
 * build activities with Robolectric controllers and call pause/resume to force a reload. They
 * check that newly registered faces drop out and that a failed reload with the server stopped
 * empties the lists.
 */
package com.renletro.smartfaceattendancesalary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.renletro.smartfaceattendancesalary.AppDriver;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.api.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;

/** The face-status lists and the present / late / absent today lists. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeListsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
        // The list screens need an admin session.
        driver.signIn();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Each row's visible texts joined by " / ", once the list has the expected number of rows. */
    private List<String> rows(Activity activity, int expected) {
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        // Waits for an exact count, so a stale or partial list can't pass. For example, 0 waits
        // for a reload to clear every row.
        driver.waitUntil(10_000, () -> rv.getAdapter().getItemCount() == expected);
        return AppDriver.rows(rv);
    }

    /** Opens the list, checks its rows and taps the second row's action button. */
    private void actionOpensRegistration(Class<? extends Activity> list, String id, String name, String... rows) {
        Activity screen = driver.launch(list);
        // Both the unregistered and the reverify lists hold exactly two seeded employees.
        assertEquals(Arrays.asList(rows), rows(screen, 2));

        RecyclerView rv = screen.findViewById(R.id.recyclerView);
        // The second row's action button; the rows are already laid out after the wait above.
        rv.getChildAt(1).findViewById(R.id.btnAction).performClick();
        // The tap starts the registration screen, so it is taken without any wait.
        Activity registration = driver.next(0);
        assertTrue(registration instanceof FaceRegistrationActivity);
        // The screen receives the employee through the target_employee_id and employee_name
        // extras.
        assertEquals(id, registration.getIntent().getStringExtra("target_employee_id"));
        assertEquals(name, registration.getIntent().getStringExtra("employee_name"));
        // The registration screen took the employee (without one it leaves at once).
        assertFalse(registration.isFinishing());
    }

    @Test
    public void unregisteredListRegisterFaceOpensRegistrationForThatEmployee() {
        actionOpensRegistration(UnregisteredFacesActivity.class, "EMP003", "Meera Iyer",
                "Ravi Kumar / EMP002 / Production / Unregistered / Register Face",
                "Meera Iyer / EMP003 / Production / Unregistered / Register Face");
    }

    @Test
    public void reverifyListReverifyFaceOpensRegistrationForThatEmployee() {
        actionOpensRegistration(ReverifyFacesActivity.class, "EMP006", "Kavya Reddy",
                "Arjun Nair / EMP005 / Production / Reverify / Reverify Face",
                "Kavya Reddy / EMP006 / Production / Reverify / Reverify Face");
    }

    @Test
    public void registeredListShowsRegisteredEmployeesWithoutAction() {
        assertEquals(Arrays.asList("Asha Menon / EMP001 / Administration / Registered",
                        "Priya Shah / EMP004 / Administration / Registered"),
                rows(driver.launch(RegisteredFacesActivity.class), 2));
    }

    /** Stores a face for the employee: a one-hot 128-float embedding, one slot per person. */
    private static String register(String employee, int slot) throws Exception {
        // One-hot vector of 128 entries: `slot` zeros, then 1, then 127 − slot zeros. For example,
        // slot 2 gives [0,0,1,0,…]. Different slots never match each other.
        String face = "[" + "0,".repeat(slot) + "1" + ",0".repeat(127 - slot) + "]";
        assertEquals(200, ApiClient.getApiService()
                .registerFace(face, null, employee, "[" + face + "]", null).execute().code());
        return face;
    }

    private void punchAt(String time, String employee, int slot) throws Exception {
        // The minutes are turned into a UTC instant on 10 March, so each punch gets its own time
        // of day.
        driver.server.setClock(Clock.fixed(Instant.parse("2026-03-10T" + time + ":00Z"), ZoneOffset.UTC));
        String face = register(employee, slot);
        assertEquals(200, ApiClient.getApiService()
                .facePunch(face, 12.9756, 77.6050, 10, "test", 1, "blink").execute().code());
    }

    @Test
    public void presentLateAndAbsentTodayListsFollowTheDaysPunches() throws Exception {
        driver.server.setClock(Clock.fixed(Instant.parse("2026-03-10T09:00:00Z"), ZoneOffset.UTC));
        // Punches are only accepted with an active subscription on the server.
        driver.server.setSubscription("active");
        // 09:20 is recorded as present, while 09:50 and 09:55 are recorded as late. The present
        // list shows all three, the late list only the last two, and the absent list the three
        // employees who never punched.
        punchAt("09:20", "EMP002", 2);
        punchAt("09:50", "EMP003", 3);
        punchAt("09:55", "EMP004", 4);

        assertEquals(Arrays.asList("Ravi Kumar / EMP002 / Production / IN: 09:20:00  |  present / Present",
                        "Meera Iyer / EMP003 / Production / IN: 09:50:00  |  late / Present",
                        "Priya Shah / EMP004 / Administration / IN: 09:55:00  |  late / Present"),
                rows(driver.launch(PresentListActivity.class), 3));
        assertEquals(Arrays.asList("Meera Iyer / EMP003 / Production / IN: 09:50:00  |  late / Late",
                        "Priya Shah / EMP004 / Administration / IN: 09:55:00  |  late / Late"),
                rows(driver.launch(LateListActivity.class), 2));
        assertEquals(Arrays.asList("Asha Menon / EMP001 / Administration / Absent",
                        "Arjun Nair / EMP005 / Production / Absent", "Kavya Reddy / EMP006 / Production / Absent"),
                rows(driver.launch(AbsentListActivity.class), 3));
    }

    @Test
    public void returningToTheUnregisteredListDropsNewlyRegisteredEmployees() throws Exception {
        ActivityController<UnregisteredFacesActivity> list =
                Robolectric.buildActivity(UnregisteredFacesActivity.class).setup();
        // The list is built directly rather than through driver.launch, so driver.current is set
        // by hand.
        driver.current = list.get();
        rows(list.get(), 2);
        // Registering a face while the list is paused in the background stands in for the user
        // finishing registration.
        register("EMP002", 7);
        // Resuming reloads the list, so EMP002 drops out and one row remains.
        list.pause().resume();   // back from the registration screen
        assertEquals(Arrays.asList("Meera Iyer / EMP003 / Production / Unregistered / Register Face"),
                rows(list.get(), 1));
        // Once the last one is registered, the list empties.
        register("EMP003", 8);
        list.pause().resume();
        assertTrue(rows(list.get(), 0).isEmpty());
    }

    @Test
    public void aFailedReloadEmptiesTheFaceStatusLists() {
        ActivityController<UnregisteredFacesActivity> unregistered =
                Robolectric.buildActivity(UnregisteredFacesActivity.class).setup();
        ActivityController<ReverifyFacesActivity> reverify =
                Robolectric.buildActivity(ReverifyFacesActivity.class).setup();
        rows(unregistered.get(), 2);
        rows(reverify.get(), 2);
        // With the server stopped, the reload on resume fails. The lists must then empty rather
        // than keep the previous rows.
        driver.stop();
        unregistered.pause().resume();
        reverify.pause().resume();
        assertTrue(rows(unregistered.get(), 0).isEmpty());
        // Switches driver.current to the re-verify screen before waiting for its empty label.
        driver.current = reverify.get();
        assertTrue(rows(reverify.get(), 0).isEmpty());
        driver.waitForText("No faces need re-verification");
    }

    @Test
    public void emptyAndFailedLoadsShowTheEmptyLabel() {
        // No punches were made today, so the late list loads empty and shows its label.
        driver.launch(LateListActivity.class);
        driver.waitForText("No late arrivals today");

        // A failed load shows the same empty label as an empty one.
        driver.stop();
        driver.launch(ReverifyFacesActivity.class);
        driver.waitForText("No faces need re-verification");
        driver.launch(AbsentListActivity.class);
        driver.waitForText("No employees absent today");
    }
}
