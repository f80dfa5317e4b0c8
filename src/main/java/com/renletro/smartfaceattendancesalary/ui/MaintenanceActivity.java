/*
 * Shows a maintenance screen with an optional message passed in the launching intent and a support
 * phone number taken from the session cache. The retry button relaunches the splash screen and
 * closes this one.
 */
package com.renletro.smartfaceattendancesalary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.utils.SessionManager;

public class MaintenanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);

        // init(this) runs before the cached phone number is read.
        SessionManager session = SessionManager.getInstance();
        session.init(this);

        TextView tvMessage = findViewById(R.id.tvMaintenanceMsg);
        TextView tvSupport = findViewById(R.id.tvMaintenanceSupport);
        MaterialButton btnRetry = findViewById(R.id.btnMaintenanceRetry);

        String msg = null;
        if (getIntent() != null) {
            msg = getIntent().getStringExtra("message");
        }
        // A missing or empty message keeps the layout's default text.
        if (msg != null && !msg.isEmpty()) {
            tvMessage.setText(msg);
        }

        StringBuilder support = new StringBuilder();
        String supportPhone = session.getCachedSupportPhone();
        if (supportPhone != null && !supportPhone.isEmpty()) {
            support.append("Support: ").append(supportPhone);
        }
        // Without a cached phone number, the support line is set to empty text.
        tvSupport.setText(support.toString());

        btnRetry.setOnClickListener(v -> {
            Intent i = new Intent(this, SplashActivity.class);
            // CLEAR_TOP with NEW_TASK, followed by finish(), means Back does not return here.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        });
    }
}
