/*
 * Registers one employee's face by watching the front camera preview, waiting for a single
 * well-placed face to stay steady, then collecting five face embeddings automatically and
 * uploading them with a small JPEG photo. A repeating main-thread handler task polls preview
 * frames; once a good face has been seen continuously for long enough it hands off to a capture
 * chain that retries bad frames until five samples are accepted or the attempt budget runs out.
 * The volatile flags autoCapturing and isUploading gate every callback so the polling loop, the
 * capture chain and the upload never act at the same time. The server reply decides between a
 * success overlay, a duplicate-face dialog and a retry dialog, and every exit returns to the
 * machine dashboard.
 */
package com.renletro.smartfaceattendancesalary.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.face.Face;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.api.ApiClient;
import com.renletro.smartfaceattendancesalary.api.ApiService;
import com.renletro.smartfaceattendancesalary.utils.FaceHelper;
import com.renletro.smartfaceattendancesalary.utils.VoiceHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaceRegistrationActivity extends AppCompatActivity {

    private static final String TAG = "FaceReg";
    private static final int CAMERA_PERMISSION_CODE = 100;
    // One automatic face-registration flow captures 5 samples.
    private static final int TOTAL_PHOTOS = 5;
    /**
     * Attempt budget for one capture run: 5 * 5 = 25 frame attempts, counting frames where the
     * preview had no bitmap yet, so a run with only 3 accepted samples after 25 attempts is
     * aborted.
     */
    private static final int MAX_CAPTURE_ATTEMPTS = TOTAL_PHOTOS * 5;
    /**
     * Pause after an accepted sample before grabbing the next frame, so the five samples come from
     * slightly different moments rather than near-identical frames.
     */
    private static final long SAMPLE_GAP_MS = 550L;
    /**
     * Period of the polling loop in startRealtimeDetection; rejected frames are retried after 250
     * ms and absent preview bitmaps after 300 ms instead.
     */
    private static final long DETECT_INTERVAL_MS = 400L;
    /**
     * With polls 400 ms apart, the first good frame sets faceSeenSince at t=0 and the frames at
     * 400 and 800 ms are still short of 1100 ms, so capture starts on the fourth consecutive good
     * frame at 1200 ms.
     */
    private static final long STABLE_BEFORE_START_MS = 1100L;

    private PreviewView previewView;
    private TextView tvInstruction, tvStepCounter;
    private ProgressBar progressBar, progressTotal;
    private ImageView btnClose;
    private View successOverlay;
    private TextView tvSuccessDetail;
    private View btnCapturePhoto, btnNext;

    private ProcessCameraProvider cameraProvider;
    private FaceHelper faceHelper;
    private VoiceHelper voiceHelper;
    private ApiService api;

    /**
     * Number of embeddings accepted in the current run; it drives the progress bar and ends the
     * run at TOTAL_PHOTOS.
     */
    private int currentPhoto = 0;
    /**
     * Frames tried in the current run, incremented before each frame is fetched, so failed and
     * empty frames both use up the budget.
     */
    private int captureAttempts = 0;
    private volatile boolean isUploading = false;
    private volatile boolean autoCapturing = false;
    private volatile boolean faceDetected = false;
    /**
     * Time of the first good frame in the current unbroken run of good frames, or 0 when the run
     * is broken; any rejected or missing face resets it.
     */
    private long faceSeenSince = 0L;

    /**
     * Embedding JSON strings from the current run in capture order; the last entry is also sent on
     * its own as the primary embedding.
     */
    private final List<String> faceSamples = new ArrayList<>();

    private Handler handler;
    private String targetEmployeeId;
    private String employeeName;
    /**
     * Downscaled frame behind the most recently accepted sample, kept for the upload photo; the
     * previous one is recycled when it is replaced and the last one in onDestroy.
     */
    private Bitmap lastSampleBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_registration);

        previewView = findViewById(R.id.previewView);
        tvInstruction = findViewById(R.id.tvInstruction);
        tvStepCounter = findViewById(R.id.tvStepCounter);
        progressBar = findViewById(R.id.progressBar);
        progressTotal = findViewById(R.id.progressTotal);
        btnClose = findViewById(R.id.btnClose);
        successOverlay = findViewById(R.id.successOverlay);
        tvSuccessDetail = findViewById(R.id.tvSuccessDetail);
        btnCapturePhoto = findViewById(R.id.btnCapturePhoto);
        btnNext = findViewById(R.id.btnNext);

        // Bound to the main looper so polling, capture retries and the delayed dashboard
        // navigation all run on the UI thread and can be cancelled together with
        // removeCallbacksAndMessages(null).
        handler = new Handler(Looper.getMainLooper());
        // Capture is automatic; keep the manual controls hidden.
        btnCapturePhoto.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);

        faceHelper = new FaceHelper(this);
        voiceHelper = new VoiceHelper(this);
        api = ApiClient.getApiService();

        // Get target employee from the launching intent
        targetEmployeeId = getIntent().getStringExtra("target_employee_id");
        employeeName = getIntent().getStringExtra("employee_name");

        Log.d(TAG, "Target employee ID: " + targetEmployeeId);

        // Without a target employee there is nothing to register, so the screen leaves before any
        // camera or permission work starts.
        if (targetEmployeeId == null || targetEmployeeId.isEmpty()) {
            Toast.makeText(this, "No employee selected", Toast.LENGTH_LONG).show();
            navigateToDashboard();
            return;
        }

        tvStepCounter.setText("Ready");
        tvInstruction.setText("Look straight at the camera - registration starts automatically");
        btnClose.setOnClickListener(v -> {
            // Confirmation is only asked for while an upload is in flight; during polling or
            // capture the close button leaves at once.
            if (isUploading) {
                new AlertDialog.Builder(this)
                        .setTitle("Cancel Registration")
                        .setMessage("Registration is uploading. Are you sure you want to cancel?")
                        .setPositiveButton("Cancel", (d, w) -> navigateToDashboard())
                        .setNegativeButton("Continue", null)
                        .show();
            } else {
                navigateToDashboard();
            }
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        }
    }

    // ==================== CAMERA ====================
    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor, so binding to this activity's lifecycle and
        // starting the handler loop both happen on the UI thread.
        future.addListener(() -> {
            try {
                cameraProvider = future.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                CameraSelector selector = CameraSelector.DEFAULT_FRONT_CAMERA;
                // Unbinding first lets startCamera be called again from resetForRetry after
                // registerFace unbound the camera.
                cameraProvider.unbindAll();
                // Only a preview use case is bound; frames for detection are pulled from
                // previewView.getBitmap rather than from a separate analysis stream.
                cameraProvider.bindToLifecycle(this, selector, preview);

                startRealtimeDetection();
            } catch (ExecutionException | InterruptedException e) {
                // A failed camera start is only logged, so the screen stays on its "Ready" text
                // with no polling loop running.
                Log.e(TAG, "Camera initialization failed", e);
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void stopCamera() {
        try {
            if (cameraProvider != null) {
                cameraProvider.unbindAll();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error stopping camera", e);
        }
    }

    // ==================== REALTIME DETECTION ====================
    private void startRealtimeDetection() {
        // Self-rescheduling runnable: each run posts itself again after DETECT_INTERVAL_MS until
        // the activity is finishing, and it stops for good when registerFace or
        // showDuplicateDialog clears the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // While capture or upload owns the camera the loop keeps ticking without sampling,
                // so it resumes detection by itself after abortAutoCapture clears autoCapturing.
                if (isFinishing() || autoCapturing || isUploading) {
                    if (!isFinishing()) {
                        handler.postDelayed(this, DETECT_INTERVAL_MS);
                    }
                    return;
                }

                Bitmap bmp = previewView.getBitmap();
                if (bmp != null) {
                    faceHelper.detectFaceRealtime(bmp, new FaceHelper.FaceDetectionCallback() {
                        @Override
                        public void onFaceDetected(List<Face> faces, Bitmap previewBitmap) {
                            // A result can arrive after the capture chain has already started, so
                            // the flags are checked again before touching the stability timer or
                            // the instruction text.
                            if (autoCapturing || isUploading) return;

                            // Only a single face that passes isFaceGood counts as stable; two
                            // faces or one that is too small or off-centre breaks the run and
                            // resets faceSeenSince.
                            if (faces.size() == 1 && isFaceGood(faces.get(0), previewBitmap)) {
                                faceDetected = true;
                                long now = System.currentTimeMillis();
                                if (faceSeenSince == 0L) {
                                    faceSeenSince = now;
                                }
                                tvInstruction.setText("Hold still...");

                                // The check runs only when a good frame arrives, so the start time
                                // is measured against the latest good frame, not a timer.
                                if (now - faceSeenSince >= STABLE_BEFORE_START_MS) {
                                    beginAutoCapture();
                                }
                            } else {
                                faceDetected = false;
                                faceSeenSince = 0L;
                                tvInstruction.setText(faces.size() > 1
                                        ? "Only one person should be visible"
                                        : "Move closer and center your face");
                            }
                        }

                        @Override
                        public void onNoFaceDetected() {
                            if (!autoCapturing && !isUploading) {
                                faceDetected = false;
                                faceSeenSince = 0L;
                                tvInstruction.setText("Place your face inside the camera");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            Log.e(TAG, "Detection failed: " + error);
                        }
                    });
                }

                if (!isFinishing()) {
                    handler.postDelayed(this, DETECT_INTERVAL_MS);
                }
            }
        }, DETECT_INTERVAL_MS);
    }

    /**
     * Rejects faces that are too small or too far from the frame centre, using the box coordinates
     * of the bitmap the detector worked on.
     */
    private boolean isFaceGood(Face face, Bitmap bmp) {
        if (face == null || bmp == null) return false;
        Rect box = face.getBoundingBox();
        // The minimum side is 20% of the shorter frame side but never below 90 px: a 720x1280
        // frame needs a 144 px box, while a 300x400 frame still needs 90 px.
        int minFaceSize = Math.max(90, (int) (Math.min(bmp.getWidth(), bmp.getHeight()) * 0.20));
        if (box.width() < minFaceSize || box.height() < minFaceSize) return false;

        // Keep the face reasonably centered in the frame.
        int centerX = bmp.getWidth() / 2;
        int centerY = bmp.getHeight() / 2;
        // The box centre may stray up to 32% of the frame size on each axis: in a 720-wide frame
        // the centre x must lie within about 230 px of 360.
        if (Math.abs(box.centerX() - centerX) > bmp.getWidth() * 0.32) return false;
        return Math.abs(box.centerY() - centerY) <= bmp.getHeight() * 0.32;
    }

    /**
     * Starts a fresh capture run, clearing samples and counters left by any earlier aborted run so
     * progress always starts from 0 of 5.
     */
    private void beginAutoCapture() {
        if (autoCapturing || isUploading) return;
        autoCapturing = true;
        captureAttempts = 0;
        faceSeenSince = 0L;
        currentPhoto = 0;
        faceSamples.clear();
        tvStepCounter.setText("Capturing 0 of " + TOTAL_PHOTOS);
        progressTotal.setVisibility(View.VISIBLE);
        progressTotal.setMax(TOTAL_PHOTOS);
        progressTotal.setProgress(0);
        tvInstruction.setText("Capturing your face... hold still");
        voiceHelper.speak("Please hold still");
        captureNextSample();
    }

    /**
     * One step of the capture chain; each step either finishes the run, aborts it, or schedules
     * the next step through the handler, so only one detection is pending at a time.
     */
    private void captureNextSample() {
        if (isFinishing() || isUploading) return;

        // The completed-count check comes before the budget check, so a full set of samples is
        // registered even if it took the last allowed attempt.
        if (currentPhoto >= TOTAL_PHOTOS) {
            registerFace();
            return;
        }
        if (captureAttempts >= MAX_CAPTURE_ATTEMPTS) {
            abortAutoCapture("Face not steady. Please try again.");
            return;
        }
        captureAttempts++;

        Bitmap originalBitmap = previewView.getBitmap();
        if (originalBitmap == null) {
            handler.postDelayed(this::captureNextSample, 300);
            return;
        }

        // Detection and embedding run on a copy no larger than 640 px, so recycling it later never
        // touches the preview's own bitmap.
        Bitmap bitmap = downscaleForProcessing(originalBitmap);
        if (bitmap == null) {
            handler.postDelayed(this::captureNextSample, 300);
            return;
        }

        faceHelper.detectFace(bitmap, new FaceHelper.FaceDetectionCallback() {
            @Override
            public void onFaceDetected(List<Face> faces, Bitmap frame) {
                if (isFinishing() || isUploading) {
                    // Every path that does not keep the frame recycles it, since only an accepted
                    // frame is stored in lastSampleBitmap.
                    bitmap.recycle();
                    return;
                }
                // Samples need exactly one face; zero or several faces cost an attempt and retry
                // after 250 ms.
                if (faces.size() != 1) {
                    bitmap.recycle();
                    handler.postDelayed(() -> captureNextSample(), 250);
                    return;
                }

                Face face = faces.get(0);
                if (!isFaceGood(face, frame)) {
                    bitmap.recycle();
                    handler.postDelayed(() -> captureNextSample(), 250);
                    return;
                }

                faceHelper.generateEmbedding(face, bitmap, new FaceHelper.FaceEmbeddingCallback() {
                    @Override
                    public void onEmbeddingGenerated(String embeddingJson) {
                        if (isFinishing() || isUploading) {
                            bitmap.recycle();
                            return;
                        }
                        // The embedding string is stored as received; registerFace later parses it
                        // as a JSON array.
                        faceSamples.add(embeddingJson);
                        currentPhoto++;
                        progressTotal.setProgress(currentPhoto);
                        tvStepCounter.setText("Capturing " + currentPhoto + " of " + TOTAL_PHOTOS);

                        // The accepted frame is not recycled here; it replaces lastSampleBitmap,
                        // and the older one is recycled unless it is already.
                        if (lastSampleBitmap != null && !lastSampleBitmap.isRecycled()) {
                            lastSampleBitmap.recycle();
                        }
                        lastSampleBitmap = bitmap;

                        // The fifth accepted sample goes straight to registration without waiting
                        // another SAMPLE_GAP_MS.
                        if (currentPhoto >= TOTAL_PHOTOS) {
                            registerFace();
                        } else {
                            handler.postDelayed(() -> captureNextSample(), SAMPLE_GAP_MS);
                        }
                    }
                    @Override
                    public void onError(String error) {
                        bitmap.recycle();
                        handler.postDelayed(() -> captureNextSample(), 250);
                    }
                });
            }
            @Override
            public void onNoFaceDetected() {
                bitmap.recycle();
                handler.postDelayed(() -> captureNextSample(), 250);
            }
            @Override
            public void onError(String error) {
                bitmap.recycle();
                handler.postDelayed(() -> captureNextSample(), 250);
            }
        });
    }

    /**
     * Drops the partial run entirely, so the next attempt needs a new stable period of
     * STABLE_BEFORE_START_MS before capturing again; the polling loop is left running to detect
     * that.
     */
    private void abortAutoCapture(String message) {
        autoCapturing = false;
        faceDetected = false;
        faceSeenSince = 0L;
        currentPhoto = 0;
        faceSamples.clear();
        progressTotal.setVisibility(View.GONE);
        tvStepCounter.setText("Ready");
        tvInstruction.setText(message + " Look at the camera to start again.");
    }

    /**
     * Returns a new bitmap in every successful case, either a same-size copy or a scaled one, so
     * the caller may recycle the result freely.
     */
    private Bitmap downscaleForProcessing(Bitmap source) {
        if (source == null) return null;
        try {
            int width = source.getWidth();
            int height = source.getHeight();
            int maxDim = Math.max(width, height);
            final int targetMaxDim = 640;
            if (maxDim <= targetMaxDim) {
                return source.copy(source.getConfig(), false);
            }
            // The longer side becomes 640 and the other keeps the aspect ratio: 1080x1920 gives
            // ratio 640/1920 = 0.333, so 360x640.
            float ratio = (float) targetMaxDim / maxDim;
            int newW = Math.max(1, Math.round(width * ratio));
            int newH = Math.max(1, Math.round(height * ratio));
            return Bitmap.createScaledBitmap(source, newW, newH, true);
        } catch (Exception e) {
            Log.e(TAG, "Downscale failed", e);
            return source.copy(source.getConfig(), false);
        }
    }

    // Return to the machine dashboard
    private void navigateToDashboard() {
        try {
            Intent intent = new Intent(this, MachineDashboardActivity.class);
            // CLEAR_TOP with SINGLE_TOP returns to an existing dashboard instance in the back
            // stack, removing the screens above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Failed to start MachineDashboardActivity", e);
        }
        // Runs even when starting the dashboard threw, so this screen always closes.
        finish();
    }

    // ==================== REGISTER ON SERVER ====================
    private void registerFace() {
        // Guards against a second call while an upload is running, since both the capture chain
        // and captureNextSample can reach here.
        if (isUploading) return;

        if (faceSamples.isEmpty()) {
            abortAutoCapture("Could not capture your face.");
            return;
        }

        isUploading = true;
        autoCapturing = false;
        faceDetected = false;
        // Clears every pending task, including the polling loop and queued capture retries, so
        // nothing reads the preview after the camera is unbound below.
        handler.removeCallbacksAndMessages(null);
        tvInstruction.setText("Registering face...");
        tvStepCounter.setText("Saving...");
        progressTotal.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Stop the camera before upload.
        stopCamera();

        // Build JSON arrays
        JSONArray allEmbeddings = new JSONArray();
        // Samples that fail to parse are dropped from this array but still counted in
        // faceSamples.size() for the log and the success fallback.
        for (String sample : faceSamples) {
            try {
                allEmbeddings.put(new JSONArray(sample));
            } catch (Exception e) {
                Log.e(TAG, "Failed to parse sample", e);
            }
        }

        // The last captured embedding is sent alone as the primary value alongside the full array
        // of all samples.
        String embeddingJson = faceSamples.get(faceSamples.size() - 1);

        String employeePhotoBase64 = "";
        if (lastSampleBitmap != null && !lastSampleBitmap.isRecycled()) {
            try {
                Bitmap photoBitmap = lastSampleBitmap;
                int width = photoBitmap.getWidth();
                int height = photoBitmap.getHeight();
                int maxDim = Math.max(width, height);
                // The photo's longer side is capped at 480 px: a 360x640 sample scales by 0.75 to
                // 270x480, while a frame already within 480 px is encoded as it is.
                final int targetMaxDim = 480;
                if (maxDim > targetMaxDim) {
                    float ratio = (float) targetMaxDim / maxDim;
                    Matrix matrix = new Matrix();
                    matrix.postScale(ratio, ratio);
                    photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
                            photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] imageBytes = baos.toByteArray();
                // NO_WRAP keeps the base64 text on one line; if there is no usable frame or
                // encoding fails, an empty string is sent instead of a photo.
                employeePhotoBase64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                baos.close();
            } catch (Exception e) {
                Log.e(TAG, "Failed to encode employee photo", e);
            }
        }

        Log.d(TAG, "Registering face for " + targetEmployeeId + " with " + faceSamples.size() + " samples");

        Call<ResponseBody> call = api.registerFace(
                embeddingJson,
                "",
                targetEmployeeId,
                allEmbeddings.toString(),
                employeePhotoBase64
        );

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply that arrives after the screen is closing is ignored so no dialog or view
                // is touched on a finishing activity.
                if (isFinishing() || isDestroyed()) return;

                // The upload flag is cleared before parsing, so from here the close button leaves
                // without asking.
                isUploading = false;
                progressBar.setVisibility(View.GONE);

                try {
                    String raw = null;
                    if (response.body() != null) {
                        // The error body is read too, because the server may put its JSON
                        // explanation in a non-2xx reply.
                        raw = response.body().string();
                    } else if (response.errorBody() != null) {
                        raw = response.errorBody().string();
                    }

                    // Anything that is not a JSON object, including an empty body, is treated as a
                    // server error and offered for retry.
                    if (raw == null || !raw.trim().startsWith("{")) {
                        tvInstruction.setText("Server error. Please try again.");
                        showRetryDialog("Server returned an invalid response.");
                        return;
                    }

                    JSONObject json = new JSONObject(raw);
                    String status = json.optString("status", "");
                    String message = json.optString("message", "Unknown error");
                    JSONObject data = json.optJSONObject("data");

                    // The duplicate flag is checked before the HTTP status, so a duplicate report
                    // is shown even when it comes with an error status.
                    if (data != null && data.optBoolean("duplicate", false)) {
                        String matchedName = data.optString("matched_employee_name", "");
                        String matchedEmpId = data.optString("matched_employee_id", "");
                        showDuplicateDialog(matchedName, matchedEmpId);
                        return;
                    }

                    // Success needs both a 2xx HTTP code and a status field of exactly "success";
                    // any other combination shows the server's message or "Unknown error".
                    if (response.isSuccessful() && "success".equals(status)) {
                        // Success!
                        int samples = faceSamples.size();
                        if (data != null) {
                            // The server's sample count is preferred for the overlay, falling back
                            // to the local count when the field is absent.
                            samples = data.optInt("sample_count", faceSamples.size());
                        }

                        // Show success overlay
                        String empDisplay = employeeName != null && !employeeName.isEmpty()
                                ? employeeName + " (" + targetEmployeeId + ")"
                                : targetEmployeeId;
                        tvSuccessDetail.setText("Employee: " + empDisplay + "\nSamples: " + samples + "\nStatus: REGISTERED");
                        voiceHelper.speak("Face registration completed successfully");
                        successOverlay.setVisibility(View.VISIBLE);

                        // Navigate to dashboard after 2.5 seconds
                        handler.postDelayed(() -> navigateToDashboard(), 2500);

                    } else {
                        // Server-side failure
                        tvInstruction.setText("Registration failed");
                        showRetryDialog("Registration failed: " + message);
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Failed to parse response", e);
                    showRetryDialog("Could not read server response. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isFinishing() || isDestroyed()) return;

                isUploading = false;
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "Network failure during registration", t);
                tvInstruction.setText("Connection failed");
                showRetryDialog("Could not connect to server. Check your network connection.");
            }
        });
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must pick retrying or
     * leaving.
     */
    private void showRetryDialog(String message) {
        if (isFinishing()) return;

        new AlertDialog.Builder(this)
                .setTitle("Registration Failed")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("TRY AGAIN", (d, w) -> {
                    d.dismiss();
                    resetForRetry();
                })
                .setNegativeButton("CANCEL", (d, w) -> {
                    d.dismiss();
                    navigateToDashboard();
                })
                .show();
    }

    /**
     * Ends the flow for a face the server already matched to another employee; unlike a failure it
     * offers no retry, only a return to the dashboard.
     */
    private void showDuplicateDialog(String matchedName, String matchedEmpId) {
        if (isFinishing()) return;

        autoCapturing = false;
        isUploading = false;
        // Pending tasks are cleared so no queued capture step or poll runs while the dialog is
        // shown.
        handler.removeCallbacksAndMessages(null);

        // A missing name falls back to "another employee" and a missing ID drops the bracketed
        // label from the message.
        String name = (matchedName == null || matchedName.isEmpty()) ? "another employee" : matchedName;
        String empLabel = (matchedEmpId == null || matchedEmpId.isEmpty()) ? "" : " (" + matchedEmpId + ")";

        tvInstruction.setText("Face already registered");
        voiceHelper.speak("This face is already registered");

        new AlertDialog.Builder(this)
                .setTitle("Duplicate Face")
                .setMessage("Yeh chehra pehle se " + name + empLabel + " ke naam par registered hai. "
                        + "Ek hi face do employees ke liye register nahi ki ja sakti. "
                        + "Agar yeh galat employee hai to admin se employee check karein.")
                .setCancelable(false)
                .setPositiveButton("OK", (d, w) -> navigateToDashboard())
                .show();
    }

    /**
     * Restores the state onCreate leaves before the camera starts; startCamera is needed because
     * registerFace unbound the camera and cleared the polling loop, and it restarts both.
     */
    private void resetForRetry() {
        autoCapturing = false;
        isUploading = false;
        faceDetected = false;
        faceSeenSince = 0L;
        currentPhoto = 0;
        captureAttempts = 0;
        faceSamples.clear();
        progressTotal.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        tvStepCounter.setText("Ready");
        tvInstruction.setText("Look straight at the camera - registration starts automatically");
        startCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // grantResults can be empty when the permission request is interrupted, and that is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                Toast.makeText(this, "Camera permission is required", Toast.LENGTH_LONG).show();
                navigateToDashboard();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler tasks are removed before the helpers are closed, so no queued capture or
        // poll step runs against a closed FaceHelper or VoiceHelper.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (faceHelper != null) faceHelper.close();
        if (voiceHelper != null) voiceHelper.shutdown();
        if (lastSampleBitmap != null && !lastSampleBitmap.isRecycled()) {
            lastSampleBitmap.recycle();
            lastSampleBitmap = null;
        }
    }
}
