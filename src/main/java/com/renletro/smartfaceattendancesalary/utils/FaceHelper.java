/*
 * Turns a camera bitmap into a face embedding string. ML Kit finds the faces, the largest one is
 * cropped with a margin and scaled to the model's 160x160 input, checkQuality rejects dark,
 * glaring or blurry crops, and the pixels are standardized and run through a TensorFlow Lite model
 * whose 128 outputs are L2-normalized and written as a bracketed comma list. Detection methods
 * report through callbacks from ML Kit's listeners, while generateEmbedding with a Face runs
 * inference on the calling thread. modelReady gates inference, lastError carries the reason for a
 * null result back from extractEmbedding, and close releases both the detector and the
 * interpreter.
 */
package com.renletro.smartfaceattendancesalary.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Base64;
import android.util.Log;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

import org.tensorflow.lite.Interpreter;

public class FaceHelper {

    private static final String TAG = "FaceHelper";
    private static final String MODEL_FILE = "facenet.tflite";

    /**
     * Must match the model's input shape; the pixel buffer size and the quality check's patch both
     * derive from it.
     */
    private static final int INPUT_SIZE = 160;
    /**
     * Must match the model's output width, since output is allocated as 1 x EMBEDDING_DIM.
     */
    private static final int EMBEDDING_DIM = 128;

    // Pad the ML Kit box so the whole head + a bit of context is in the crop.
    private static final float CROP_MARGIN = 0.15f;

    // Minimum face box size in pixels for embedding extraction.
    private static final int   MIN_FACE_PX = 60;

    private FaceDetector faceDetector;
    private Interpreter interpreter;

    private boolean modelReady = false;
    // Set by the extraction path so the caller can surface "why" to the user.
    private String lastError;

    public interface FaceEmbeddingCallback {
        void onEmbeddingGenerated(String embedding);
        void onError(String error);
    }

    public interface FaceDetectionCallback {
        void onFaceDetected(List<Face> faces, Bitmap bitmap);
        void onNoFaceDetected();
        void onError(String error);
    }

    /**
     * Accurate mode favours precision over speed, and a minimum face size of 0.1 lets faces down
     * to a tenth of the image width be found. A failed model load does not stop construction, so
     * detection still works and only embedding is refused.
     */
    public FaceHelper(Context context) {
        FaceDetectorOptions options = new FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .setMinFaceSize(0.1f)
            .build();

        faceDetector = FaceDetection.getClient(options);
        loadModel(context);
    }

    private void loadModel(Context context) {
        // openFd works only on assets stored uncompressed, and it is needed so the model can be
        // memory-mapped. The mapping stays valid once the descriptor is closed.
        try (AssetFileDescriptor fd = context.getAssets().openFd(MODEL_FILE);
             FileInputStream fis = new FileInputStream(fd.getFileDescriptor())) {
            FileChannel channel = fis.getChannel();

            MappedByteBuffer modelBuffer = channel.map(
                FileChannel.MapMode.READ_ONLY,
                fd.getStartOffset(),
                fd.getDeclaredLength()
            );

            Interpreter.Options opts = new Interpreter.Options();
            opts.setNumThreads(4);
            opts.setUseXNNPACK(true);

            interpreter = new Interpreter(modelBuffer, opts);
            modelReady = true;
            Log.i(TAG, "FaceNet model loaded (" + INPUT_SIZE + "x" + INPUT_SIZE
                     + " -> " + EMBEDDING_DIM + "-d)");

        } catch (Exception e) {
            // Any exception, such as a missing or compressed asset, leaves the helper without a
            // model; callers see this through isReady or the embedding error.
            modelReady = false;
            Log.e(TAG, "Failed to load FaceNet model", e);
        }
    }

    public void detectFace(Bitmap bitmap, FaceDetectionCallback callback) {
        if (bitmap == null || bitmap.isRecycled()) {
            callback.onError("Invalid bitmap");
            return;
        }

        // Rotation 0 means the bitmap must already be upright; face boxes come back in this
        // bitmap's pixel coordinates.
        InputImage image = InputImage.fromBitmap(bitmap, 0);

        faceDetector.process(image)
            .addOnSuccessListener(faces -> {
                if (!faces.isEmpty()) {
                    // The original bitmap is passed on, so a caller can hand the same faces and
                    // bitmap to generateEmbedding(Face, Bitmap, ...).
                    callback.onFaceDetected(faces, bitmap);
                } else {
                    callback.onNoFaceDetected();
                }
            })
            .addOnFailureListener(e -> {
                Log.e(TAG, "Face detection failed", e);
                callback.onError(e.getMessage());
            });
    }

    /** Faster variant for live preview frames. Does NOT recycle the supplied bitmap. */
    public void detectFaceRealtime(Bitmap bitmap, FaceDetectionCallback callback) {
        if (bitmap == null || bitmap.isRecycled()) {
            callback.onError("Invalid bitmap");
            return;
        }

        int srcW = bitmap.getWidth();
        int srcH = bitmap.getHeight();
        final int MAX_DIM = 360;
        int maxSide = Math.max(srcW, srcH);
        final Bitmap detectBitmap;
        // Example: a 1280x720 frame scales by 360/1280 = 0.28125 to 360x203 (202.5 rounds up); a
        // 320x240 frame is used as is.
        if (maxSide > MAX_DIM) {
            float scale = MAX_DIM / (float) maxSide;
            detectBitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(srcW * scale)),
                    Math.max(1, Math.round(srcH * scale)),
                    true);
        } else {
            detectBitmap = bitmap;
        }

        InputImage image = InputImage.fromBitmap(detectBitmap, 0);

        faceDetector.process(image)
            .addOnSuccessListener(faces -> {
                if (!faces.isEmpty()) {
                    // Face boxes refer to detectBitmap, not the caller's frame, and a scaled copy
                    // is recycled as soon as this callback returns, so the callback must finish
                    // with it synchronously or copy it.
                    callback.onFaceDetected(faces, detectBitmap);
                } else {
                    callback.onNoFaceDetected();
                }
                if (detectBitmap != bitmap) detectBitmap.recycle();
            })
            .addOnFailureListener(e -> {
                if (detectBitmap != bitmap) detectBitmap.recycle();
                Log.e(TAG, "Face detection failed", e);
                callback.onError(e.getMessage());
            });
    }

    /**
     * Detects again on the same bitmap and embeds the largest face, so the box and the pixels
     * always share coordinates.
     */
    public void generateEmbedding(Bitmap bitmap, FaceEmbeddingCallback callback) {
        if (bitmap == null || bitmap.isRecycled()) {
            callback.onError("Invalid bitmap");
            return;
        }

        InputImage image = InputImage.fromBitmap(bitmap, 0);

        faceDetector.process(image)
            .addOnSuccessListener(faces -> {
                if (faces.isEmpty()) {
                    callback.onError("No face detected");
                    return;
                }
                Face face = largestFace(faces);
                generateEmbedding(face, bitmap, callback);
            })
            .addOnFailureListener(e -> callback.onError(e.getMessage()));
    }

    public void generateEmbedding(Face face, Bitmap bitmap, FaceEmbeddingCallback callback) {
        // The face box must be in this bitmap's coordinates; a box from detectFaceRealtime's
        // downscaled frame would crop the wrong region of a full-size bitmap.
        if (!modelReady || interpreter == null) {
            callback.onError("Face recognition model not available");
            return;
        }

        try {
            String embedding = extractEmbedding(face, bitmap);
            if (embedding != null) {
                callback.onEmbeddingGenerated(embedding);
            } else {
                // lastError is set only by the quality check; the size, crop-bounds and zero-norm
                // rejections leave it null and fall back to this message.
                callback.onError(lastError != null ? lastError
                        : "Face too small or unreadable. Move closer.");
            }
        } catch (Exception e) {
            Log.e(TAG, "Embedding extraction failed", e);
            callback.onError("Face processing failed");
        }
    }

    /**
     * Picks the face with the largest box area; ties keep the earlier face, and if every area is
     * zero the first face is returned.
     */
    private Face largestFace(List<Face> faces) {
        Face best = faces.get(0);
        int bestArea = 0;
        for (Face f : faces) {
            Rect b = f.getBoundingBox();
            int a = b.width() * b.height();
            if (a > bestArea) { bestArea = a; best = f; }
        }
        return best;
    }

    /** {@code argbPixels} is an INPUT_SIZE x INPUT_SIZE ARGB patch (row-major). */
    private String checkQuality(int[] argbPixels) {
        // Gray uses the 0.299/0.587/0.114 luma weights on 0 to 255 channels, so the mean
        // thresholds of 25 and 245 are on that scale.
        int n = argbPixels.length;
        float[] gray = new float[n];
        double sum = 0;
        for (int i = 0; i < n; i++) {
            int p = argbPixels[i];
            float r = Color.red(p), g = Color.green(p), b = Color.blue(p);
            float y = 0.299f * r + 0.587f * g + 0.114f * b;
            gray[i] = y;
            sum += y;
        }
        double mean = sum / n;
        if (mean < 25)  return "Too dark - move to better lighting";
        if (mean > 245) return "Too bright - avoid strong backlight or glare";

        // Sharpness via variance of the discrete Laplacian (4-neighbour) on the patch.
        int s = INPUT_SIZE;
        // For a 160-pixel patch the loops cover the 158x158 = 24964 interior pixels; a perfectly
        // flat patch gives a Laplacian of 0 everywhere and a variance of 0, which fails the
        // threshold of 10.
        double lapSum = 0, lapSumSq = 0;
        int count = 0;
        for (int y = 1; y < s - 1; y++) {
            int row = y * s;
            for (int x = 1; x < s - 1; x++) {
                int idx = row + x;
                float lap = gray[idx - 1] + gray[idx + 1] + gray[idx - s] + gray[idx + s] - 4 * gray[idx];
                lapSum += lap;
                lapSumSq += lap * lap;
                count++;
            }
        }
        double lapMean = lapSum / count;
        double lapVar = (lapSumSq / count) - (lapMean * lapMean);
        if (lapVar < 10) {
            return "Image too blurry - hold still and try again";
        }
        return null;
    }

    private String extractEmbedding(Face face, Bitmap bitmap) {
        lastError = null;
        Rect box = face.getBoundingBox();
        // Boxes under 60 px on either side return null without setting lastError.
        if (box.width() < MIN_FACE_PX || box.height() < MIN_FACE_PX) return null;

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Example: a 100x120 box at (50,40) gets margins 15 and 18, giving a crop from (35,22) to
        // (165,178) before clamping to the bitmap edges.
        int marginX = Math.round(box.width() * CROP_MARGIN);
        int marginY = Math.round(box.height() * CROP_MARGIN);
        int left   = Math.max(0, box.left - marginX);
        int top    = Math.max(0, box.top - marginY);
        int right  = Math.min(bw, box.right + marginX);
        int bottom = Math.min(bh, box.bottom + marginY);

        int cw = right - left;
        int ch = bottom - top;
        // ML Kit boxes can extend past the image; when the box lies outside it, clamping leaves an
        // empty crop, which is rejected here.
        if (cw <= 0 || ch <= 0 || left + cw > bw || top + ch > bh) return null;

        Bitmap crop = Bitmap.createBitmap(bitmap, left, top, cw, ch);
        Bitmap resized = Bitmap.createScaledBitmap(crop, INPUT_SIZE, INPUT_SIZE, true);
        // createBitmap can return the source itself when the crop covers the whole bitmap, and
        // createScaledBitmap when the crop is already 160x160. The checks keep the caller's bitmap
        // and the one still to be read from being recycled.
        if (crop != bitmap && crop != resized) crop.recycle();

        int size = INPUT_SIZE * INPUT_SIZE;
        int[] intValues = new int[size];
        resized.getPixels(intValues, 0, INPUT_SIZE, 0, 0, INPUT_SIZE, INPUT_SIZE);
        // The pixels were copied out before this recycle, so intValues stays valid.
        if (resized != bitmap) resized.recycle();

        // Reject unusable captures before spending energy on inference.
        String qualityIssue = checkQuality(intValues);
        if (qualityIssue != null) {
            lastError = qualityIssue;
            return null;
        }

        // Values are laid out per pixel as R,G,B in row-major order, 160*160*3 = 76800 floats,
        // which is the channel-last layout the interpreter receives.
        int numValues = size * 3;
        float[] floatValues = new float[numValues];
        double total = 0;
        for (int i = 0; i < size; i++) {
            int p = intValues[i];
            float r = (p >> 16) & 0xFF;
            float g = (p >> 8) & 0xFF;
            float b = p & 0xFF;
            floatValues[i * 3]     = r;
            floatValues[i * 3 + 1] = g;
            floatValues[i * 3 + 2] = b;
            total += r + g + b;
        }

        // Fixed-Image-Standardization: (x - mean) / std, with std floored
        // to 1/sqrt(N) so a near-uniform image can't explode its values.
        double mean = total / numValues;
        double var = 0;
        for (int i = 0; i < numValues; i++) {
            double d = floatValues[i] - mean;
            var += d * d;
        }
        double std = Math.sqrt(var / numValues);
        double minStd = 1.0 / Math.sqrt(numValues);
        double denom = Math.max(std, minStd);
        for (int i = 0; i < numValues; i++) {
            floatValues[i] = (float) ((floatValues[i] - mean) / denom);
        }

        // TensorFlow Lite reads a direct buffer in native byte order; rewind leaves its position
        // at 0 for the run.
        ByteBuffer inputBuffer = ByteBuffer.allocateDirect(Float.BYTES * numValues);
        inputBuffer.order(ByteOrder.nativeOrder());
        inputBuffer.asFloatBuffer().put(floatValues);
        inputBuffer.rewind();

        float[][] output = new float[1][EMBEDDING_DIM];
        interpreter.run(inputBuffer, output);

        float[] embedding = output[0];

        // L2-normalize.
        double sq = 0;
        for (float v : embedding) sq += v * v;
        double norm = Math.sqrt(sq);
        // A near-zero vector cannot be normalized and is reported as unreadable.
        if (norm < 1e-6) return null;
        for (int i = 0; i < embedding.length; i++) {
            embedding[i] = (float) (embedding[i] / norm);
        }

        // Output looks like [0.0123,-0.0456,...] with EMBEDDING_DIM values, each written by
        // Float.toString.
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < embedding.length; i++) {
            sb.append(embedding[i]);
            if (i < embedding.length - 1) sb.append(",");
        }
        sb.append("]");

        return sb.toString();
    }

    /**
     * Always scales to exactly 640x480 whatever the source aspect ratio, then writes JPEG at
     * quality 85; NO_WRAP yields a single line of Base64, and a null bitmap gives an empty string.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Downscale to keep the Base64 payload small.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 640, 480, true);
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        byte[] bytes = baos.toByteArray();
        // createScaledBitmap returns the caller's bitmap itself when it is already 640x480.
        if (scaled != bitmap) scaled.recycle();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Releases the detector's and interpreter's native resources, so the helper cannot detect or
     * embed afterwards.
     */
    public void close() {
        if (faceDetector != null) faceDetector.close();
        if (interpreter != null) interpreter.close();
    }

    /**
     * True only when the model loaded in the constructor; detection does not depend on it.
     */
    public boolean isReady() {
        return modelReady;
    }
}
