/*
 * Confirmation screen after a punch, driven entirely by intent extras: name, id, punch type and
 * time, status, and the late, geofence and duplicate flags. onCreate fills the views, speaks a
 * message through VoiceHelper and schedules the screen to finish after four seconds. onDestroy
 * shuts the voice helper down. Missing extras fall back to defaults such as "Unknown", "--" and
 * PRESENT.
 */
package com.renletro.smartfaceattendancesalary.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.utils.VoiceHelper;

public class AttendanceSuccessActivity extends AppCompatActivity {

    /**
     * In milliseconds, as postDelayed expects.
     */
    private static final long AUTO_RETURN_DELAY = 4000;

    private TextView tvEmpName, tvPunchType, tvPunchTime, tvGpsStatus, tvStatus, tvMessage;
    private ImageView ivStatusIcon;
    private VoiceHelper voiceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_success);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        tvEmpName = findViewById(R.id.tvEmpName);
        tvPunchType = findViewById(R.id.tvPunchType);
        tvPunchTime = findViewById(R.id.tvPunchTime);
        tvGpsStatus = findViewById(R.id.tvGpsStatus);
        tvStatus = findViewById(R.id.tvStatus);
        tvMessage = findViewById(R.id.tvMessage);
        ivStatusIcon = findViewById(R.id.ivStatusIcon);

        voiceHelper = new VoiceHelper(this);

        String empName = getIntent().getStringExtra("employee_name");
        String empId = getIntent().getStringExtra("employee_id");
        String punchType = getIntent().getStringExtra("punch_type");
        String punchTime = getIntent().getStringExtra("punch_time");
        String attendanceStatus = getIntent().getStringExtra("attendance_status");
        boolean isLate = getIntent().getBooleanExtra("is_late", false);
        // Defaults to true, so a caller that omits this extra sees "Verified".
        boolean geofenceOk = getIntent().getBooleanExtra("geofence_ok", true);
        boolean isDuplicate = getIntent().getBooleanExtra("is_duplicate", false);

        if (empName == null || empName.isEmpty()) empName = "Unknown";
        if (empId == null || empId.isEmpty()) empId = "";

        // An id of "E12" shows as the name followed by " (E12)". An empty id shows the name alone.
        tvEmpName.setText(empName + (empId.isEmpty() ? "" : " (" + empId + ")"));

        // Both branches use the ic_success icon. Only the tint, the message and the spoken text
        // differ.
        if (isDuplicate) {
            tvMessage.setText("Already Processed");
            tvMessage.setTextColor(getResources().getColor(R.color.warning));
            ivStatusIcon.setImageResource(R.drawable.ic_success);
            ivStatusIcon.setColorFilter(getResources().getColor(R.color.warning));

            speakDuplicate(empName);
        } else {
            tvMessage.setText("Attendance Marked Successfully");
            tvMessage.setTextColor(getResources().getColor(R.color.success));
            ivStatusIcon.setImageResource(R.drawable.ic_success);
            ivStatusIcon.setColorFilter(getResources().getColor(R.color.success));

            speakSuccess(empName, punchType);
        }

        tvPunchType.setText(getPunchLabel(punchType));

        // A value with a date, a space and "09:15:00" shows only "09:15:00", taken as the piece
        // after the first space.
        if (punchTime == null) punchTime = "--";
        // Show only time portion if full datetime is passed
        String displayTime = punchTime.contains(" ") ? punchTime.split(" ")[1] : punchTime;
        tvPunchTime.setText(displayTime);

        tvGpsStatus.setText(geofenceOk ? "Verified" : "Outside Range");
        tvGpsStatus.setTextColor(getResources().getColor(geofenceOk ? R.color.success : R.color.warning));

        String statusText = attendanceStatus != null ? attendanceStatus.toUpperCase() : "";
        // Precedence: the is_late flag overrides any status. An empty status becomes COMPLETED for
        // duplicates and PRESENT otherwise.
        if (isLate) statusText = "LATE";
        if (statusText.isEmpty()) {
            statusText = isDuplicate ? "COMPLETED" : "PRESENT";
        }
        tvStatus.setText(statusText);

        // Any status other than these three, for example "HALF DAY", gets the present color.
        switch (statusText) {
            case "PRESENT":
                tvStatus.setTextColor(getResources().getColor(R.color.present_color));
                break;
            case "LATE":
                tvStatus.setTextColor(getResources().getColor(R.color.late_color));
                break;
            case "COMPLETED":
                tvStatus.setTextColor(getResources().getColor(R.color.warning));
                break;
            default:
                tvStatus.setTextColor(getResources().getColor(R.color.present_color));
                break;
        }

        // Runs on the main looper after four seconds. The check skips finish if the user already
        // left through the toolbar.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!isFinishing() && !isDestroyed()) {
                finish();
            }
        }, AUTO_RETURN_DELAY);
    }

    /**
     * A null type gives "IN", not "CHECK IN". Unknown values are upper-cased, so "break" gives
     * "BREAK".
     */
    private String getPunchLabel(String punchType) {
        if (punchType == null) return "IN";
        switch (punchType) {
            case "in":
                return "CHECK IN";
            case "out":
                return "CHECK OUT";
            case "completed":
                return "COMPLETED";
            case "lunch_in":
                return "LUNCH IN";
            case "lunch_out":
                return "LUNCH OUT";
            default:
                return punchType.toUpperCase();
        }
    }

    /**
     * A punch type of "completed" speaks the already-marked message even when is_duplicate is
     * false.
     */
    private void speakSuccess(String empName, String punchType) {
        String punchLabel = getPunchLabel(punchType);
        if ("COMPLETED".equals(punchLabel)) {
            voiceHelper.speak("Attendance is already marked. Please do not repeat.");
        } else {
            String message = "Thank you " + empName + ". " + punchLabel + " recorded successfully.";
            voiceHelper.speak(message);
        }
    }

    private void speakDuplicate(String empName) {
        voiceHelper.speak("Attendance is already marked. Please do not repeat.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the voice helper whenever the screen is destroyed, including after the timed
        // finish.
        if (voiceHelper != null) voiceHelper.shutdown();
    }
}
