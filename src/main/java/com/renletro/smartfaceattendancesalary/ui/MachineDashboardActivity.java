/*
 * Runs an attendance kiosk screen. A main-thread timer samples the front-camera preview and
 * screens ML Kit faces for size and centring. A single well-placed face must pass a liveness
 * challenge; then a downscaled capture is turned into an embedding and posted to the punch
 * endpoint. The JSON reply becomes FacePunchData for a success screen, or on-screen and spoken
 * feedback. The shared flags isProcessing, suppressScan and transientUntil gate the loop and the
 * instruction text, and onResume clears them so returning from another screen re-arms scanning. A
 * drawer, a one-second clock, subscription checks and office branding surround the loop.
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
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.face.Face;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.api.ApiClient;
import com.renletro.smartfaceattendancesalary.api.ApiService;
import com.renletro.smartfaceattendancesalary.models.ApiResponse;
import com.renletro.smartfaceattendancesalary.models.EmployeeListItem;
import com.renletro.smartfaceattendancesalary.models.EmployeeListResponse;
import com.renletro.smartfaceattendancesalary.models.FacePunchData;
import com.renletro.smartfaceattendancesalary.models.SubscriptionData;
import com.renletro.smartfaceattendancesalary.utils.FaceHelper;
import com.renletro.smartfaceattendancesalary.utils.LivenessChecker;
import com.renletro.smartfaceattendancesalary.utils.LocationHelper;
import com.renletro.smartfaceattendancesalary.utils.NetworkUtils;
import com.renletro.smartfaceattendancesalary.utils.SessionManager;
import com.renletro.smartfaceattendancesalary.utils.VoiceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MachineDashboardActivity extends AppCompatActivity {

    private static final String TAG = "KioskDashboard";
    private static final int PERMISSION_REQUEST_CODE = 200;

    // Detection loop pacing: fast while a liveness challenge is running, slow when idle.
    private static final long DETECT_ACTIVE_MS = 140;
    /**
     * The idle period also serves as the initial delay before the first detection tick.
     */
    private static final long DETECT_IDLE_MS   = 500;
    private static final long TRANSIENT_MS     = 2600; // how long outcome/error text stays visible

    private DrawerLayout drawerLayout;
    private NavigationView navView;
    private PreviewView previewView;

    private ImageView ivLogo;
    private TextView tvCompany, tvLocation, tvClock, tvServerStatus;
    private TextView tvInstruction, tvEmployeeName;
    private ProgressBar progressBar;

    private FaceHelper faceHelper;
    private LocationHelper locationHelper;
    private VoiceHelper voiceHelper;
    private ApiService api;

    private Handler detectionHandler;
    private Handler clockHandler;
    private final SimpleDateFormat clockFormat = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());

    /**
     * Set true when a capture starts and cleared by resetProcessingState. While true, the loop
     * skips frames and the detection callbacks return early, so only one capture-to-punch pipeline
     * runs at a time.
     */
    private volatile boolean isProcessing = false;
    /**
     * Stays at zero until the first location fix arrives, and a punch is sent with whatever values
     * are stored at that moment.
     */
    private double latitude = 0, longitude = 0;
    private float accuracy = 0;
    private boolean locationReceived = false;
    /**
     * Time of the most recent capture attempt, written in captureAndIdentify and zeroed in
     * onResume.
     */
    private long lastAttemptAt = 0;

    private SubscriptionData subscription;
    /**
     * Prevents overlapping subscription requests. Both callbacks clear it, whatever the outcome.
     */
    private boolean checkingSubscription = false;

    /**
     * Text last written through setInstruction or showTransient. It is compared against new text
     * to skip redundant setText calls on every tick. Direct tvInstruction.setText calls do not
     * update it.
     */
    private String lastInstruction = null;
    private long transientUntil = 0;       // while now < this, keep showing the transient message
    /**
     * Set by openSuccessScreen to keep the loop idle while the success screen is up. It is cleared
     * only in onResume.
     */
    private boolean suppressScan = false;

    /**
     * Holds the current liveness challenge. The loop resets it whenever the face is lost, leaves
     * the frame or stops qualifying.
     */
    private LivenessChecker liveness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_dashboard);
        // Keeps the display awake so the kiosk camera stays live without user touches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        drawerLayout = findViewById(R.id.drawerLayout);
        navView = findViewById(R.id.navView);
        previewView = findViewById(R.id.previewView);

        ivLogo = findViewById(R.id.ivLogo);
        tvCompany = findViewById(R.id.tvCompany);
        tvLocation = findViewById(R.id.tvLocation);
        tvClock = findViewById(R.id.tvClock);
        tvServerStatus = findViewById(R.id.tvServerStatus);
        tvInstruction = findViewById(R.id.tvInstruction);
        tvEmployeeName = findViewById(R.id.tvEmployeeName);
        progressBar = findViewById(R.id.progressBar);

        faceHelper = new FaceHelper(this);
        locationHelper = new LocationHelper(this);
        voiceHelper = new VoiceHelper(this);
        // Both handlers use the main looper, so the detection loop and the clock run on the UI
        // thread and can touch views directly.
        detectionHandler = new Handler(Looper.getMainLooper());
        clockHandler = new Handler(Looper.getMainLooper());
        liveness = new LivenessChecker();

        findViewById(R.id.btnMenu).setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));

        setupDrawer();
        checkPermissionsAndStart();
        startClock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isProcessing = false;
        suppressScan = false;
        transientUntil = 0;
        lastAttemptAt = 0;
        if (liveness != null) liveness.reset();
        progressBar.setVisibility(View.GONE);
        // Nulling lastInstruction makes the next setInstruction differ from it, so the idle prompt
        // is always written.
        lastInstruction = null;
        setInstruction("Look at the camera - attendance marks automatically");
        // The API client is initialised on each resume before the service is fetched.
        // refreshSubscription and loadBranding depend on api being non-null.
        ApiClient.init(this);
        api = ApiClient.getApiService();
        loadBranding();
        refreshSubscription();
    }

    // ---------------- Drawer ----------------

    private void setupDrawer() {
        // The settings entry is hidden on the kiosk.
        MenuItem settingsItem = navView.getMenu().findItem(R.id.nav_settings);
        if (settingsItem != null) settingsItem.setVisible(false);

        // Every selection closes the drawer first. Choosing the dashboard entry re-queries the
        // subscription instead of starting a screen.
        navView.setNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            drawerLayout.closeDrawer(GravityCompat.START);

            if (id == R.id.nav_dashboard) {
                refreshSubscription();
            } else if (id == R.id.nav_subscription) {
                // Passes lock_mode false. openSubscriptionLock sends no extra and also finishes
                // this screen.
                startActivity(new Intent(this, SubscriptionLockActivity.class).putExtra("lock_mode", false));
            } else if (id == R.id.nav_present) {
                startActivity(new Intent(this, PresentListActivity.class));
            } else if (id == R.id.nav_late) {
                startActivity(new Intent(this, LateListActivity.class));
            } else if (id == R.id.nav_absent) {
                startActivity(new Intent(this, AbsentListActivity.class));
            } else if (id == R.id.nav_records) {
                startActivity(new Intent(this, AttendanceHistoryActivity.class));
            } else if (id == R.id.nav_register) {
                showEmployeeListForFaceRegistration();
            } else if (id == R.id.nav_registered) {
                startActivity(new Intent(this, RegisteredFacesActivity.class));
            } else if (id == R.id.nav_unregistered) {
                startActivity(new Intent(this, UnregisteredFacesActivity.class));
            } else if (id == R.id.nav_reverify) {
                startActivity(new Intent(this, ReverifyFacesActivity.class));
            } else if (id == R.id.nav_help) {
                showHelp();
            } else if (id == R.id.nav_about) {
                showAbout();
            } else if (id == R.id.nav_logout) {
                doLogout();
            }
            return true;
        });
    }

    private void startClock() {
        // Self-reposting runnable that updates the clock every 1000 ms. onDestroy removes it with
        // removeCallbacksAndMessages.
        clockHandler.post(new Runnable() {
            @Override public void run() {
                tvClock.setText(clockFormat.format(new Date()));
                clockHandler.postDelayed(this, 1000);
            }
        });
    }

    // ---------------- Subscription ----------------

    private void refreshSubscription() {
        // Returns before the first resume (api unset) or while an earlier request is still
        // outstanding.
        if (api == null || checkingSubscription) return;
        checkingSubscription = true;
        api.getSubscriptionStatus().enqueue(new Callback<ApiResponse<SubscriptionData>>() {
            @Override public void onResponse(Call<ApiResponse<SubscriptionData>> call,
                                             Response<ApiResponse<SubscriptionData>> response) {
                checkingSubscription = false;
                // A non-2xx code, an empty body, status false or missing data all count as the
                // server being offline.
                if (!response.isSuccessful() || response.body() == null
                        || !response.body().isStatus() || response.body().getData() == null) {
                    markServerOffline();
                    return;
                }
                subscription = response.body().getData();
                tvServerStatus.setText("\u25cf Online");
                tvServerStatus.setTextColor(0xFF8BC34A);
                if (subscription.location != null) tvLocation.setText(subscription.location);
                updateNavHeader();
                // A plan that is neither active nor demo leaves the dashboard, because
                // openSubscriptionLock finishes this activity.
                if (!subscription.isActiveOrDemo()) openSubscriptionLock();
            }
            @Override public void onFailure(Call<ApiResponse<SubscriptionData>> call, Throwable t) {
                checkingSubscription = false;
                markServerOffline();
            }
        });
    }

    private void markServerOffline() {
        tvServerStatus.setText("\u25cf Offline");
        tvServerStatus.setTextColor(0xFFFF7043);
    }

    private void updateNavHeader() {
        // Fills the drawer header from the cached subscription. Device and version lines are
        // written even when no subscription has loaded yet.
        View head = navView.getHeaderView(0);
        TextView navCompany = head.findViewById(R.id.navCompany);
        TextView navDevice = head.findViewById(R.id.navDevice);
        TextView navSub = head.findViewById(R.id.navSubStatus);
        TextView navVersion = head.findViewById(R.id.navVersion);
        if (subscription != null) {
            if (subscription.businessName != null) navCompany.setText(subscription.businessName);
            String state = subscription.state != null ? subscription.state.toUpperCase(Locale.ROOT) : "";
            // The days suffix appears only for active or demo plans with days left. For example,
            // plan "Gold", state "active" and daysLeft 12 give "Plan: Gold  •  ACTIVE  •  12d
            // left".
            String days = subscription.isActiveOrDemo() && subscription.daysLeft > 0
                    ? "  •  " + subscription.daysLeft + "d left" : "";
            navSub.setText("Plan: " + (subscription.planName != null ? subscription.planName : "-")
                    + "  •  " + state + days);
        }
        navDevice.setText("Device: " + SessionManager.getInstance().getDeviceName());
        navVersion.setText("v" + appVersion());
    }

    private String appVersion() {
        // Any lookup failure falls back to the version text "1.0".
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) { return "1.0"; }
    }

    // ---------------- Dialogs ----------------

    private void showAbout() {
        String msg = "Smart Face Attendance\nVersion " + appVersion()
                + "\n\nServer: " + SessionManager.getInstance().getServerUrl()
                + "\nCompany Code: " + SessionManager.getInstance().getCompanyCode()
                + "\nDevice: " + SessionManager.getInstance().getDeviceName()
                + "\n\n© Acme Kiosk Systems";
        new AlertDialog.Builder(this).setTitle("About").setMessage(msg)
                .setPositiveButton("OK", null).show();
    }

    private void openSubscriptionLock() {
        // NEW_TASK plus CLEAR_TOP, followed by finish, takes the dashboard off the back stack, so
        // Back cannot return to it.
        Intent i = new Intent(this, SubscriptionLockActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    private void showSubscriptionOptions() {
        // With no subscription loaded yet, it goes straight to the lock screen instead of building
        // the dialog.
        if (subscription == null) { openSubscriptionLock(); return; }
        String msg = "Status: " + subscription.state + "\nPlan: "
                + (subscription.planName != null ? subscription.planName : "-")
                + "\n" + (subscription.message != null ? subscription.message : "")
                + (subscription.pending != null ? "\n\nPending payment " + subscription.pending.reference : "");
        new AlertDialog.Builder(this).setTitle("Subscription").setMessage(msg)
                .setPositiveButton("Activate / Pay", (d, w) -> openSubscriptionLock())
                .setNegativeButton("Close", null).show();
    }

    private void showHelp() {
        // Support phone and email come from the subscription's payment block. Each line is
        // appended only when its value is non-null and non-empty.
        String phone = subscription != null && subscription.payment != null
                ? subscription.payment.supportPhone : "";
        String email = subscription != null && subscription.payment != null
                ? subscription.payment.supportEmail : "";
        String msg = "For assistance contact Acme support."
                + (phone != null && !phone.isEmpty() ? "\nPhone: " + phone : "")
                + (email != null && !email.isEmpty() ? "\nEmail: " + email : "");
        new AlertDialog.Builder(this).setTitle("Help / Support").setMessage(msg)
                .setPositiveButton("OK", null).show();
    }

    // ---------------- Branding (logo / company name) ----------------

    private void loadBranding() {
        // Reads the office settings body as raw JSON. Missing data, empty fields or any parse
        // exception leave the current header untouched, and a network failure is ignored as well.
        api.getOfficeSettings().enqueue(new Callback<ResponseBody>() {
            @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> r) {
                if (!r.isSuccessful() || r.body() == null) return;
                try {
                    String body = r.body().string();
                    JSONObject data = new JSONObject(body).optJSONObject("data");
                    if (data == null) return;
                    String name = data.optString("company_name", "");
                    String logo = data.optString("company_logo", "");
                    if (!name.isEmpty()) tvCompany.setText(name);
                    if (!logo.isEmpty()) {
                        // The same logo URL is loaded into both the screen header and the drawer
                        // header, and both are made visible.
                        Glide.with(MachineDashboardActivity.this).load(logo).into(ivLogo);
                        ivLogo.setVisibility(View.VISIBLE);
                        ImageView navLogo = navView.getHeaderView(0).findViewById(R.id.navLogo);
                        Glide.with(MachineDashboardActivity.this).load(logo).into(navLogo);
                        navLogo.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {}
            }
            @Override public void onFailure(Call<ResponseBody> call, Throwable t) {}
        });
    }

    // ---------------- Camera ----------------

    private void checkPermissionsAndStart() {
        // Camera and fine location are both required. If either is missing, both are requested
        // together.
        boolean cam = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean loc = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (cam && loc) { startCamera(); startLocation(); }
        else ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean all = true;
            for (int g : grantResults) if (g != PackageManager.PERMISSION_GRANTED) all = false;
            // Only when every returned grant is positive does the camera and location start.
            // Otherwise a toast explains why nothing runs.
            if (all) { startCamera(); startLocation(); }
            else Toast.makeText(this, "Camera and Location permissions are required", Toast.LENGTH_LONG).show();
        }
    }

    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor. Only a Preview use case is bound, so detection
        // frames are read back from the PreviewView bitmap.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                CameraSelector cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
                // unbindAll clears any earlier binding before binding again, for example after a
                // second permission result.
                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle(this, cameraSelector, preview);
                // The detection loop starts only once the camera is bound.
                startRealtimeFaceDetection();
            } catch (ExecutionException | InterruptedException e) {
                Log.e(TAG, "Camera initialization failed", e);
                Toast.makeText(this, "Camera initialization failed", Toast.LENGTH_SHORT).show();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    // ---------------- Liveness + realtime detection ----------------

    private void startRealtimeFaceDetection() {
        // Each tick does work only when the screen is not finishing, no capture is in progress,
        // scanning is not suppressed and the drawer is closed. It reschedules itself either way.
        detectionHandler.postDelayed(new Runnable() {
            @Override public void run() {
                boolean blocked = isFinishing() || isProcessing || suppressScan;
                boolean drawerOpen = drawerLayout.isDrawerOpen(GravityCompat.START);
                if (!blocked && !drawerOpen) {
                    // getBitmap yields null until the preview is streaming, so early ticks simply
                    // do nothing.
                    Bitmap bmp = previewView.getBitmap();
                    if (bmp != null) {
                        faceHelper.detectFaceRealtime(bmp, new FaceHelper.FaceDetectionCallback() {
                            @Override public void onFaceDetected(List<Face> faces, Bitmap bitmap) {
                                // Checked again because detection completes asynchronously, and a
                                // capture may have started since the frame was taken.
                                if (isProcessing || isFinishing() || suppressScan) return;
                                // Any face count other than one, including zero, resets the
                                // challenge. The prompt asks for one person only when more than
                                // one face is seen.
                                if (faces.size() != 1 || !isFaceGood(faces.get(0), bitmap)) {
                                    liveness.reset();
                                    setInstruction(faces.size() > 1
                                            ? "Only one person at a time"
                                            : "Move closer and center your face");
                                    return;
                                }
                                Face f = faces.get(0);
                                // The first qualifying frame only starts a challenge and speaks
                                // its prompt; that frame is not scored against it.
                                if (!liveness.hasChallenge()) {
                                    liveness.newChallenge();
                                    String p = LivenessChecker.prompt(liveness.getType());
                                    setInstruction(p);
                                    voiceHelper.speak(p);
                                    return;
                                }
                                // update returns PASSED, FAILED or an in-progress value, and the
                                // in-progress case just keeps the prompt on screen.
                                int res = liveness.update(f);
                                if (res == LivenessChecker.PASSED) {
                                    // The challenge type name is read before reset() and then sent
                                    // with the punch.
                                    String type = liveness.getType().name();
                                    liveness.reset();
                                    setInstruction("Liveness verified - marking attendance");
                                    captureAndIdentify(type);
                                } else if (res == LivenessChecker.FAILED) {
                                    liveness.reset();
                                    // The transient window of 2600 ms stops the loop's next
                                    // prompts from overwriting the failure text.
                                    showTransient("Liveness check failed. Please look at the camera and try again.", TRANSIENT_MS);
                                    voiceHelper.speak("Liveness check failed. Please try again.");
                                } else {
                                    setInstruction(LivenessChecker.prompt(liveness.getType()));
                                }
                            }
                            @Override public void onNoFaceDetected() {
                                liveness.reset();
                                if (!isProcessing && !isFinishing()) {
                                    setInstruction("Please position your face in the camera");
                                    tvEmployeeName.setVisibility(View.GONE);
                                }
                            }
                            @Override public void onError(String error) { Log.e(TAG, "Face detection error: " + error); }
                        });
                    }
                }
                if (!isFinishing()) {
                    // Polls every 140 ms while a challenge is running and every 500 ms otherwise.
                    // This stops once the activity is finishing.
                    detectionHandler.postDelayed(this, liveness.hasChallenge() ? DETECT_ACTIVE_MS : DETECT_IDLE_MS);
                }
            }
        }, DETECT_IDLE_MS);
    }

    private void startLocation() {
        // Stores the latest fix and marks location as received. Errors are only logged, so the
        // coordinates keep their previous values.
        locationHelper.startLocationUpdates(new LocationHelper.LocationCallback() {
            @Override public void onLocationReceived(double lat, double lon, float acc) {
                latitude = lat; longitude = lon; accuracy = acc; locationReceived = true;
            }
            @Override public void onLocationError(String error) { Log.e(TAG, "Location error: " + error); }
        });
    }

    /** Large + well-centred = capture-readiness only (liveness challenge decides the rest). */
    private boolean isFaceGood(Face face, Bitmap bitmap) {
        if (face == null || bitmap == null) return false;
        Rect box = face.getBoundingBox();
        // The minimum side is 20% of the shorter bitmap side, with a floor of 90 px. A 720x1280
        // frame needs a box of at least 144 px in each dimension, while a 400x300 frame needs 90
        // px.
        int minSide = Math.max(90, (int) (Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.20));
        if (box.width() < minSide || box.height() < minSide) return false;

        int imgCx = bitmap.getWidth() / 2, imgCy = bitmap.getHeight() / 2;
        // The face centre may sit at most 32% of each dimension from the image centre. In a
        // 720x1280 frame that allows about 230 px horizontally and 410 px vertically.
        if (Math.abs(box.centerX() - imgCx) > bitmap.getWidth() * 0.32) return false;
        if (Math.abs(box.centerY() - imgCy) > bitmap.getHeight() * 0.32) return false;
        return true;
    }

    // ---------------- Instruction text ----------------

    private void setInstruction(String text) {
        // During a transient window only text equal to the current message passes, so the timed
        // message survives. Outside it, text is written only when it changed, which avoids a
        // setText on every tick.
        if (text == null) return;
        if (System.currentTimeMillis() < transientUntil && !text.equals(lastInstruction)) return;
        if (!text.equals(lastInstruction)) {
            lastInstruction = text;
            tvInstruction.setText(text);
        }
    }

    private void showTransient(String text, long ms) {
        // Writes unconditionally and sets the time until which setInstruction may not replace the
        // message.
        lastInstruction = text;
        tvInstruction.setText(text);
        transientUntil = System.currentTimeMillis() + ms;
    }

    // ---------------- Capture + identify ----------------

    private void captureAndIdentify(String livenessType) {
        // The network check runs before isProcessing is set. If it fails, the loop keeps running
        // and starts a fresh challenge on the next good frame.
        if (isProcessing) return;
        lastAttemptAt = System.currentTimeMillis();

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showTransient("No network connection.", TRANSIENT_MS);
            voiceHelper.speak("Network connection is unavailable. Please try again.");
            return;
        }
        // Restarts location updates if no fix has arrived, but the punch still goes out with the
        // stored coordinates, which stay zero until a fix arrives.
        if (!locationReceived) startLocation();

        isProcessing = true;
        progressBar.setVisibility(View.VISIBLE);
        // Uses setText directly, so the text is not subject to the transient gate.
        tvInstruction.setText("Capturing face...");

        // A fresh frame is grabbed after liveness passes, rather than reusing a loop frame.
        Bitmap previewBitmap = previewView.getBitmap();
        if (previewBitmap == null) { resetProcessingState(); Toast.makeText(this, "Failed to capture image", Toast.LENGTH_SHORT).show(); return; }
        // Always yields a new bitmap, either a copy or a scaled version. It can therefore be
        // recycled in the callbacks below without touching the preview bitmap.
        Bitmap capturedBitmap = downscaleForProcessing(previewBitmap);
        if (capturedBitmap == null) { resetProcessingState(); Toast.makeText(this, "Failed to process image", Toast.LENGTH_SHORT).show(); return; }

        String type = livenessType != null ? livenessType : "UNKNOWN";

        faceHelper.detectFace(capturedBitmap, new FaceHelper.FaceDetectionCallback() {
            @Override public void onFaceDetected(List<Face> faces, Bitmap bitmap) {
                // If the screen is closing, the capture is recycled and the pipeline stops there.
                if (isFinishing()) { capturedBitmap.recycle(); return; }
                processCapturedFace(faces, bitmap, type);
            }
            @Override public void onNoFaceDetected() {
                resetProcessingState(); tvInstruction.setText("No face detected. Please try again.");
                capturedBitmap.recycle();
            }
            @Override public void onError(String error) {
                resetProcessingState(); tvInstruction.setText("Detection error. Please try again.");
                capturedBitmap.recycle();
            }
        });
    }

    private Bitmap downscaleForProcessing(Bitmap source) {
        // Caps the longer side at 640 px and keeps the aspect ratio. For 1080x1920 the scale is
        // 640/1920, about 0.333, giving 360x640.
        if (source == null) return null;
        try {
            int maxSide = 640;
            int width = source.getWidth(), height = source.getHeight(), largestSide = Math.max(width, height);
            // Frames already within the limit are copied, not scaled, so the caller always owns a
            // distinct bitmap.
            if (largestSide <= maxSide) return source.copy(source.getConfig(), false);
            float scale = (float) maxSide / largestSide;
            int outW = Math.max(1, Math.round(width * scale)), outH = Math.max(1, Math.round(height * scale));
            return Bitmap.createScaledBitmap(source, outW, outH, true);
        } catch (Exception e) {
            Log.e(TAG, "Downscale failed", e);
            // If scaling throws, a full-size copy is returned instead, and processing continues at
            // the original resolution.
            return source.copy(source.getConfig(), false);
        }
    }

    private void processCapturedFace(List<Face> faces, Bitmap bitmap, String livenessType) {
        tvInstruction.setText("Verifying face...");

        // When several faces are found, the one with the largest bounding-box area wins. On equal
        // areas the earlier face is kept.
        Face bestFace = faces.get(0);
        if (faces.size() > 1) {
            int largest = 0;
            for (Face face : faces) {
                Rect bounds = face.getBoundingBox();
                int area = bounds.width() * bounds.height();
                if (area > largest) { largest = area; bestFace = face; }
            }
        }
        final String type = livenessType != null ? livenessType : "UNKNOWN";
        // The embedding arrives as a string and is posted unchanged. On error, the state is reset
        // so the loop can try again.
        faceHelper.generateEmbedding(bestFace, bitmap, new FaceHelper.FaceEmbeddingCallback() {
            @Override public void onEmbeddingGenerated(String embedding) {
                if (isFinishing()) { bitmap.recycle(); return; }
                submitFacePunch(embedding, type);
            }
            @Override public void onError(String error) {
                if (isFinishing()) { bitmap.recycle(); return; }
                resetProcessingState(); tvInstruction.setText("Face processing failed. Try again."); bitmap.recycle();
            }
        });
    }

    /**
     * Sends the embedding with the stored coordinates, accuracy, device info, the constant 1 and
     * the liveness type name.
     */
    private void submitFacePunch(String faceEmbedding, String livenessType) {
        tvInstruction.setText("Identifying...");
        String deviceInfo = NetworkUtils.getDeviceInfo();
        api.facePunch(faceEmbedding, latitude, longitude, accuracy,
                deviceInfo, 1, livenessType)
                .enqueue(new Callback<ResponseBody>() {
                    @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (isFinishing()) return;
                        try {
                            String bodyStr = null;
                            // Error bodies are read as well, because failure replies are also
                            // parsed as JSON below.
                            if (response.body() != null) bodyStr = response.body().string();
                            else if (response.errorBody() != null) bodyStr = response.errorBody().string();

                            if (bodyStr == null || bodyStr.isEmpty()) {
                                resetProcessingState(); tvInstruction.setText("Server returned empty response."); return;
                            }
                            // Bodies that do not start with a JSON object, such as an HTML error
                            // page, are rejected before parsing.
                            if (!bodyStr.trim().startsWith("{")) {
                                resetProcessingState(); tvInstruction.setText("Server error. Please try again."); return;
                            }

                            JSONObject json = new JSONObject(bodyStr);
                            String status = json.optString("status", "");
                            String message = json.optString("message", "Unknown error");

                            // A 403 whose data.state is neither active nor demo sends the kiosk to
                            // the lock screen. A 403 without data, or with an allowed state, falls
                            // through to the generic error handling.
                            if (response.code() == 403) {
                                JSONObject data = json.optJSONObject("data");
                                if (data != null && !"active".equals(data.optString("state")) && !"demo".equals(data.optString("state"))) {
                                    resetProcessingState(); openSubscriptionLock(); return;
                                }
                            }

                            // A non-2xx code or any status other than "success" is routed by
                            // message text. The message defaults to "Unknown error" when absent.
                            if (!response.isSuccessful() || !"success".equals(status)) {
                                resetProcessingState(); handleErrorResponse(message); return;
                            }

                            JSONObject data = json.optJSONObject("data");
                            if (data == null) { resetProcessingState(); tvInstruction.setText("Invalid response from server"); return; }

                            // A successful reply with matched false or missing is still treated as
                            // an unrecognised face.
                            if (!data.optBoolean("matched", false)) {
                                resetProcessingState();
                                showTransient("Face not recognized. Please try again.", TRANSIENT_MS);
                                voiceHelper.speak("Face not recognized. Please try again.");
                                return;
                            }

                            boolean isDuplicate = data.optBoolean("is_duplicate", false);

                            // Each field falls back to a default when absent. Note that
                            // geofence_ok defaults to true.
                            FacePunchData punchData = new FacePunchData();
                            punchData.setEmployeeName(data.optString("employee_name", ""));
                            punchData.setEmployeeCode(data.optString("employee_code", ""));
                            punchData.setPunchType(data.optString("punch_type", ""));
                            punchData.setPunchTime(data.optString("punch_time", ""));
                            punchData.setAttendanceStatus(data.optString("attendance_status", ""));
                            punchData.setLate(data.optBoolean("is_late", false));
                            punchData.setGeofenceOk(data.optBoolean("geofence_ok", true));
                            punchData.setDistanceFromOffice(data.optString("distance_from_office", ""));
                            punchData.setTotalPunchesToday(data.optInt("total_punches_today", 0));
                            punchData.setDuplicate(isDuplicate);
                            // The success screen takes over from here. isProcessing is cleared
                            // there, but suppressScan stays set until onResume.
                            openSuccessScreen(punchData);

                        } catch (Exception e) {
                            Log.e(TAG, "Failed to parse response", e);
                            resetProcessingState(); tvInstruction.setText("Failed to read server response.");
                        }
                    }
                    @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (isFinishing()) return;
                        resetProcessingState(); tvInstruction.setText("Connection failed. Please check your server.");
                    }
                });
    }

    private void handleErrorResponse(String message) {
        // Matching is a case-insensitive substring check. A message containing "all punches" is
        // shown as a completed, duplicate punch on the success screen instead of as an error.
        String msgLower = message.toLowerCase();
        if (msgLower.contains("not recognized") || msgLower.contains("no matching")) {
            showTransient("Face not recognized. Please try again.", TRANSIENT_MS);
            voiceHelper.speak("Face not recognized. Please try again.");
        } else if (msgLower.contains("all punches")) {
            FacePunchData completeData = new FacePunchData();
            completeData.setDuplicate(true); completeData.setPunchType("completed");
            completeData.setAttendanceStatus("completed");
            openSuccessScreen(completeData);
        } else {
            // Shown via setText, so lastInstruction is unchanged and the loop's next differing
            // instruction replaces this text.
            tvInstruction.setText(message);
        }
    }

    private void openSuccessScreen(FacePunchData data) {
        // suppressScan is set before the success screen starts, so ticks arriving in between do
        // nothing. onResume clears it on return.
        suppressScan = true;
        resetProcessingState();
        liveness.reset();
        lastInstruction = null;
        Intent intent = new Intent(this, AttendanceSuccessActivity.class);
        intent.putExtra("employee_name", data.getEmployeeName());
        // The employee code is passed under the key employee_id.
        intent.putExtra("employee_id", data.getEmployeeCode());
        intent.putExtra("punch_type", data.getPunchType());
        intent.putExtra("punch_time", data.getPunchTime());
        intent.putExtra("attendance_status", data.getAttendanceStatus());
        intent.putExtra("is_late", data.isLate());
        intent.putExtra("geofence_ok", data.isGeofenceOk());
        intent.putExtra("distance", data.getDistanceFromOffice());
        intent.putExtra("working_hours", data.getWorkingHours());
        intent.putExtra("is_duplicate", data.isDuplicate());
        startActivity(intent);
    }

    private void resetProcessingState() {
        // Clears only the busy state and progress bar; suppressScan and the liveness challenge are
        // left as they are.
        isProcessing = false;
        progressBar.setVisibility(View.GONE);
    }

    private void doLogout() {
        // Clears the session, then opens the login screen with CLEAR_TOP and finishes this one, so
        // Back cannot return to the kiosk.
        SessionManager.getInstance().logout();
        Intent intent = new Intent(this, AdminLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void showEmployeeListForFaceRegistration() {
        // Loads employees without a registered face and builds three parallel arrays. The dialog's
        // selected index picks the matching id and name for the registration screen.
        api.getEmployeesByFaceStatus("unregistered").enqueue(new Callback<ApiResponse<EmployeeListResponse>>() {
            @Override public void onResponse(Call<ApiResponse<EmployeeListResponse>> call, Response<ApiResponse<EmployeeListResponse>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isStatus() && response.body().getData() != null) {
                    List<EmployeeListItem> employees = response.body().getData().getEmployees();
                    if (employees == null || employees.isEmpty()) {
                        Toast.makeText(MachineDashboardActivity.this, "All employees have registered faces", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // names holds the display label "Full Name (id)", while ids and fullNames
                    // carry the raw values passed as extras.
                    String[] names = new String[employees.size()], ids = new String[employees.size()], fullNames = new String[employees.size()];
                    for (int i = 0; i < employees.size(); i++) {
                        EmployeeListItem e = employees.get(i);
                        names[i] = e.getFullName() + " (" + e.getEmployeeId() + ")";
                        ids[i] = e.getEmployeeId(); fullNames[i] = e.getFullName();
                    }
                    new AlertDialog.Builder(MachineDashboardActivity.this)
                            .setTitle("Select Employee to Register Face")
                            .setItems(names, (dialog, which) -> {
                                Intent i = new Intent(MachineDashboardActivity.this, FaceRegistrationActivity.class);
                                i.putExtra("target_employee_id", ids[which]); i.putExtra("employee_name", fullNames[which]);
                                startActivity(i);
                            }).setNegativeButton("Cancel", null).show();
                } else {
                    // Defaults to a message with the HTTP code and is replaced by the server's
                    // message when the body carries one.
                    String msg = "Could not load employees (HTTP " + response.code() + ")";
                    if (response.body() != null && response.body().getMessage() != null) msg = response.body().getMessage();
                    Toast.makeText(MachineDashboardActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
            @Override public void onFailure(Call<ApiResponse<EmployeeListResponse>> call, Throwable t) {
                Toast.makeText(MachineDashboardActivity.this, "Failed to load employees: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START);
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detectionHandler != null) detectionHandler.removeCallbacksAndMessages(null);
        if (clockHandler != null) clockHandler.removeCallbacksAndMessages(null);
        if (locationHelper != null) locationHelper.stopLocationUpdates();
        if (faceHelper != null) faceHelper.close();
        if (voiceHelper != null) voiceHelper.shutdown();
    }
}
