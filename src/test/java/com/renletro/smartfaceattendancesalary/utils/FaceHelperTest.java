package com.renletro.smartfaceattendancesalary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
        float[] a2 = embedding(FaceFrames.face(dir, "a2", 0, Pose.EYES_CLOSED, 8, -6));
        float[] b = embedding(FaceFrames.face(dir, "b", 1, Pose.NEUTRAL));

        double same = cosine(a1, a2);
        double other = Math.max(cosine(a1, b), cosine(a2, b));
        assertTrue("same face " + same + " vs other face " + other, same > other);
        assertTrue("same face " + same, same > 0.85);
        assertTrue("other face " + other, other < 0.7);
    }

    @Test
    public void realtimeDetectionCountsTheFacesInAFrame() {
        File dir = tmp.getRoot();
        assertEquals(1, realtimeFaces(FaceFrames.face(dir, "one", 2, Pose.NEUTRAL)));
        assertEquals(2, realtimeFaces(FaceFrames.twoFaces(dir, "two", 0, 3)));
        assertEquals(0, realtimeFaces(FaceFrames.noFace(dir, "none")));
    }

    /** detectFace, then generateEmbedding on the face found, as the capture screens do. */
    private float[] embedding(File frame) {
        Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
        String[] result = new String[1];
        helper.detectFace(bitmap, new FaceHelper.FaceDetectionCallback() {
            @Override public void onFaceDetected(List<Face> faces, Bitmap b) {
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
        return dot / Math.sqrt(na * nb);
    }
}
