/*
 * Decides which screen follows the splash, while keeping the splash visible for at least
 * MIN_SPLASH_MS. loadAppConfig stores the server config in SessionManager. If the config cannot be
 * used, proceedFromCache applies the same maintenance and terms checks to the cached values. Both
 * paths end in continueToApp. For a logged-in admin, continueToApp checks the subscription before
 * choosing between the dashboard and the lock screen. Every route goes through routeTo, which
 * waits for remaining() and then replaces the splash with the target screen.
 */
package com.renletro.smartfaceattendancesalary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.api.ApiClient;
import com.renletro.smartfaceattendancesalary.models.ApiResponse;
import com.renletro.smartfaceattendancesalary.models.AppConfigData;
import com.renletro.smartfaceattendancesalary.models.SubscriptionData;
import com.renletro.smartfaceattendancesalary.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash / first screen.
 *
 * Order:
 * 1) Fetches the public app config (terms, privacy, refund note, demo days,
 *    terms version, support phone, app_enabled, payment_enabled) and stores it
 *    in SessionManager.
 * 2) If the app is disabled -> MaintenanceActivity.
 * 3) If terms aren't accepted yet -> TermsActivity.
 * 4) Otherwise proceeds to AdminLoginActivity, or to Dashboard/Lock if an
 *    admin is already logged in.
 *
 * If the config request fails, falls back to the cached values in
 * SessionManager.
 */
public class SplashActivity extends AppCompatActivity {

    // Minimum time the splash stays visible.
    private static final long MIN_SPLASH_MS = 1200L;

    private SessionManager session;
    private long startedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The singleton is given a Context before any other session call, because every later
        // check reads from it.
        session = SessionManager.getInstance();
        session.init(this);
        // The start time is taken before the config request, so network time counts toward the
        // minimum splash time instead of adding to it.
        startedAt = System.currentTimeMillis();

        loadAppConfig();
    }

    private void loadAppConfig() {
        ApiClient.getApiService().getAppConfig().enqueue(new Callback<ApiResponse<AppConfigData>>() {
            @Override
            public void onResponse(Call<ApiResponse<AppConfigData>> call,
                                   Response<ApiResponse<AppConfigData>> response) {
                if (response.isSuccessful() && response.body() != null
                        && response.body().isStatus() && response.body().getData() != null) {
                    AppConfigData cfg = response.body().getData();
                    // The config is saved before routing, so a later launch that cannot reach the
                    // server still has values for proceedFromCache.
                    session.saveAppConfig(
                            cfg.terms, cfg.privacy, cfg.refundNote, cfg.demoDays,
                            cfg.termsVersion, cfg.supportPhone, cfg.appEnabled(), cfg.paymentEnabled());

                    // Maintenance is checked before terms, so a disabled app never asks for terms
                    // acceptance.
                    if (!cfg.appEnabled()) {
                        routeTo(MaintenanceActivity.class, remaining());
                        return;
                    }
                    if (!session.termsAccepted()) {
                        routeTo(TermsActivity.class, remaining());
                        return;
                    }
                    continueToApp();
                } else {
                    // Unusable config response — fall back to whatever is cached.
                    proceedFromCache();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<AppConfigData>> call, Throwable t) {
                proceedFromCache();
            }
        });
    }

    private void proceedFromCache() {
        // These checks mirror the online path in the same order, using whatever the last
        // successful config saved.
        if (!session.isCachedAppEnabled()) {
            routeTo(MaintenanceActivity.class, remaining());
            return;
        }
        if (!session.termsAccepted()) {
            routeTo(TermsActivity.class, remaining());
            return;
        }
        continueToApp();
    }

    private void continueToApp() {
        // The subscription is checked only for a logged-in admin; everyone else goes straight to
        // the login screen.
        if (session.isLoggedIn() && session.isAdmin()) {
            ApiClient.getApiService().getSubscriptionStatus().enqueue(new Callback<ApiResponse<SubscriptionData>>() {
                @Override
                public void onResponse(Call<ApiResponse<SubscriptionData>> call,
                                       Response<ApiResponse<SubscriptionData>> response) {
                    if (response.code() == 401) {
                        // Unauthorized: close the splash without clearing the session.
                        finish();
                        return;
                    }
                    if (response.isSuccessful() && response.body() != null
                            && response.body().isStatus() && response.body().getData() != null) {
                        SubscriptionData data = response.body().getData();
                        // An active or demo subscription opens the dashboard; anything else opens
                        // the lock screen.
                        Class<?> target = data.isActiveOrDemo()
                                ? MachineDashboardActivity.class : SubscriptionLockActivity.class;
                        routeTo(target, remaining());
                    } else if (response.code() == 403) {
                        routeTo(SubscriptionLockActivity.class, remaining());
                    } else {
                        routeTo(MachineDashboardActivity.class, remaining());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<SubscriptionData>> call, Throwable t) {
                    // Network error — default to the dashboard.
                    routeTo(MachineDashboardActivity.class, remaining());
                }
            });
        } else {
            routeTo(AdminLoginActivity.class, remaining());
        }
    }

    /** Delay still needed so the splash is shown for at least MIN_SPLASH_MS. */
    private long remaining() {
        // If the routing decision comes 300 ms after start, this returns 900. If it comes after
        // 1500 ms, the result is −300, which is clamped to 0, so the route runs immediately.
        long elapsed = System.currentTimeMillis() - startedAt;
        return Math.max(0, MIN_SPLASH_MS - elapsed);
    }

    private void routeTo(Class<?> activity, long delayMs) {
        // Retrofit on Android delivers callbacks on the main thread, so this no-argument Handler
        // posts back to the main looper. Calling finish() after startActivity removes the splash
        // from the back stack.
        new Handler().postDelayed(() -> {
            startActivity(new Intent(this, activity));
            finish();
        }, delayMs);
    }
}
