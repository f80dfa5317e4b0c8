/*
 * Checks the face registration screen, which registers the employee named in its launch intent.
 * The same three frames of the slot-2 face are fed for every case. In the success case, five
 * samples are registered, a JPEG photo is sent, and the screen returns to the dashboard after
 * about 2.5 s. The other cases cover a launch with no employee, and a face already registered to
 * another employee, which brings up a duplicate dialog naming that employee.
 */
package com.renletro.smartfaceattendancesalary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renletro.smartfaceattendancesalary.AppDriver;
import com.renletro.smartfaceattendancesalary.FaceFrames;
import com.renletro.smartfaceattendancesalary.FaceFrames.Pose;
import com.renletro.smartfaceattendancesalary.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/** Face registration of the employee named by the launching intent. */
@RunWith(RobolectricTestRunner.class)
public class FaceRegistrationTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private AppDriver driver;
    private KioskFacePunchTest.Tap tap;

    @Before
    public void setUp() throws IOException {
        driver = new AppDriver();
        tap = KioskFacePunchTest.start(driver);
        File dir = tmp.getRoot();
        for (int i = 0; i < 3; i++) FaceFrames.face(dir, "f" + i, 2, Pose.NEUTRAL);
        // Feeding happens before any screen is launched, so every case sees these frames from the
        // start.
        FaceFrames.feed(dir);
    }

    @After
    public void tearDown() {
        tap.stop();
        driver.stop();
    }

    private FaceRegistrationActivity registerMeera() {
        return driver.launch(FaceRegistrationActivity.class, new Intent(AppDriver.app(), FaceRegistrationActivity.class)
                .putExtra("target_employee_id", "EMP003").putExtra("employee_name", "Meera Iyer"));
    }

    @Test
    public void fiveSamplesRegisterTheFace() {
        FaceRegistrationActivity screen = registerMeera();
        // Collecting samples can take many frames, so the wait is long.
        driver.waitUntil(60_000, () -> screen.findViewById(R.id.successOverlay).getVisibility() == View.VISIBLE);
        // Five samples are taken even though only three distinct frames were written.
        assertEquals("Employee: Meera Iyer (EMP003)\nSamples: 5\nStatus: REGISTERED",
                KioskFacePunchTest.text(screen, R.id.tvSuccessDetail));
        // The photo is sent form-encoded: base64 of a JPEG starts with "/9j/", and each "/" is
        // sent as %2F.
        assertTrue("a JPEG photo", tap.body("/api/face/register").contains("photo_base64=%2F9j%2F"));

        // No screen starts within 2.4 s of success; by 2.6 s the dashboard has been started and
        // this screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_400));
        assertNull(shadowOf(AppDriver.app()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MachineDashboardActivity.class.getName(),
                shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The newly registered employee now appears in the registered list.
        driver.launch(RegisteredFacesActivity.class);
        driver.waitForText("Meera Iyer");
    }

    @Test
    public void noEmployeeOrAnAlreadyRegisteredFace() throws IOException {
        // Without the target_employee_id extra, the screen shows a toast, opens the dashboard and
        // finishes.
        FaceRegistrationActivity none = driver.launch(FaceRegistrationActivity.class);
        assertEquals("No employee selected", ShadowToast.getTextOfLatestToast());
        assertEquals(MachineDashboardActivity.class.getName(),
                shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(none.isFinishing());

        // The same slot-2 face is registered first as EMP002. Registering it again for EMP003
        // finds the match and shows a dialog naming EMP002.
        KioskFacePunchTest.register(tmp.getRoot(), 2, "EMP002");
        registerMeera();
        driver.waitUntil(60_000, () -> ShadowDialog.getLatestDialog() != null);
        String shown = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Duplicate Face") && shown.contains("Ravi Kumar (EMP002)"));
    }
}
