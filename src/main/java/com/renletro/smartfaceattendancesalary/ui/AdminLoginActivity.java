/*
 * Signs an administrator in to the server with a company code, admin ID and password, then opens
 * the machine dashboard. onCreate wires the views, initializes the session store and API client,
 * and pre-fills the saved company code. onResume rebuilds the API service each time the screen
 * comes back. attemptLogin checks the three fields in order, locks the button while the request
 * runs, and accepts only a reply whose employee has the role "admin". It then saves the token, the
 * employee and the company code to the session. Every failure path writes its message into
 * tvError, taken from the reply body, a JSON error body, the HTTP code or a fixed text.
 */
package com.renletro.smartfaceattendancesalary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.api.ApiClient;
import com.renletro.smartfaceattendancesalary.api.ApiService;
import com.renletro.smartfaceattendancesalary.models.ApiResponse;
import com.renletro.smartfaceattendancesalary.models.Employee;
import com.renletro.smartfaceattendancesalary.models.LoginData;
import com.renletro.smartfaceattendancesalary.utils.SessionManager;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminLoginActivity extends AppCompatActivity {

    /**
     * Intent extra key. When a caller sets it to true, onCreate shows the session-expired notice
     * before any login is tried.
     */
    public static final String EXTRA_SESSION_EXPIRED = "session_expired";

    private TextInputEditText etCompanyCode, etUsername, etPassword;
    private MaterialButton btnAdminLogin;
    private ProgressBar progressBar;
    private TextView tvError;
    private ApiService api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_login);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        etUsername     = findViewById(R.id.etUsername);
        etPassword     = findViewById(R.id.etPassword);
        etCompanyCode  = findViewById(R.id.etCompanyCode);
        btnAdminLogin  = findViewById(R.id.btnAdminLogin);
        progressBar    = findViewById(R.id.progressBar);
        tvError        = findViewById(R.id.tvError);

        // The session store is initialized here because getCompanyCode below reads it and the
        // login callback later writes to it.
        SessionManager.getInstance().init(this);
        ApiClient.init(this);
        api = ApiClient.getApiService();

        // Pre-fill company code so admin doesn't have to retype it
        String savedCode = SessionManager.getInstance().getCompanyCode();
        etCompanyCode.setText(savedCode);

        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_SESSION_EXPIRED, false)) {
            tvError.setText("Session expired. Please login again.");
            tvError.setVisibility(View.VISIBLE);
        }

        btnAdminLogin.setOnClickListener(v -> attemptLogin());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-running init and re-fetching the service on every resume means attemptLogin uses the
        // service from the latest init, not only the one built in onCreate.
        ApiClient.init(this);
        api = ApiClient.getApiService();
    }

    private void attemptLogin() {
        String username    = etUsername.getText().toString().trim();
        String password    = etPassword.getText().toString().trim();
        // Only the company code is null-guarded and upper-cased, so "abc1" is sent and saved as
        // "ABC1". A null getText gives an empty string, which fails the check below.
        String companyCode = etCompanyCode.getText() == null ? ""
                : etCompanyCode.getText().toString().trim().toUpperCase();

        // Checks run in order: company code, then username, then password. Only the first empty
        // field gets the error and focus, and no request is sent.
        if (companyCode.isEmpty()) {
            etCompanyCode.setError("Company Code is required");
            etCompanyCode.requestFocus();
            return;
        }
        if (username.isEmpty()) {
            etUsername.setError("Admin ID is required");
            etUsername.requestFocus();
            return;
        }
        if (password.isEmpty()) {
            etPassword.setError("Password is required");
            etPassword.requestFocus();
            return;
        }

        // Clears the old error, shows progress and disables the button, so further taps do nothing
        // while this login is outstanding.
        tvError.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        btnAdminLogin.setEnabled(false);

        api.adminLogin(username, password, companyCode).enqueue(new Callback<ApiResponse<LoginData>>() {
            @Override
            public void onResponse(Call<ApiResponse<LoginData>> call,
                                   Response<ApiResponse<LoginData>> response) {
                // Both callbacks hide the progress and re-enable the button before anything else,
                // so the form is usable again whatever branch follows.
                progressBar.setVisibility(View.GONE);
                btnAdminLogin.setEnabled(true);
                try {
                    if (response.isSuccessful() && response.body() != null
                            && response.body().isStatus()) {
                        LoginData data = response.body().getData();
                        if (data != null && data.getToken() != null) {
                            Employee emp = data.getEmployee();
                            // A token alone is not enough. The employee must be present and its
                            // role must equal "admin" exactly, case-sensitive. Otherwise the
                            // screen shows access denied and nothing is saved.
                            if (emp != null && "admin".equals(emp.getRole())) {
                                ApiClient.reset();
                                // The saveServerConfig call that follows passes back the stored
                                // server URL and device name unchanged, so only the company code
                                // in that config changes.
                                SessionManager.getInstance().saveLoginData(data.getToken(), emp);
                                // Save companyCode so future logins pre-fill it
                                SessionManager.getInstance().saveServerConfig(
                                        SessionManager.getInstance().getServerUrl(),
                                        SessionManager.getInstance().getDeviceName(),
                                        companyCode
                                );
                                Intent intent = new Intent(AdminLoginActivity.this, MachineDashboardActivity.class);
                                // With CLEAR_TOP plus SINGLE_TOP, an existing dashboard in the
                                // task gets this intent and the screens above it are cleared,
                                // instead of a second dashboard being created. finish then removes
                                // this login screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                tvError.setText("Access denied. Admin only.");
                                tvError.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvError.setText("Login failed. No token received.");
                            tvError.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Message precedence: first the body's message, which covers a 2xx reply
                        // whose status is false. Next, a "message" key in a JSON error body.
                        // Otherwise "Invalid credentials" is kept. A read or parse failure on a
                        // 500 reply shows "Server error (HTTP 500)".
                        String errorMsg = "Invalid credentials";
                        if (response.body() != null) {
                            errorMsg = response.body().getMessage();
                        } else if (response.errorBody() != null) {
                            try {
                                // An OkHttp response body can be read only once, so the raw text
                                // is kept in a local and parsed from there.
                                String raw = response.errorBody().string();
                                // Only try to parse as JSON if it looks like JSON ({ ... })
                                if (raw.trim().startsWith("{")) {
                                    JSONObject json = new JSONObject(raw);
                                    if (json.has("message")) errorMsg = json.getString("message");
                                }
                                // Non-JSON body -> keep the generic "Invalid credentials" message
                            } catch (Exception e) {
                                // Could not read or parse errorBody -> report the HTTP code
                                errorMsg = "Server error (HTTP " + response.code() + ")";
                            }
                        }
                        tvError.setText(errorMsg);
                        tvError.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any exception raised while handling the reply ends here with a generic
                    // message instead of leaving the callback.
                    tvError.setText("Login failed. Please try again.");
                    tvError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<LoginData>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                btnAdminLogin.setEnabled(true);
                // Reached when no HTTP reply arrives, for example on a network error. Non-2xx
                // replies are handled in onResponse instead.
                tvError.setText("Server is unavailable. Please check your internet connection.");
                tvError.setVisibility(View.VISIBLE);
            }
        });
    }
}
