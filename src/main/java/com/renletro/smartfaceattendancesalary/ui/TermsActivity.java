/*
 * Shows the terms-acceptance gate: cached legal text, version and refund note from SessionManager
 * fill the screen first, then fetchConfig asks the server for app config, saves it back to the
 * session and updates the in-memory text and version when the server supplies non-empty values.
 * The read buttons pass the current text to TermsContentActivity, the checkbox enables Continue,
 * and Continue records acceptance of the current version and hands control to SplashActivity. The
 * session and ApiClient are initialised before anything in this screen uses them.
 */
package com.renletro.smartfaceattendancesalary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.api.ApiClient;
import com.renletro.smartfaceattendancesalary.models.ApiResponse;
import com.renletro.smartfaceattendancesalary.models.AppConfigData;
import com.renletro.smartfaceattendancesalary.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TermsActivity extends AppCompatActivity {

    private MaterialButton btnContinue;
    private TextView tvRefund;
    private TextView tvState;

    private String terms = "";
    private String privacy = "";
    private String refund = "";
    /**
     * Fallback version recorded on acceptance when neither the cache nor the server supplies one.
     */
    private String version = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        SessionManager session = SessionManager.getInstance();
        session.init(this);
        ApiClient.init(this);

        tvRefund = findViewById(R.id.tvRefundNote);
        tvState = findViewById(R.id.tvTermsLoadState);
        btnContinue = findViewById(R.id.btnAgreeContinue);
        MaterialButton btnReadTerms = findViewById(R.id.btnReadTerms);
        MaterialButton btnReadPrivacy = findViewById(R.id.btnReadPrivacy);
        MaterialButton btnExit = findViewById(R.id.btnExitTerms);
        MaterialCheckBox cbAgree = findViewById(R.id.cbAgree);

        // Seed from cache so the screen is useful even with no network.
        terms = session.getCachedTerms();
        privacy = session.getCachedPrivacy();
        refund = session.getCachedRefund();
        version = session.getCachedTermsVersion();
        if (version.isEmpty()) version = "1";
        if (refund != null && !refund.isEmpty()) tvRefund.setText(refund);

        // Continue's enabled state follows the checkbox both ways, so unchecking turns it off
        // again.
        cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> btnContinue.setEnabled(isChecked));

        // These lambdas read the terms and privacy fields at click time, so text that fetchConfig
        // delivers after the screen opened is what the reader shows.
        btnReadTerms.setOnClickListener(v -> openReader(getString(R.string.read_terms), terms));
        btnReadPrivacy.setOnClickListener(v -> openReader(getString(R.string.read_privacy), privacy));

        // Declining closes the app.
        btnExit.setOnClickListener(v -> finishAffinity());

        btnContinue.setOnClickListener(v -> {
            // Records whichever version is current at tap time: the cached or default one, or the
            // server's if fetchConfig has already finished.
            session.acceptTerms(version);
            Intent intent = new Intent(TermsActivity.this, SplashActivity.class);
            // Starts SplashActivity with the acceptance already stored; finish removes this screen
            // so Back cannot return to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });

        fetchConfig();
    }

    private void openReader(String title, String body) {
        Intent intent = new Intent(this, TermsContentActivity.class);
        intent.putExtra(TermsContentActivity.EXTRA_TITLE, title);
        intent.putExtra(TermsContentActivity.EXTRA_CONTENT, body);
        startActivity(intent);
    }

    private void fetchConfig() {
        ApiClient.getApiService().getAppConfig().enqueue(new Callback<ApiResponse<AppConfigData>>() {
            @Override
            public void onResponse(Call<ApiResponse<AppConfigData>> call,
                                   Response<ApiResponse<AppConfigData>> response) {
                if (response.isSuccessful() && response.body() != null
                        && response.body().isStatus() && response.body().getData() != null) {
                    AppConfigData data = response.body().getData();
                    // The whole config goes to the session before the checks below, while the
                    // in-memory fields change only for non-empty values, so a blank server field
                    // keeps the cached text on screen.
                    SessionManager.getInstance().saveAppConfig(data.terms, data.privacy,
                            data.refundNote, data.demoDays, data.termsVersion, data.supportPhone,
                            data.appEnabled(), data.paymentEnabled());
                    if (data.terms != null && !data.terms.isEmpty()) terms = data.terms;
                    if (data.privacy != null && !data.privacy.isEmpty()) privacy = data.privacy;
                    if (data.termsVersion != null && !data.termsVersion.isEmpty()) {
                        version = data.termsVersion;
                    }
                    if (data.refundNote != null && !data.refundNote.isEmpty()) {
                        tvRefund.setText(data.refundNote);
                    }
                    // A usable reply hides the load-error label even if an earlier state showed
                    // it.
                    tvState.setVisibility(View.GONE);
                } else {
                    showLoadState();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<AppConfigData>> call, Throwable t) {
                showLoadState();
            }
        });
    }

    /**
     * The error label appears only when no terms text exists at all; with cached terms a failed
     * fetch stays silent and the cached copy is used.
     */
    private void showLoadState() {
        if (terms == null || terms.isEmpty()) {
            tvState.setText(R.string.terms_load_error);
            tvState.setVisibility(View.VISIBLE);
        }
    }
}
