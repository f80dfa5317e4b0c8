// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetectorOptions (not the real library):
// the builder and constants the app sets. The stand-in FaceDetector uses the minimum face size
// and the classification mode; the performance and landmark modes change nothing here.
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {

    public static final int LANDMARK_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_ALL = 2;
    public static final int PERFORMANCE_MODE_ACCURATE = 2;

    final int classificationMode;
    final float minFaceSize;

    private FaceDetectorOptions(Builder b) {
        classificationMode = b.classificationMode;
        minFaceSize = b.minFaceSize;
    }

    /**
     * Has no contour-mode or tracking setters, which ML Kit's builder also offers.
     */
    public static class Builder {
        private int classificationMode = 1;
        private float minFaceSize = 0.1f;

        public Builder setPerformanceMode(int mode) {
            return this;
        }

        public Builder setLandmarkMode(int mode) {
            return this;
        }

        public Builder setClassificationMode(int mode) {
            classificationMode = mode;
            return this;
        }

        /** Smallest face to report, as its width over the image width (0..1). */
        public Builder setMinFaceSize(float size) {
            if (size < 0f || size > 1f) throw new IllegalArgumentException("minFaceSize must be in [0, 1]");
            minFaceSize = size;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(this);
        }
    }
}
