// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetector (not the real library). It has
// no model: it finds faces in the bitmap's pixels by this rule.
//
//  - Skin pixel: R > 90, G > 40, B > 20, R - G >= 15 and R - B >= 15.
//  - A face is a 4-connected region of skin pixels whose bounding box is at least
//    max(12 px, minFaceSize x image width) wide and tall, and which fills at least 35% of that box.
//    The box is the face's bounding box; several such regions give several faces, left to right.
//  - Inside the box (w x h): a dark pixel has BT.601 luma < 70; a light pixel has R, G and B
//    >= 200 (teeth, whites of the eyes).
//  - Eye band: rows 25%..50% of h, columns 10%..90% of w. Its dark pixels' mean x (the box centre
//    when it has none) splits it into an image-left and an image-right part, one eye each. An
//    eye's open value = the number of rows of its part holding at least 2 dark pixels and at
//    least 3% of the band's half width, divided by 8% of h, capped at 1. So an open eye (a dark
//    iris about a tenth of the face high) gives about 1, a closed one (a thin dark lash line)
//    about 0.1-0.2. The left eye is the person's left: the image-right part.
//  - Head yaw (Euler Y, degrees) = 200 x (that mean x - box centre x) / w, clamped to +-60; 0 when
//    the band has no dark pixel. Frontal eyes give about 0; eyes shifted by 16% of w towards one
//    side give about 32.
//  - Smiling = the share of light pixels in the mouth band (rows 66%..90% of h, columns 25%..75%
//    of w) divided by 0.05, capped at 1: bared teeth give about 1, a closed mouth 0.
//  - With the classification mode left at its default (not CLASSIFICATION_MODE_ALL) the eye and
//    smile values are null, as with the real detector.
// process() reads the pixels at once and returns a completed Task; its success and failure
// listeners are delivered later on the main looper, like the real asynchronous Task.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    private final FaceDetectorOptions options;
    private boolean closed;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        if (closed) return Tasks.forException(new IllegalStateException("FaceDetector is closed"));
        // The rotation is never used: the bitmap is read as if upright, where ML Kit turns the
        // image by rotationDegrees before detecting.
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap == null || bitmap.isRecycled()) {
            return Tasks.forException(new IllegalArgumentException("The stand-in detector reads bitmap images only"));
        }
        try {
            return Tasks.forResult(detect(bitmap));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    public void close() {
        closed = true;
    }

    private List<Face> detect(Bitmap bitmap) {
        int iw = bitmap.getWidth(), ih = bitmap.getHeight();
        int[] px = new int[iw * ih];
        bitmap.getPixels(px, 0, iw, 0, 0, iw, ih);

        boolean[] skin = new boolean[px.length];
        for (int i = 0; i < px.length; i++) {
            int r = (px[i] >> 16) & 0xFF, g = (px[i] >> 8) & 0xFF, b = px[i] & 0xFF;
            skin[i] = r > 90 && g > 40 && b > 20 && r - g >= 15 && r - b >= 15;
        }

        int minSide = Math.max(12, Math.round(options.minFaceSize * iw));
        boolean classify = options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL;
        List<Face> faces = new ArrayList<>();
        boolean[] seen = new boolean[px.length];
        int[] queue = new int[px.length];
        // Scanning columns first lists the regions left to right.
        for (int sx = 0; sx < iw; sx++) {
            for (int sy = 0; sy < ih; sy++) {
                int start = sy * iw + sx;
                if (!skin[start] || seen[start]) continue;
                int head = 0, tail = 0, count = 0;
                int left = sx, right = sx, top = sy, bottom = sy;
                queue[tail++] = start;
                seen[start] = true;
                while (head < tail) {
                    int p = queue[head++];
                    int x = p % iw, y = p / iw;
                    count++;
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                    if (x > 0 && skin[p - 1] && !seen[p - 1]) { seen[p - 1] = true; queue[tail++] = p - 1; }
                    if (x < iw - 1 && skin[p + 1] && !seen[p + 1]) { seen[p + 1] = true; queue[tail++] = p + 1; }
                    if (y > 0 && skin[p - iw] && !seen[p - iw]) { seen[p - iw] = true; queue[tail++] = p - iw; }
                    if (y < ih - 1 && skin[p + iw] && !seen[p + iw]) { seen[p + iw] = true; queue[tail++] = p + iw; }
                }
                int w = right - left + 1, h = bottom - top + 1;
                if (w < minSide || h < minSide || count < 0.35 * w * h) continue;
                faces.add(describe(px, iw, new Rect(left, top, right + 1, bottom + 1), classify));
            }
        }
        return faces;
    }

    private static Face describe(int[] px, int iw, Rect box, boolean classify) {
        int w = box.width(), h = box.height();

        // Eye band: the dark pixels' mean x gives the yaw and splits the band into two eyes.
        int bandTop = box.top + h * 25 / 100, bandBottom = box.top + h * 50 / 100;
        int bandLeft = box.left + w * 10 / 100, bandRight = box.left + w * 90 / 100;
        long darkXSum = 0;
        int darkCount = 0;
        for (int y = bandTop; y < bandBottom; y++) {
            for (int x = bandLeft; x < bandRight; x++) {
                if (luma(px[y * iw + x]) < 70) { darkXSum += x; darkCount++; }
            }
        }
        float split = darkCount > 0 ? (float) darkXSum / darkCount : box.exactCenterX();
        float yaw = darkCount > 0 ? clamp(200f * (split - box.exactCenterX()) / w, -60f, 60f) : 0f;
        if (!classify) return new Face(box, null, null, null, yaw);

        double minRowDark = Math.max(2, 0.03 * (bandRight - bandLeft) / 2.0);
        int imageLeftRows = 0, imageRightRows = 0;
        for (int y = bandTop; y < bandBottom; y++) {
            int inLeft = 0, inRight = 0;
            for (int x = bandLeft; x < bandRight; x++) {
                if (luma(px[y * iw + x]) >= 70) continue;
                if (x < split) inLeft++; else inRight++;
            }
            if (inLeft >= minRowDark) imageLeftRows++;
            if (inRight >= minRowDark) imageRightRows++;
        }
        float openRows = Math.max(1f, 0.08f * h);

        // Mouth band: share of light (teeth) pixels.
        int mouthTop = box.top + h * 66 / 100, mouthBottom = box.top + h * 90 / 100;
        int mouthLeft = box.left + w * 25 / 100, mouthRight = box.left + w * 75 / 100;
        int light = 0, all = 0;
        for (int y = mouthTop; y < mouthBottom; y++) {
            for (int x = mouthLeft; x < mouthRight; x++) {
                int p = px[y * iw + x];
                if (((p >> 16) & 0xFF) >= 200 && ((p >> 8) & 0xFF) >= 200 && (p & 0xFF) >= 200) light++;
                all++;
            }
        }
        float smiling = all == 0 ? 0f : Math.min(1f, (float) light / all / 0.05f);

        return new Face(box, smiling,
                Math.min(1f, imageRightRows / openRows),
                Math.min(1f, imageLeftRows / openRows),
                yaw);
    }

    private static int luma(int p) {
        return (299 * ((p >> 16) & 0xFF) + 587 * ((p >> 8) & 0xFF) + 114 * (p & 0xFF)) / 1000;
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
