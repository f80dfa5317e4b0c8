/*
 * Loads the device's subscription state from the server and, unless it can go straight to the
 * kiosk, shows it with the plans and a form to pay by UPI with a transaction number and a
 * screenshot. onCreate binds the views and listeners and calls loadStatus, which passes a good
 * reply to bind. bind either forwards to the kiosk dashboard (lock mode with an active or demo
 * state) or fills the status badge, payment details, plan cards, and the pending and rejected
 * cards. renderPlans and selectPlan share the plans list, the planCards list and
 * selectedPlanIndex. A picked image is downscaled, compressed to JPEG and held as Base64 until
 * submitPayment sends it with the chosen plan's id.
 */
package com.renletro.smartfaceattendancesalary.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.api.ApiClient;
import com.renletro.smartfaceattendancesalary.api.ApiService;
import com.renletro.smartfaceattendancesalary.models.ApiResponse;
import com.renletro.smartfaceattendancesalary.models.SubmitPaymentData;
import com.renletro.smartfaceattendancesalary.models.SubscriptionData;
import com.renletro.smartfaceattendancesalary.utils.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subscription status and payment screen.
 *
 *  - Lock mode (intent extra "lock_mode", default true): active/demo opens the kiosk directly;
 *    otherwise this is the full-screen activation screen (plan + QR + UTR + screenshot).
 *  - Non-lock mode: active/demo shows subscription details + "Back to app" while
 *    non-active becomes the activation screen.
 */
public class SubscriptionLockActivity extends AppCompatActivity {

    /**
     * Retrofit service read from ApiClient after ApiClient.init in onCreate; every network call on
     * this screen goes through it.
     */
    private ApiService api;

    private ImageView ivLogo, ivQr, ivScreenshot;
    private TextView tvTitle, tvBusiness, tvStateBadge, tvStatusMessage, tvUpi, tvUpiName,
            tvPendingMsg, tvRejectedMsg, tvSupport, tvOfflineMsg,
            tvDetailPlan, tvDetailAmount, tvDetailActivation, tvDetailExpiry, tvDetailRemaining;
    private MaterialCardView cardPending, cardRejected, cardForm, cardOffline, cardDetails;
    private LinearLayout planContainer;
    private ProgressBar planLoading, progressSubmit;
    private TextView tvPlansStatus;
    private EditText etTxn, etRef, etNote;
    private MaterialButton btnCopyUpi, btnPickScreenshot, btnSubmit, btnRetry, btnBackToApp;

    /**
     * Plans from the last status reply. planCards holds one card per entry in the same order, so
     * index i in either list refers to the same plan.
     */
    private final List<SubscriptionData.PlanItem> plans = new ArrayList<>();
    private final List<MaterialCardView> planCards = new ArrayList<>();
    /**
     * Index into plans of the highlighted card, or -1 when none; renderPlans resets it and
     * selectPlan sets it.
     */
    private int selectedPlanIndex = -1;
    /**
     * Base64 of the compressed screenshot, without line breaks. It stays null until onImagePicked
     * accepts an image, and submitPayment will not send while it is null.
     */
    private String screenshotBase64 = null;
    /**
     * Last data passed to bind; null until the first good status reply, which the UPI copy button
     * and submitPayment both check before use.
     */
    private SubscriptionData current = null;
    /**
     * Set once the server accepts a payment. From then on onResume no longer reloads, so the
     * pending card filled in locally is not replaced by a refresh.
     */
    private boolean submitted = false;
    private boolean lockMode = true;

    private ActivityResultLauncher<String> pickImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_lock);

        // Session and client are initialised before api is read, since getApiService relies on
        // ApiClient.init having run.
        SessionManager.getInstance().init(this);
        ApiClient.init(this);
        api = ApiClient.getApiService();

        // A missing intent and a missing extra both give lock mode.
        lockMode = getIntent() == null || getIntent().getBooleanExtra("lock_mode", true);

        ivLogo = findViewById(R.id.ivLogo);
        ivQr = findViewById(R.id.ivQr);
        ivScreenshot = findViewById(R.id.ivScreenshot);
        tvTitle = findViewById(R.id.tvTitle);
        tvBusiness = findViewById(R.id.tvBusiness);
        tvStateBadge = findViewById(R.id.tvStateBadge);
        tvStatusMessage = findViewById(R.id.tvStatusMessage);
        tvUpi = findViewById(R.id.tvUpi);
        tvUpiName = findViewById(R.id.tvUpiName);
        tvPendingMsg = findViewById(R.id.tvPendingMsg);
        tvRejectedMsg = findViewById(R.id.tvRejectedMsg);
        tvSupport = findViewById(R.id.tvSupport);
        tvOfflineMsg = findViewById(R.id.tvOfflineMsg);
        tvDetailPlan = findViewById(R.id.tvDetailPlan);
        tvDetailAmount = findViewById(R.id.tvDetailAmount);
        tvDetailActivation = findViewById(R.id.tvDetailActivation);
        tvDetailExpiry = findViewById(R.id.tvDetailExpiry);
        tvDetailRemaining = findViewById(R.id.tvDetailRemaining);
        cardPending = findViewById(R.id.cardPending);
        cardRejected = findViewById(R.id.cardRejected);
        cardForm = findViewById(R.id.cardForm);
        cardOffline = findViewById(R.id.cardOffline);
        cardDetails = findViewById(R.id.cardDetails);
        planContainer = findViewById(R.id.planContainer);
        planLoading = findViewById(R.id.planLoading);
        tvPlansStatus = findViewById(R.id.tvPlansStatus);
        etTxn = findViewById(R.id.etTxn);
        etRef = findViewById(R.id.etRef);
        etNote = findViewById(R.id.etNote);
        btnCopyUpi = findViewById(R.id.btnCopyUpi);
        btnPickScreenshot = findViewById(R.id.btnPickScreenshot);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnRetry = findViewById(R.id.btnRetry);
        btnBackToApp = findViewById(R.id.btnBackToApp);
        progressSubmit = findViewById(R.id.progressSubmit);

        if (!lockMode) tvTitle.setText("Subscription & Pay");

        btnBackToApp.setOnClickListener(v -> openKiosk());

        // The launcher must be registered while the activity is being created; a cancelled pick
        // delivers a null URI, which is ignored here.
        pickImage = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri != null) onImagePicked(uri);
        });

        btnCopyUpi.setOnClickListener(v -> {
            // Copying does nothing until a status carrying a UPI ID has been bound.
            if (current != null && current.payment != null && current.payment.upi != null) {
                ClipboardManager cb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cb.setPrimaryClip(ClipData.newPlainText("UPI", current.payment.upi));
                Toast.makeText(this, "UPI ID copied", Toast.LENGTH_SHORT).show();
            }
        });
        btnPickScreenshot.setOnClickListener(v -> pickImage.launch("image/*"));
        btnSubmit.setOnClickListener(v -> submitPayment());
        btnRetry.setOnClickListener(v -> loadStatus());

        loadStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including coming back from the image picker, until a
        // payment has been accepted.
        if (!submitted) loadStatus(); // refresh after returning to this screen
    }

    private void loadStatus() {
        // Hides any earlier offline card before the new request starts.
        showOffline(false);
        // The spinner shows only while no plan cards exist, so a refresh keeps the old cards on
        // screen instead of showing the loader again.
        if (planContainer.getChildCount() == 0) showPlansStatus(null, true);
        api.getSubscriptionStatus().enqueue(new Callback<ApiResponse<SubscriptionData>>() {
            @Override
            public void onResponse(Call<ApiResponse<SubscriptionData>> call, Response<ApiResponse<SubscriptionData>> response) {
                // A non-2xx code, an empty body, a false status flag or missing data all count as
                // unavailable. The server's message is shown when the body carries one.
                if (!response.isSuccessful() || response.body() == null || !response.body().isStatus()
                        || response.body().getData() == null) {
                    String msg = response.body() != null && response.body().getMessage() != null
                            ? response.body().getMessage() : "Subscription details unavailable.";
                    showOffline(true, msg);
                    return;
                }
                bind(response.body().getData());
            }
            @Override
            public void onFailure(Call<ApiResponse<SubscriptionData>> call, Throwable t) {
                // Transport failures, such as no connection or an unreachable host, arrive here
                // rather than in onResponse.
                showOffline(true, "Check your network or server URL and try again.");
            }
        });
    }

    private void bind(SubscriptionData d) {
        // Stored first so the copy button and submitPayment see the newest data.
        current = d;
        // Hides only the offline card. Whether the form is visible is decided further down by the
        // pending check.
        showOffline(false);

        // A name plus a non-empty location gives "name  •  location". A null name leaves only the
        // separator and the location.
        tvBusiness.setText(
                (d.businessName != null ? d.businessName : "")
                + (d.location != null && !d.location.isEmpty() ? "  •  " + d.location : ""));

        // A null state is treated as expired. This also gives stateColor a non-null switch value,
        // which falls to the red default.
        String state = d.state != null ? d.state : "expired";
        tvStateBadge.setText(state.toUpperCase(Locale.ROOT));
        tvStateBadge.setBackgroundColor(stateColor(state));
        tvStatusMessage.setText(d.message != null ? d.message : "Please activate your subscription to continue.");

        if (d.isActiveOrDemo()) {
            // In lock mode a healthy state leaves this screen at once, so nothing below is bound.
            if (lockMode) {                       // subscription is healthy, go straight to the kiosk
                openKiosk();
                return;
            }
            tvTitle.setText("Subscription & Pay");
            showDetails(d);
            btnBackToApp.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText("Activate Your Subscription");
            cardDetails.setVisibility(View.GONE);
            btnBackToApp.setVisibility(View.GONE);
        }

        // When payment is null, the UPI, QR and support views keep whatever they showed before.
        if (d.payment != null) {
            tvUpi.setText(d.payment.upi != null && !d.payment.upi.isEmpty() ? d.payment.upi : "Not configured");
            tvUpiName.setText(d.payment.upiName != null ? d.payment.upiName : "");
            if (d.payment.qrUrl != null && !d.payment.qrUrl.isEmpty()) {
                ivQr.setVisibility(View.VISIBLE);
                Glide.with(this).load(d.payment.qrUrl).into(ivQr);
            } else {
                ivQr.setVisibility(View.GONE);
            }
            // A phone only gives "Support  •  phone"; with neither phone nor email the text is
            // just "Support".
            StringBuilder support = new StringBuilder("Support");
            if (d.payment.supportPhone != null && !d.payment.supportPhone.isEmpty())
                support.append("  •  ").append(d.payment.supportPhone);
            if (d.payment.supportEmail != null && !d.payment.supportEmail.isEmpty())
                support.append("  •  ").append(d.payment.supportEmail);
            tvSupport.setText(support.toString());
        }

        // The list is replaced rather than merged, so plans the server drops vanish on the next
        // refresh.
        plans.clear();
        if (d.plans != null) plans.addAll(d.plans);
        renderPlans();

        // A pending payment hides the form, so no second payment can be entered while one awaits
        // verification.
        if (d.pending != null) {
            cardPending.setVisibility(View.VISIBLE);
            tvPendingMsg.setText("Reference " + d.pending.reference
                    + "  •  ₹" + formatMoney(d.pending.amount)
                    + "\nSubmitted " + safe(d.pending.createdAt)
                    + ". The Northwind admin will verify and activate soon.");
            cardForm.setVisibility(View.GONE);
        } else {
            cardPending.setVisibility(View.GONE);
            cardForm.setVisibility(View.VISIBLE);
        }

        if (d.lastRejected != null) {
            cardRejected.setVisibility(View.VISIBLE);
            tvRejectedMsg.setText("₹" + formatMoney(d.lastRejected.amount)
                    + " on " + safe(d.lastRejected.createdAt)
                    + (d.lastRejected.adminRemark != null && !d.lastRejected.adminRemark.isEmpty()
                    ? "\nReason: " + d.lastRejected.adminRemark : "")
                    + "\nPlease submit a valid payment.");
        } else {
            cardRejected.setVisibility(View.GONE);
        }

        // This must come after the form was made visible above. Showing the offline card hides the
        // form again when the state is not active and payment is disabled.
        if (!d.isActiveOrDemo() && !d.paymentEnabled())
            showOffline(true, "Online payment is temporarily unavailable. Please contact support to activate your subscription.");
    }

    // ---------- active plan details (non-lock mode) ----------

    private void showDetails(SubscriptionData d) {
        // Called only from bind for an active or demo state outside lock mode. Only the exact
        // lowercase "demo" selects the demo labels and dates.
        cardDetails.setVisibility(View.VISIBLE);
        boolean isDemo = "demo".equals(d.state);

        // A null plan name shows "Plan: Free Demo" in demo and "Plan: -" otherwise.
        String planName = d.planName != null ? d.planName : (isDemo ? "Free Demo" : "-");
        tvDetailPlan.setText("Plan: " + planName);

        if (isDemo) {
            tvDetailAmount.setText("Amount: Free");
        } else if (d.planPrice != null) {
            tvDetailAmount.setText("Paid amount: ₹" + formatMoney(d.planPrice));
        } else {
            tvDetailAmount.setText("Paid amount: -");
        }

        tvDetailActivation.setText((isDemo ? "Demo start: " : "Activated: ")
                + safe(isDemo ? d.demoStart : d.subscriptionStart));
        tvDetailExpiry.setText((isDemo ? "Demo expiry: " : "Expires: ")
                + safe(isDemo ? d.demoEnd : d.subscriptionEnd));

        // daysLeft 3 with hoursLeft 80 gives "Remaining: 3 day(s) 8 hour(s)", since 80 % 24 is 8.
        // A hoursLeft of 0 or less drops the hour part.
        int hours = d.hoursLeft;
        tvDetailRemaining.setText("Remaining: " + d.daysLeft + " day(s) "
                + (hours > 0 ? (hours % 24) + " hour(s)" : ""));
    }

    // ---------- plans (one card per subscription plan) ----------

    private void renderPlans() {
        // Views, card list and selection are cleared together so planCards stays aligned with
        // plans.
        planContainer.removeAllViews();
        planCards.clear();
        selectedPlanIndex = -1;
        hidePlansStatus();

        if (plans.isEmpty()) {
            showPlansStatus("No plans are available right now. Please contact Northwind support.", false);
            // With no plans the selection stays -1, so this disables the submit button.
            updateSubmitEnabled();
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < plans.size(); i++) {
            // Copied into a final local so each click listener captures its own index.
            final int idx = i;
            SubscriptionData.PlanItem p = plans.get(i);
            MaterialCardView card = (MaterialCardView) inflater.inflate(R.layout.item_plan_card,
                    planContainer, false);

            TextView tvPlanName = card.findViewById(R.id.tvPlanName);
            TextView tvPlanPrice = card.findViewById(R.id.tvPlanPrice);
            TextView tvPlanValidity = card.findViewById(R.id.tvPlanValidity);
            TextView tvPlanFeatures = card.findViewById(R.id.tvPlanFeatures);
            ImageView ivCheck = card.findViewById(R.id.ivPlanCheck);

            tvPlanName.setText(p.name != null ? p.name : "Plan");
            tvPlanPrice.setText("₹" + formatMoney(p.price));
            tvPlanValidity.setText(validityLabel(p));
            if (p.description != null && !p.description.trim().isEmpty()) {
                tvPlanFeatures.setText(p.description.trim());
                tvPlanFeatures.setVisibility(View.VISIBLE);
            } else {
                tvPlanFeatures.setVisibility(View.GONE);
            }

            // The check icon is stored on the card, keyed by the ivPlanCheck id, so selectPlan can
            // toggle it without searching the card's views again.
            card.setTag(R.id.ivPlanCheck, ivCheck);
            card.setOnClickListener(v -> selectPlan(idx));
            planContainer.addView(card);
            planCards.add(card);
        }

        // Selecting index 0 also styles every card and enables submit. This line is reached only
        // when plans is non-empty.
        selectPlan(0); // default-select the first plan
    }

    /**
     * Shows months or years only when the unit says so and the day count divides evenly. 90 days
     * with "Months" gives "3 months", 100 days with "months" falls through to "100 days", and 365
     * with "years" gives "1 year".
     */
    private String validityLabel(SubscriptionData.PlanItem p) {
        int d = p.validityDays;
        String unit = p.validityUnit != null ? p.validityUnit.toLowerCase(Locale.ROOT) : "";
        if ("months".equals(unit) && d % 30 == 0) {
            int m = d / 30;
            return m + " month" + (m > 1 ? "s" : "");
        }
        if ("years".equals(unit) && d % 365 == 0) {
            int y = d / 365;
            return y + " year" + (y > 1 ? "s" : "");
        }
        return d + " day" + (d > 1 ? "s" : "");
    }

    private void selectPlan(int index) {
        // Indexes outside the list are ignored, and the previous selection and styling stay.
        if (index < 0 || index >= plans.size()) return;
        selectedPlanIndex = index;

        int primary = ContextCompat.getColor(this, R.color.primary);
        int border = 0xFFD5DBE8;
        // Every card is restyled, not only the old and new choices, so no earlier highlight can
        // remain.
        for (int i = 0; i < planCards.size(); i++) {
            MaterialCardView card = planCards.get(i);
            boolean sel = (i == index);
            card.setStrokeColor(sel ? primary : border);
            card.setStrokeWidth(sel ? 3 : 1);
            card.setCardBackgroundColor(sel ? 0xFFEEF3FF : 0xFFFFFFFF);
            Object tag = card.getTag(R.id.ivPlanCheck);
            if (tag instanceof ImageView) {
                ((ImageView) tag).setVisibility(sel ? View.VISIBLE : View.INVISIBLE);
            }
        }
        updateSubmitEnabled();
    }

    /**
     * loading true shows the spinner and hides the text, ignoring message. loading false hides the
     * spinner and shows message.
     */
    private void showPlansStatus(String message, boolean loading) {
        if (loading) {
            planLoading.setVisibility(View.VISIBLE);
            tvPlansStatus.setVisibility(View.GONE);
        } else {
            planLoading.setVisibility(View.GONE);
            tvPlansStatus.setText(message);
            tvPlansStatus.setVisibility(View.VISIBLE);
        }
    }

    private void hidePlansStatus() {
        planLoading.setVisibility(View.GONE);
        tvPlansStatus.setVisibility(View.GONE);
    }

    private void updateSubmitEnabled() {
        // Submit is enabled only while the selection points inside plans.
        boolean hasPlan = selectedPlanIndex >= 0 && selectedPlanIndex < plans.size();
        btnSubmit.setEnabled(hasPlan);
    }

    // ---------- navigation ----------

    private void openKiosk() {
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing dashboard instance.
        // finish() then removes this screen, so Back does not return to it.
        startActivity(new Intent(this, MachineDashboardActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * Any state other than the three named ones, "expired" included, gets the red default.
     */
    private int stateColor(String state) {
        switch (state) {
            case "active":
                return 0xFF1B5E20;
            case "demo":
                return 0xFF8D6E00;
            case "suspended":
                return 0xFF4A148C;
            default:
                return 0xFFB71C1C;
        }
    }

    // ---------- screenshot attach (downscale to JPEG base64) ----------

    private void onImagePicked(Uri uri) {
        try {
            InputStream is = getContentResolver().openInputStream(uri);
            Bitmap bmp = BitmapFactory.decodeStream(is);
            if (is != null) is.close();
            // decodeStream returns null when the data cannot be decoded as an image.
            if (bmp == null) {
                Toast.makeText(this, "Could not read image", Toast.LENGTH_SHORT).show();
                return;
            }
            // Scales so the longer side is at most 1080 px, keeping the aspect ratio. A 4000x3000
            // image gives s = 0.27 and becomes 1080x810.
            int max = Math.max(bmp.getWidth(), bmp.getHeight());
            if (max > 1080) {
                float s = 1080f / max;
                bmp = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * s),
                        Math.round(bmp.getHeight() * s), true);
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The 4 MB limit below applies to this quality-80 JPEG output, not to the size of the
            // picked file.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            byte[] bytes = bos.toByteArray();
            if (bytes.length > 4 * 1024 * 1024) { // reject JPEGs over 4 MB
                Toast.makeText(this, "Image too large. Choose a smaller screenshot.", Toast.LENGTH_LONG).show();
                return;
            }
            // NO_WRAP keeps the Base64 text free of line breaks.
            screenshotBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            ivScreenshot.setVisibility(View.VISIBLE);
            Glide.with(this).load(bmp).into(ivScreenshot);
        } catch (Exception e) {
            // Any exception from the resolver or decoding becomes a toast instead of a crash, and
            // the earlier screenshot, if any, is kept.
            Toast.makeText(this, "Could not read image: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // ---------- payment submission ----------

    private void submitPayment() {
        // Checks run in this order: data loaded, plan selected, transaction number entered,
        // screenshot attached. The first failing check stops the submission.
        if (current == null || plans.isEmpty()) {
            Toast.makeText(this, "Plans not loaded yet. Please retry.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedPlanIndex < 0 || selectedPlanIndex >= plans.size()) {
            Toast.makeText(this, "Please select a plan", Toast.LENGTH_SHORT).show();
            return;
        }

        final int planId = plans.get(selectedPlanIndex).id;
        String txnId = etTxn.getText().toString().trim();
        if (txnId.isEmpty()) {
            etTxn.setError("Transaction / UTR number is required");
            etTxn.requestFocus();
            return;
        }
        if (screenshotBase64 == null) {
            Toast.makeText(this, "Please attach the payment screenshot", Toast.LENGTH_LONG).show();
            return;
        }
        // Today's date on the device. Locale.US keeps ASCII digits whatever the device locale is.
        String payDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The bank reference and the note are optional and are sent as empty strings when left
        // blank.
        String bankRef = etRef.getText().toString().trim();
        String note = etNote.getText().toString().trim();

        // Disables submit while the request runs, so a second tap cannot send the payment twice.
        setSubmitting(true);
        api.submitPayment(planId, txnId, bankRef, payDate, note, screenshotBase64)
                .enqueue(new Callback<ApiResponse<SubmitPaymentData>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<SubmitPaymentData>> call,
                                           Response<ApiResponse<SubmitPaymentData>> response) {
                        // Re-enables the button for both outcomes; on success the form is hidden
                        // just below.
                        setSubmitting(false);
                        if (!response.isSuccessful() || response.body() == null || !response.body().isStatus()) {
                            String msg = parseError(response, "Submission failed");
                            Toast.makeText(SubscriptionLockActivity.this, msg, Toast.LENGTH_LONG).show();
                            return;
                        }
                        submitted = true;
                        SubmitPaymentData data = response.body().getData();
                        // Missing data leaves an empty reference and amount in the message.
                        String ref = data != null ? data.reference : "";
                        cardPending.setVisibility(View.VISIBLE);
                        tvPendingMsg.setText("Reference " + ref + "  •  ₹"
                                + (data != null ? formatMoney(data.amount) : "")
                                + "\nPayment submitted. Verification pending.");
                        cardForm.setVisibility(View.GONE);
                        Toast.makeText(SubscriptionLockActivity.this, "Payment submitted for verification", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<SubmitPaymentData>> call, Throwable t) {
                        setSubmitting(false);
                        Toast.makeText(SubscriptionLockActivity.this, "Network error. Please try again.", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void setSubmitting(boolean on) {
        progressSubmit.setVisibility(on ? View.VISIBLE : View.GONE);
        btnSubmit.setEnabled(!on);
        btnSubmit.setText(on ? "Submitting..." : "Submit Payment");
    }

    /**
     * Parses the error body as JSON and returns its non-empty "message". A read or parse failure,
     * or a 2xx reply with a false status flag (which has no error body), returns the fallback
     * instead.
     */
    private String parseError(Response<?> response, String fallback) {
        try {
            if (response.errorBody() != null) {
                String raw = response.errorBody().string();
                JSONObject o = new JSONObject(raw);
                String m = o.optString("message", "");
                if (!m.isEmpty()) return m;
            }
        } catch (Exception ignored) {
        }
        return fallback;
    }

    private void showOffline(boolean show) {
        showOffline(show, null);
    }

    private void showOffline(boolean show, String message) {
        // Only showing the card hides the form. Hiding the card does not bring the form back; bind
        // does that.
        cardOffline.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            cardForm.setVisibility(View.GONE);
            hidePlansStatus(); // offline card supersedes the "not loaded" hint
            // A null message keeps the previous text.
            if (message != null) tvOfflineMsg.setText(message);
        }
    }

    private String formatMoney(double v) {
        // No decimals, grouped by the device locale: 12500.0 gives "12,500" in an English locale,
        // and any fraction is rounded away.
        return String.format(Locale.getDefault(), "%,.0f", v);
    }

    private String safe(String v) {
        // Turns null into an empty string so the concatenated messages never print "null".
        return v == null ? "" : v;
    }
}
