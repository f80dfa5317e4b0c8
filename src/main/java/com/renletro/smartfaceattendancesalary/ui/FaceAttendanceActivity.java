/*
 * Runs a camera screen that marks attendance from a face. Once camera and fine-location
 * permissions are granted, it binds a front-camera preview and checks the preview every 500 ms for
 * faces. When exactly one large, centred face is seen, it schedules an automatic capture. A
 * capture, automatic or from the button, downscales the frame, detects faces again, turns the
 * largest face into an embedding string and posts it with the last known location. isProcessing
 * allows one capture at a time, while lastAttemptAt and pendingAutoScan limit automatic triggers.
 * The JSON reply either opens the success screen or resets the UI with a message, sometimes also
 * spoken.
 */
package com.renletro.smartfaceattendancesalary.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.renletro.smartfaceattendancesalary.models.FacePunchData;
import com.renletro.smartfaceattendancesalary.utils.FaceHelper;
import com.renletro.smartfaceattendancesalary.utils.LocationHelper;
import com.renletro.smartfaceattendancesalary.utils.NetworkUtils;
import com.renletro.smartfaceattendancesalary.utils.VoiceHelper;

import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaceAttendanceActivity extends AppCompatActivity {

    private static final String TAG = "FaceAttendance";
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * A good face must stay in view this long before the automatic capture fires. Any poll in that
     * window that sees no good face cancels it.
     */
    private static final long AUTO_TRIGGER_DELAY_MS = 900L;
    /**
     * After any capture attempt, automatic or manual, no automatic capture is scheduled for this
     * long. The capture button ignores this limit.
     */
    private static final long AUTO_COOLDOWN_MS = 3500L;

    private PreviewView previewView;
    private ImageView ivStatusIcon, btnClose;
    private TextView tvInstruction, tvEmployeeName, tvEmployeeId;
    private View btnCapture;
    private ProgressBar progressBar;

    private FaceHelper faceHelper;
    private LocationHelper locationHelper;
    private VoiceHelper voiceHelper;
    private ApiService api;

    /**
     * Set when a capture starts and cleared only by resetProcessingState. It is volatile so a
     * write on one thread is seen by reads on any other.
     */
    private volatile boolean isProcessing = false;
    private Handler detectionHandler;

    // Location data
    private double latitude   = 0;
    private double longitude  = 0;
    private float  accuracy   = 0;
    /**
     * Until the first fix arrives, the three location fields stay 0, and those zeros are what the
     * punch request sends.
     */
    private boolean locationReceived = false;
    /**
     * Starts at 0, so the cooldown check never blocks the first automatic capture.
     */
    private long lastAttemptAt = 0L;
    /**
     * Holds the single posted auto-capture runnable, or null. While it is set, no second one is
     * scheduled, and the reference is needed to remove it from the handler.
     */
    private Runnable pendingAutoScan = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_attendance);

        previewView    = findViewById(R.id.previewView);
        ivStatusIcon   = findViewById(R.id.ivStatusIcon);
        tvInstruction  = findViewById(R.id.tvInstruction);
        tvEmployeeName = findViewById(R.id.tvEmployeeName);
        tvEmployeeId   = findViewById(R.id.tvEmployeeId);
        progressBar    = findViewById(R.id.progressBar);
        btnClose       = findViewById(R.id.btnClose);
        btnCapture     = findViewById(R.id.btnCapture);

        faceHelper     = new FaceHelper(this);
        locationHelper = new LocationHelper(this);
        voiceHelper    = new VoiceHelper(this);
        api            = ApiClient.getApiService();
        // Polling and auto-capture run on the main looper, so their callbacks can update views
        // directly.
        detectionHandler = new Handler(Looper.getMainLooper());

        btnClose.setOnClickListener(v -> finish());
        btnCapture.setOnClickListener(v -> captureAndIdentify());

        tvInstruction.setText("Look at the camera - attendance marks automatically");

        checkPermissionsAndStart();
    }

    /**
     * Starts the camera and location only when both permissions are already held. Otherwise it
     * asks for both in one request, and work continues in onRequestPermissionsResult.
     */
    private void checkPermissionsAndStart() {
        boolean cameraGranted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean locationGranted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (cameraGranted && locationGranted) {
            startCamera();
            startLocation();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean allGranted = true;
            // If grantResults is empty, the loop runs zero times and allGranted stays true.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                startCamera();
                startLocation();
            } else {
                Toast.makeText(this, "Camera and Location permissions are required",
                        Toast.LENGTH_LONG).show();
                // The screen closes, because face capture and punching need both permissions.
                finish();
            }
        }
    }

    /**
     * The camera provider arrives asynchronously. The listener runs on the main executor, binds
     * the preview to this activity's lifecycle and only then starts polling.
     */
    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);

        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());

                CameraSelector cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;

                // Removes any use cases already bound, so this preview is the only one attached to
                // the provider.
                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle(this, cameraSelector, preview);

                // Polling starts only after a successful bind. If camera setup fails, there is no
                // automatic capture, only the button path.
                startRealtimeFaceDetection();

            } catch (ExecutionException | InterruptedException e) {
                Log.e(TAG, "Camera initialization failed", e);
                Toast.makeText(this, "Camera initialization failed", Toast.LENGTH_SHORT).show();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Reposts itself every 500 ms, starting 500 ms from now. Each tick takes the current preview
     * bitmap, which can be null before frames are shown, and passes it to detectFaceRealtime.
     */
    private void startRealtimeFaceDetection() {
        detectionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isProcessing) {
                    Bitmap bitmap = previewView.getBitmap();
                    if (bitmap != null) {
                        faceHelper.detectFaceRealtime(bitmap, new FaceHelper.FaceDetectionCallback() {
                            @Override
                            public void onFaceDetected(List<Face> faces, Bitmap frame) {
                                // Checked again because a capture may have started between the
                                // tick and this result.
                                if (isProcessing || isFinishing()) {
                                    return;
                                }
                                // Repeated good frames do not restart the delay, because
                                // scheduleAutoScan ignores calls while a capture is already
                                // pending.
                                if (faces.size() == 1 && isFaceGood(faces.get(0), frame)) {
                                    tvInstruction.setText("Face detected - scanning...");
                                    scheduleAutoScan();
                                } else {
                                    cancelAutoScan();
                                    // An empty face list also shows the "move closer" hint.
                                    tvInstruction.setText(faces.size() > 1
                                            ? "Only one person at a time"
                                            : "Move closer and center your face");
                                }
                            }

                            @Override
                            public void onNoFaceDetected() {
                                cancelAutoScan();
                                // The employee name and ID are hidden only while no capture is
                                // running.
                                if (!isProcessing && !isFinishing()) {
                                    tvInstruction.setText("Please position your face in the camera");
                                    tvEmployeeName.setVisibility(View.GONE);
                                    tvEmployeeId.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                Log.e(TAG, "Face detection error: " + error);
                            }
                        });
                    }
                }
                // Keep polling while a capture is in progress so auto-scan resumes afterwards
                if (!isFinishing()) {
                    detectionHandler.postDelayed(this, 500);
                }
            }
        }, 500);
    }

    /**
     * Each fix overwrites the shared location fields. Errors are only logged, so the fields keep
     * their last values or zeros.
     */
    private void startLocation() {
        locationHelper.startLocationUpdates(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(double lat, double lon, float acc) {
                latitude         = lat;
                longitude        = lon;
                accuracy         = acc;
                locationReceived = true;
            }

            @Override
            public void onLocationError(String error) {
                Log.e(TAG, "Location error: " + error);
            }
        });
    }

    /**
     * Accepts a face only if its box is large enough and its centre lies near the frame centre on
     * both axes.
     */
    private boolean isFaceGood(Face face, Bitmap faceBitmap) {
        if (face == null || faceBitmap == null) {
            return false;
        }

        Rect box = face.getBoundingBox();
        // For a 720x1280 frame: 720 * 0.20 = 144, and max(90, 144) = 144, so the box needs a width
        // and height of at least 144. For a 400x400 frame, 80 is raised to the 90 floor.
        int minSize = Math.max(90, (int) (Math.min(faceBitmap.getWidth(), faceBitmap.getHeight()) * 0.20));
        if (box.width() < minSize || box.height() < minSize) {
            return false;
        }

        int centerX = faceBitmap.getWidth() / 2;
        int centerY = faceBitmap.getHeight() / 2;
        // For a 720x1280 frame, the box centre may be at most 230.4 px off horizontally and 409.6
        // px off vertically.
        if (Math.abs(box.centerX() - centerX) > faceBitmap.getWidth() * 0.32) {
            return false;
        }
        return Math.abs(box.centerY() - centerY) <= faceBitmap.getHeight() * 0.32;
    }

    /**
     * Schedules an automatic capture only when three conditions hold: nothing is running, the
     * cooldown has passed and no capture is already pending.
     */
    private void scheduleAutoScan() {
        if (isProcessing || isFinishing()) {
            return;
        }

        long now = System.currentTimeMillis();
        // Example: an attempt at t=10000 and a good face at t=12000 gives 2000 < 3500, so nothing
        // is scheduled. From t=13500 on, scheduling is allowed.
        if ((now - lastAttemptAt) < AUTO_COOLDOWN_MS) {
            return;
        }

        if (pendingAutoScan != null) {
            return;
        }

        // The runnable clears its own reference first, so a later good frame can schedule again.
        // It rechecks state because the activity may have begun finishing during the delay.
        pendingAutoScan = () -> {
            pendingAutoScan = null;
            if (!isProcessing && !isFinishing()) {
                captureAndIdentify();
            }
        };
        detectionHandler.postDelayed(pendingAutoScan, AUTO_TRIGGER_DELAY_MS);
    }

    private void cancelAutoScan() {
        if (pendingAutoScan != null) {
            detectionHandler.removeCallbacks(pendingAutoScan);
            pendingAutoScan = null;
        }
    }

    /**
     * Runs for both button presses and automatic triggers.
     */
    private void captureAndIdentify() {
        if (isProcessing) {
            return;
        }

        // The timestamp is set before the network check, so even an offline attempt starts the
        // cooldown.
        lastAttemptAt = System.currentTimeMillis();
        cancelAutoScan();

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "No network connection.", Toast.LENGTH_LONG).show();
            voiceHelper.speak("Network connection is unavailable. Please try again.");
            return;
        }

        // A missing fix does not block the punch. Location updates are started again, and the
        // request sends whatever the fields hold.
        if (!locationReceived) {
            startLocation();
            Toast.makeText(this, "Location unavailable - marking attendance without GPS", Toast.LENGTH_SHORT).show();
        }

        // From here on, every failure path must call resetProcessingState. Otherwise isProcessing
        // stays true and both the automatic capture and the button stay blocked.
        isProcessing = true;
        progressBar.setVisibility(View.VISIBLE);
        btnClose.setEnabled(false);
        btnCapture.setEnabled(false);
        tvInstruction.setText("Capturing face...");

        Bitmap captured = previewView.getBitmap();
        if (captured == null) {
            resetProcessingState();
            Toast.makeText(this, "Failed to capture image", Toast.LENGTH_SHORT).show();
            return;
        }
        // Works on a separate bitmap whose longest side is at most 640. The detection callbacks
        // below recycle that bitmap.
        Bitmap bitmap = downscaleForProcessing(captured);
        if (bitmap == null) {
            resetProcessingState();
            Toast.makeText(this, "Failed to process image", Toast.LENGTH_SHORT).show();
            return;
        }

        faceHelper.detectFace(bitmap, new FaceHelper.FaceDetectionCallback() {
            @Override
            public void onFaceDetected(List<Face> faces, Bitmap frame) {
                // When the activity is finishing, the bitmap is dropped and isProcessing is left
                // set, since no later capture will run.
                if (isFinishing()) {
                    bitmap.recycle();
                    return;
                }
                processCapturedFace(faces, frame);
            }

            @Override
            public void onNoFaceDetected() {
                resetProcessingState();
                tvInstruction.setText("No face detected. Please try again.");
                bitmap.recycle();
            }

            @Override
            public void onError(String error) {
                resetProcessingState();
                tvInstruction.setText("Detection error. Please try again.");
                bitmap.recycle();
            }
        });
    }

    /**
     * Caps the longest side at 640 and keeps the aspect ratio. Example: 1080x1920 gives a ratio of
     * 640/1920, producing 360x640. Smaller images get a non-mutable copy, so the result is a new
     * bitmap in either case.
     */
    private Bitmap downscaleForProcessing(Bitmap src) {
        if (src == null) {
            return null;
        }
        try {
            int maxSide = Math.max(src.getWidth(), src.getHeight());
            if (maxSide <= 640) {
                return src.copy(src.getConfig(), false);
            }
            float ratio = 640f / maxSide;
            int newW = Math.max(1, Math.round(src.getWidth() * ratio));
            // The floor of 1 covers extreme shapes. For 1x5000, 1 * 0.128 rounds to 0 and becomes
            // 1.
            int newH = Math.max(1, Math.round(src.getHeight() * ratio));
            return Bitmap.createScaledBitmap(src, newW, newH, true);
        } catch (Exception e) {
            Log.e(TAG, "Downscale failed", e);
            // If scaling throws, this falls back to a full-size copy. If copy returns null, the
            // caller treats that as a failed capture.
            return src.copy(src.getConfig(), false);
        }
    }

    /**
     * Expects at least one face. When there are several, it keeps the face with the largest
     * bounding-box area, then asks faceHelper for an embedding of that face.
     */
    private void processCapturedFace(List<Face> faces, Bitmap faceBitmap) {
        tvInstruction.setText("Verifying face...");

        Face selectedFace = faces.get(0);
        if (faces.size() > 1) {
            int maxArea = 0;
            for (Face current : faces) {
                Rect box = current.getBoundingBox();
                int area = box.width() * box.height();
                // Because the comparison is strict, ties keep the earlier face. If every area is
                // 0, faces.get(0) is kept.
                if (area > maxArea) {
                    maxArea = area;
                    selectedFace = current;
                }
            }
        }

        faceHelper.generateEmbedding(selectedFace, faceBitmap, new FaceHelper.FaceEmbeddingCallback() {
            @Override
            public void onEmbeddingGenerated(String embedding) {
                if (isFinishing()) {
                    faceBitmap.recycle();
                    return;
                }
                submitFacePunch(embedding);
            }

            @Override
            public void onError(String error) {
                if (isFinishing()) {
                    faceBitmap.recycle();
                    return;
                }
                resetProcessingState();
                tvInstruction.setText("Face processing failed. Try again.");
                faceBitmap.recycle();
            }
        });
    }

    private void submitFacePunch(String embedding) {
        tvInstruction.setText("Identifying...");

        String deviceInfo = NetworkUtils.getDeviceInfo();
        Call<ResponseBody> call = api.facePunch(
                embedding,
                latitude,
                longitude,
                accuracy,
                deviceInfo,
                0,
                "NONE"
        );

        // Retrofit on Android delivers these callbacks on the main thread, so views are updated
        // directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (isFinishing()) {
                    return;
                }
                try {
                    String responseBodyString = null;
                    // Reading the error body too means the server's JSON message is still shown
                    // for non-2xx replies. string() consumes the stream, so each body is read only
                    // once.
                    if (response.body() != null) {
                        responseBodyString = response.body().string();
                    } else if (response.errorBody() != null) {
                        responseBodyString = response.errorBody().string();
                    }

                    if (responseBodyString == null || responseBodyString.isEmpty()) {
                        resetProcessingState();
                        tvInstruction.setText("Server returned empty response.");
                        return;
                    }

                    // Rejects any body that does not start with '{' after trimming, such as an
                    // HTML error page, and logs at most its first 200 characters.
                    if (!responseBodyString.trim().startsWith("{")) {
                        Log.e(TAG, "Non-JSON response: " + responseBodyString.substring(0, Math.min(200, responseBodyString.length())));
                        resetProcessingState();
                        tvInstruction.setText("Server error. Please try again.");
                        return;
                    }

                    JSONObject responseJson = new JSONObject(responseBodyString);
                    String status = responseJson.optString("status", "");
                    String message = responseJson.optString("message", "Unknown error");
                    // Both a 2xx code and status "success" are required. Example: a 200 reply with
                    // status "error" goes to handleErrorResponse.
                    boolean isSuccess = response.isSuccessful() && "success".equals(status);

                    if (!isSuccess) {
                        resetProcessingState();
                        handleErrorResponse(message);
                        return;
                    }

                    JSONObject dataObj = responseJson.optJSONObject("data");
                    if (dataObj == null) {
                        resetProcessingState();
                        tvInstruction.setText("Invalid response from server");
                        return;
                    }

                    // A missing "matched" key counts as not matched.
                    boolean matched = dataObj.optBoolean("matched", false);
                    if (!matched) {
                        resetProcessingState();
                        tvInstruction.setText("Face not recognized. Please try again.");
                        voiceHelper.speak("Face not recognized. Please try again.");
                        return;
                    }

                    boolean isDuplicate = dataObj.optBoolean("is_duplicate", false);

                    FacePunchData data = new FacePunchData();
                    data.setEmployeeName(dataObj.optString("employee_name", ""));
                    data.setEmployeeCode(dataObj.optString("employee_code", ""));
                    data.setPunchType(dataObj.optString("punch_type", ""));
                    data.setPunchTime(dataObj.optString("punch_time", ""));
                    data.setAttendanceStatus(dataObj.optString("attendance_status", ""));
                    data.setLate(dataObj.optBoolean("is_late", false));
                    // Unlike the other flags, geofence_ok defaults to true when the key is
                    // missing.
                    data.setGeofenceOk(dataObj.optBoolean("geofence_ok", true));
                    data.setDistanceFromOffice(dataObj.optString("distance_from_office", ""));
                    data.setTotalPunchesToday(dataObj.optInt("total_punches_today", 0));
                    data.setDuplicate(isDuplicate);

                    // openSuccessScreen finishes this activity, so isProcessing is not reset on
                    // this path.
                    openSuccessScreen(data);

                } catch (Exception e) {
                    Log.e(TAG, "Failed to parse response", e);
                    resetProcessingState();
                    tvInstruction.setText("Failed to read server response.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                // Transport failures, with no HTTP reply at all, end here.
                resetProcessingState();
                tvInstruction.setText("Connection failed. Please check your server.");
            }
        });
    }

    /**
     * Matches keywords in the lower-cased message, and the first matching branch wins. Example:
     * "All punches already completed" contains "already", so it is shown as text and never reaches
     * the "all punches" branch.
     */
    private void handleErrorResponse(String message) {
        String lowerMsg = message.toLowerCase();
        if (lowerMsg.contains("not recognized") || lowerMsg.contains("no matching")) {
            tvInstruction.setText("Face not recognized. Please try again.");
            voiceHelper.speak("Face not recognized. Please try again.");
        } else if (lowerMsg.contains("duplicate") || lowerMsg.contains("already")) {
            tvInstruction.setText(message);
        } else if (lowerMsg.contains("location") || lowerMsg.contains("outside")) {
            tvInstruction.setText(message);
            voiceHelper.speak("You are outside the allowed office location.");
        } else if (lowerMsg.contains("all punches")) {
            // Builds a minimal record that marks the day as completed and shows it on the success
            // screen without employee details.
            FacePunchData data = new FacePunchData();
            data.setDuplicate(true);
            data.setPunchType("completed");
            data.setEmployeeName("");
            data.setEmployeeCode("");
            data.setAttendanceStatus("completed");
            openSuccessScreen(data);
        } else {
            tvInstruction.setText(message);
        }
    }

    /**
     * Passes the punch details as extras; the employee code travels under the key "employee_id".
     * CLEAR_TOP with NEW_TASK, followed by finish(), means Back does not return to this camera
     * screen.
     */
    private void openSuccessScreen(FacePunchData data) {
        Intent intent = new Intent(this, AttendanceSuccessActivity.class);
        intent.putExtra("employee_name", data.getEmployeeName());
        intent.putExtra("employee_id", data.getEmployeeCode());
        intent.putExtra("punch_type", data.getPunchType());
        intent.putExtra("punch_time", data.getPunchTime());
        intent.putExtra("attendance_status", data.getAttendanceStatus());
        intent.putExtra("is_late", data.isLate());
        intent.putExtra("geofence_ok", data.isGeofenceOk());
        intent.putExtra("distance", data.getDistanceFromOffice());
        intent.putExtra("working_hours", data.getWorkingHours());
        intent.putExtra("is_duplicate", data.isDuplicate());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Leaves the instruction text as it is, so callers set their own message. lastAttemptAt still
     * delays the next automatic capture.
     */
    private void resetProcessingState() {
        isProcessing = false;
        progressBar.setVisibility(View.GONE);
        btnClose.setEnabled(true);
        btnCapture.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every callback stops the polling loop and any pending auto-capture, even when
        // the activity is destroyed without isFinishing() being true.
        if (detectionHandler != null) {
            detectionHandler.removeCallbacksAndMessages(null);
        }
        if (locationHelper != null) {
            locationHelper.stopLocationUpdates();
        }
        if (faceHelper != null) {
            faceHelper.close();
        }
        if (voiceHelper != null) {
            voiceHelper.shutdown();
        }
    }
}
