// Stand-in for ML Kit's com.google.mlkit.vision.face.Face (not the real library): one face found
// by the stand-in FaceDetector, holding the values that detector computed from the pixels.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

/**
 * Carries no landmarks, contours, tracking id or Euler X and Z angles, all of which ML Kit's Face
 * can also give.
 */
public class Face {

    private final Rect boundingBox;
    private final Float smilingProbability;
    private final Float leftEyeOpenProbability;
    private final Float rightEyeOpenProbability;
    private final float headEulerAngleY;

    Face(Rect boundingBox, Float smiling, Float leftEyeOpen, Float rightEyeOpen, float headEulerAngleY) {
        this.boundingBox = boundingBox;
        this.smilingProbability = smiling;
        this.leftEyeOpenProbability = leftEyeOpen;
        this.rightEyeOpenProbability = rightEyeOpen;
        this.headEulerAngleY = headEulerAngleY;
    }

    public Rect getBoundingBox() {
        return new Rect(boundingBox);
    }

    public Float getSmilingProbability() {
        return smilingProbability;
    }

    public Float getLeftEyeOpenProbability() {
        return leftEyeOpenProbability;
    }

    public Float getRightEyeOpenProbability() {
        return rightEyeOpenProbability;
    }

    public float getHeadEulerAngleY() {
        return headEulerAngleY;
    }
}
