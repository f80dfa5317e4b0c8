/*
 * Runs `FaceHelper` the way the screens do, on frames drawn by `FaceFrames`. `detectFace` finds a
 * face, `generateEmbedding` turns it into a bracketed, comma-separated vector string, and
 * `detectFaceRealtime` counts faces. Detection callbacks arrive only after the main looper is
 * idled. The tests compare embeddings by cosine similarity, check each quality error the helper
 * reports, and confirm that photo encoding leaves its source usable. Each test gets a fresh
 * helper, closed in `tearDown`.
 */
package com.renletro.smartfaceattendancesalary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.google.mlkit.vision.face.Face;
import com.renletro.smartfaceattendancesalary.FaceFrames;
import com.renletro.smartfaceattendancesalary.FaceFrames.Pose;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** FaceHelper as the screens use it, on frames drawn by FaceFrames. */
@RunWith(RobolectricTestRunner.class)
public class FaceHelperTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private FaceHelper helper;

    @Before
    public void setUp() {
        helper = new FaceHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        helper.close();
    }

    @Test
    public void framesOfOneFaceGiveCloserEmbeddingsThanAnotherFace() {
        File dir = tmp.getRoot();
        assertTrue(helper.isReady());
        float[] a1 = embedding(FaceFrames.face(dir, "a1", 0, Pose.NEUTRAL));
        // This is a second frame of person 0, with eyes closed and further drawing arguments, so
        // the comparison is not of identical images.
        float[] a2 = embedding(FaceFrames.face(dir, "a2", 0, Pose.EYES_CLOSED, 8, -6));
        float[] b = embedding(FaceFrames.face(dir, "b", 1, Pose.NEUTRAL));

        double same = cosine(a1, a2);
        // The worse of the two cross-person similarities is used, so both person 0 frames must sit
        // closer to each other than either does to person 1.
        double other = Math.max(cosine(a1, b), cosine(a2, b));
        assertTrue("same face " + same + " vs other face " + other, same > other);
        // Fixed bounds on top of the ordering: same face above 0.85, other face below 0.7.
        assertTrue("same face " + same, same > 0.85);
        assertTrue("other face " + other, other < 0.7);
    }

    @Test
    public void realtimeDetectionCountsTheFacesInAFrame() {
        File dir = tmp.getRoot();
        assertEquals(1, realtimeFaces(FaceFrames.face(dir, "one", 2, Pose.NEUTRAL)));
        assertEquals(2, realtimeFaces(FaceFrames.twoFaces(dir, "two", 0, 3)));
        // A count of 0 comes only from `onNoFaceDetected`. -1 from `realtimeFaces` would mean no
        // callback ran.
        assertEquals(0, realtimeFaces(FaceFrames.noFace(dir, "none")));
    }

    @Test
    public void qualityChecksAndAMissingModelRefuseTheEmbedding() {
        Bitmap frame = BitmapFactory.decodeFile(FaceFrames.face(tmp.getRoot(), "q", 0, Pose.NEUTRAL).getPath());
        // This face from a real frame is reused on flat bitmaps, so detection is skipped and only
        // the pixel checks decide. Black, white and gray map in order to too dark, too bright and
        // too blurry.
        Face face = face(frame);
        int[] flat = {Color.BLACK, Color.WHITE, Color.GRAY};
        String[] errors = {"Too dark - move to better lighting", "Too bright - avoid strong backlight or glare",
                "Image too blurry - hold still and try again"};
        for (int i = 0; i < flat.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(flat[i]);
            assertEquals(errors[i], embeddingError(helper, face, bitmap));
        }
        // The face is detected again on the 60×80 copy so its bounds match that bitmap, and the
        // helper rejects it as too small.
        Bitmap far = Bitmap.createScaledBitmap(frame, 60, 80, true);
        assertEquals("Face too small or unreadable. Move closer.", embeddingError(helper, face(far), far));

        // An app package without the model asset.
        FaceHelper noModel = new FaceHelper(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            // The system assets lack the app's model file, so this helper reports not ready and
            // refuses the embedding.
            @Override public AssetManager getAssets() { return Resources.getSystem().getAssets(); }
        });
        assertFalse(noModel.isReady());
        assertEquals("Face recognition model not available", embeddingError(noModel, face, frame));
        noModel.close();
    }

    /** The framework's own Bitmap code: a same-size createScaledBitmap hands back its source. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoEncodingLeavesAFullSizeBitmapUsable() {
        // A 640×480 bitmap of zero pixels. "/9j/" is the Base64 form of a JPEG's opening bytes, so
        // the output is a JPEG.
        Bitmap photo = Bitmap.createBitmap(new int[640 * 480], 640, 480, Bitmap.Config.ARGB_8888);
        assertTrue(FaceHelper.bitmapToBase64(photo).startsWith("/9j/"));
        assertFalse(photo.isRecycled());
    }

    private Face face(Bitmap bitmap) {
        Face[] found = new Face[1];
        helper.detectFace(bitmap, new FaceHelper.FaceDetectionCallback() {
            @Override public void onFaceDetected(List<Face> faces, Bitmap b) { found[0] = faces.get(0); }
            @Override public void onNoFaceDetected() { fail("no face"); }
            @Override public void onError(String error) { fail(error); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Left null if detection never calls back, although `onNoFaceDetected` and `onError` fail
        // the test outright.
        return found[0];
    }

    private static String embeddingError(FaceHelper helper, Face face, Bitmap bitmap) {
        // The looper is not idled here, so only errors reported before `generateEmbedding` returns
        // replace this default.
        String[] error = {"embedding made"};
        helper.generateEmbedding(face, bitmap, new FaceHelper.FaceEmbeddingCallback() {
            @Override public void onEmbeddingGenerated(String embedding) { }
            @Override public void onError(String e) { error[0] = e; }
        });
        return error[0];
    }

    /** detectFace, then generateEmbedding on the face found, as the capture screens do. */
    private float[] embedding(File frame) {
        Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
        String[] result = new String[1];
        helper.detectFace(bitmap, new FaceHelper.FaceDetectionCallback() {
            @Override public void onFaceDetected(List<Face> faces, Bitmap b) {
                // The embedding is made from the bitmap the detector hands back, inside its
                // callback, so the idle below drives both steps.
                helper.generateEmbedding(faces.get(0), b, new FaceHelper.FaceEmbeddingCallback() {
                    @Override public void onEmbeddingGenerated(String embedding) { result[0] = embedding; }
                    @Override public void onError(String error) { fail(error); }
                });
            }
            @Override public void onNoFaceDetected() { fail("no face in " + frame); }
            @Override public void onError(String error) { fail(error); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no embedding for " + frame, result[0]);
        // The first and last characters (the brackets) are dropped, and the rest is split on
        // commas into floats.
        String[] parts = result[0].substring(1, result[0].length() - 1).split(",");
        float[] v = new float[parts.length];
        for (int i = 0; i < v.length; i++) v[i] = Float.parseFloat(parts[i]);
        return v;
    }

    private int realtimeFaces(File frame) {
        int[] count = {-1};
        helper.detectFaceRealtime(BitmapFactory.decodeFile(frame.getPath()), new FaceHelper.FaceDetectionCallback() {
            @Override public void onFaceDetected(List<Face> faces, Bitmap b) { count[0] = faces.size(); }
            @Override public void onNoFaceDetected() { count[0] = 0; }
            @Override public void onError(String error) { fail(error); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return count[0];
    }

    private static double cosine(float[] a, float[] b) {
        double dot = 0, na = 0, nb = 0;
        for (int i = 0; i < a.length; i++) {
            dot += a[i] * b[i];
            na += a[i] * a[i];
            nb += b[i] * b[i];
        }
        // Computes dot(a, b) / sqrt(|a|²·|b|²). It assumes equal lengths. An all-zero vector gives
        // NaN, which fails every comparison in the assertions.
        return dot / Math.sqrt(na * nb);
    }
}
