// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (not the real library). The real
// vision-common 17.3.0 class needs ML Kit's common SDK (its supertype and its usage logging), which
// is not on the class path here. This one only wraps an upright bitmap for the stand-in
// FaceDetector.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

/**
 * Wraps bitmaps only; ML Kit's InputImage also comes from media images, byte buffers and file
 * paths.
 */
public class InputImage {

    private final Bitmap bitmap;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    /** rotationDegrees: 0, 90, 180 or 270, how far the bitmap must turn clockwise to be upright. */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        if (bitmap == null) throw new NullPointerException("bitmap");
        if (rotationDegrees % 90 != 0 || rotationDegrees < 0 || rotationDegrees > 270) {
            throw new IllegalArgumentException("Invalid rotation. Only 0, 90, 180 or 270 is supported");
        }
        return new InputImage(bitmap, rotationDegrees);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
