/*
 * Builds real Face values by decoding a FaceFrames image for a pose and running it through
 * FaceHelper, then feeds them to a LivenessChecker and compares the status each update returns.
 * Frames partly painted over give in-between eye and smile values, and a mirrored turn frame gives
 * a turn the other way. Detection results only arrive once the main looper is idled, and idling it
 * for a set time is also how the nine-second limit is reached without real waiting.
 */
package com.renletro.smartfaceattendancesalary.utils;

import static com.renletro.smartfaceattendancesalary.utils.LivenessChecker.FAILED;
import static com.renletro.smartfaceattendancesalary.utils.LivenessChecker.IN_PROGRESS;
import static com.renletro.smartfaceattendancesalary.utils.LivenessChecker.PASSED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;

import com.google.mlkit.vision.face.Face;
import com.renletro.smartfaceattendancesalary.FaceFrames;
import com.renletro.smartfaceattendancesalary.FaceFrames.Pose;
import com.renletro.smartfaceattendancesalary.utils.LivenessChecker.Type;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** Liveness rules on faces found in drawn frames; utils instrumented so currentTimeMillis is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.renletro.smartfaceattendancesalary.utils")
public class LivenessCheckerTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Bitmap frame(Pose pose) {
        // Decodes the image file that FaceFrames gives for the pose, named after it, in the test's
        // temporary folder.
        return BitmapFactory.decodeFile(FaceFrames.face(tmp.getRoot(), pose.name(), 0, pose).getPath());
    }

    private static Face face(Bitmap frame) {
        // A one-element array lets the anonymous callback hand the first face out; it stays null
        // when no face is found or detection reports an error.
        Face[] found = new Face[1];
        FaceHelper helper = new FaceHelper(RuntimeEnvironment.getApplication());
        helper.detectFaceRealtime(frame, new FaceHelper.FaceDetectionCallback() {
            @Override public void onFaceDetected(List<Face> faces, Bitmap b) { found[0] = faces.get(0); }
            @Override public void onNoFaceDetected() { }
            @Override public void onError(String error) { }
        });
        // Runs the queued main-looper work so the callback has fired before found[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        helper.close();
        return found[0];
    }

    /** The frame with rows from..to of the face box (its middle 60 %) painted over in color. */
    private Face painted(Pose pose, double from, double to, int color) {
        Bitmap b = frame(pose).copy(Bitmap.Config.ARGB_8888, true);
        // k maps box coordinates back to this frame's pixels; a frame 720 px high gives k = 2, so
        // a box top of 100 becomes row 200.
        float k = b.getHeight() / 360f;     // detectFaceRealtime boxes are on a 360 px high copy
        // The unpainted copy is detected first only to learn where the eyes or mouth lie.
        Rect box = face(b).getBoundingBox();
        // from and to are fractions of the box height; with box top 50, height 100, k = 2 and
        // 0.25..0.38 the rows painted are 150 up to 176.
        for (int y = Math.round((box.top + box.height() * (float) from) * k);
             y < Math.round((box.top + box.height() * (float) to) * k); y++) {
            for (int x = Math.round((box.left + box.width() * 0.2f) * k);
                 x < Math.round((box.right - box.width() * 0.2f) * k); x++) b.setPixel(x, y, color);
        }
        // Detects again on the painted copy, so the returned face carries the values the paint
        // produced.
        return face(b);
    }

    private static LivenessChecker challenge(Type type) {
        LivenessChecker checker = new LivenessChecker();
        // Draws challenges until one of the wanted type comes up, relying on newChallenge
        // returning every type in time.
        while (checker.newChallenge() != type) { }
        return checker;
    }

    private static void assertUpdates(LivenessChecker checker, Face[] faces, int... expected) {
        // The message names the index of the first face whose status differs; expected needs at
        // least faces.length values.
        for (int i = 0; i < faces.length; i++) assertEquals("face " + i, expected[i], checker.update(faces[i]));
    }

    @Test
    public void blinkNeedsClosedThenOpenEyes() {
        Face open = face(frame(Pose.NEUTRAL)), closed = face(frame(Pose.EYES_CLOSED));
        // The upper part of each iris covered with skin: eyes half open (about 0.5).
        Face half = painted(Pose.NEUTRAL, 0.25, 0.38, 0xFFE8BCA0);
        // Open eyes before any closed frame never pass, a half-open frame after the closed one
        // still counts as not open, and only the open frame after it passes.
        assertUpdates(challenge(Type.BLINK), new Face[]{open, half, open, closed, half, open},
                IN_PROGRESS, IN_PROGRESS, IN_PROGRESS, IN_PROGRESS, IN_PROGRESS, PASSED);
    }

    @Test
    public void smileOverItsThresholdAndATurnEitherWay() {
        Face neutral = face(frame(Pose.NEUTRAL)), smile = face(frame(Pose.SMILE));
        // Most of the teeth covered with lip colour: a faint smile (about 0.6).
        Face faint = painted(Pose.SMILE, 0.66, 0.76, 0xFF5A1E20);
        // The faint smile (about 0.6) stays in progress; only the full smile passes.
        assertUpdates(challenge(Type.SMILE), new Face[]{neutral, faint, smile}, IN_PROGRESS, IN_PROGRESS, PASSED);

        Bitmap right = frame(Pose.TURN);
        int w = right.getWidth(), h = right.getHeight();
        int[] px = new int[w * h], mirrored = new int[w * h];
        right.getPixels(px, 0, w, 0, 0, w, h);
        // i - i % w is the start of the pixel's row and w - 1 - i % w its mirrored column; with w
        // = 4, i = 5 takes px[6].
        for (int i = 0; i < px.length; i++) mirrored[i] = px[i - i % w + w - 1 - i % w];
        // The mirrored turn frame gives a head turned the other way.
        Face left = face(Bitmap.createBitmap(mirrored, w, h, Bitmap.Config.ARGB_8888));
        // Neither a neutral face nor a smile passes a turn challenge; the turned frame does.
        assertUpdates(challenge(Type.TURN), new Face[]{neutral, smile, face(right)}, IN_PROGRESS, IN_PROGRESS, PASSED);
        // A turn the other way passes on its first update, so either direction counts.
        assertUpdates(challenge(Type.TURN), new Face[]{left}, PASSED);
    }

    @Test
    public void failsAfterNineSecondsAndWaitsWithoutChallengeOrFace() {
        Face neutral = face(frame(Pose.NEUTRAL)), smile = face(frame(Pose.SMILE));
        // A checker with no challenge drawn reports IN_PROGRESS even for a smiling face.
        assertEquals(IN_PROGRESS, new LivenessChecker().update(smile));

        LivenessChecker checker = challenge(Type.SMILE);
        // 8.9 s after the challenge: still within the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8_900));
        assertEquals(IN_PROGRESS, checker.update(neutral));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Past nine seconds but with no face the checker keeps waiting; the first real face then
        // gives FAILED.
        assertEquals(IN_PROGRESS, checker.update(null));
        assertEquals(FAILED, checker.update(neutral));
        checker.reset();
        // After reset the smile no longer passes, as with a fresh checker that has no challenge.
        assertEquals(IN_PROGRESS, checker.update(smile));
    }
}
