/*
 * Checks the face attendance screen using frames written to a temporary folder and fed in place of
 * the camera. setUp starts KioskFacePunchTest's request tap and registers the slot-2 face for
 * EMP003, and tearDown stops the tap before the driver. One case feeds three steady frames of that
 * face and expects a punch sent without liveness. The other feeds two empty frames and then an
 * unregistered face, and expects the two prompts.
 */
package com.renletro.smartfaceattendancesalary.ui;

import static org.junit.Assert.assertTrue;

import com.renletro.smartfaceattendancesalary.AppDriver;
import com.renletro.smartfaceattendancesalary.FaceFrames;
import com.renletro.smartfaceattendancesalary.FaceFrames.Pose;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

/** The face attendance screen, started by intent; capture without liveness. */
@RunWith(RobolectricTestRunner.class)
public class FaceAttendanceTest {

    /**
     * Holds the frame images; JUnit deletes it after each case.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private AppDriver driver;
    private KioskFacePunchTest.Tap tap;

    @Before
    public void setUp() throws IOException {
        driver = new AppDriver();
        // The tap records request bodies, so the form sent for a punch can be inspected.
        tap = KioskFacePunchTest.start(driver);
        KioskFacePunchTest.register(tmp.getRoot(), 2, "EMP003");
    }

    @After
    public void tearDown() {
        tap.stop();
        driver.stop();
    }

    @Test
    public void aSteadyFaceIsCapturedAndPunched() {
        File dir = tmp.getRoot();
        // Three identical neutral frames of the registered slot-2 face.
        for (int i = 0; i < 3; i++) FaceFrames.face(dir, "f" + i, 2, Pose.NEUTRAL);
        FaceFrames.feed(dir);
        FaceAttendanceActivity screen = driver.launch(FaceAttendanceActivity.class);
        KioskFacePunchTest.assertPunchShown(driver.next(10_000), "Meera Iyer (EMP003)");
        assertTrue(screen.isFinishing());

        String punch = tap.body("/api/attendance/face_punch");
        // This screen sends the punch with liveness_passed=0 and liveness_type=NONE.
        assertTrue(punch, punch.contains("liveness_passed=0&liveness_type=NONE"));
    }

    @Test
    public void anEmptyFrameThenAStranger() {
        File dir = tmp.getRoot();
        FaceFrames.noFace(dir, "f0");
        FaceFrames.noFace(dir, "f1");
        // Slot 1 belongs to no registered face, so the frame after the empty ones is not
        // recognized.
        FaceFrames.face(dir, "f2", 1, Pose.NEUTRAL);
        FaceFrames.feed(dir);
        driver.launch(FaceAttendanceActivity.class);
        driver.waitForText("Please position your face in the camera");
        driver.waitForText("Face not recognized. Please try again.");
    }
}
