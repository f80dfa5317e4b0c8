/*
 * Holds one lazily built Retrofit ApiService for the whole process, aimed at the server URL saved
 * in the sfa_config preferences or else the build default. init must run first, so static code can
 * reach the preferences and start the login screen; until then getEffectiveBaseUrl returns
 * BuildConfig.SERVER_URL. reset makes the next getApiService build a new service, which is how a
 * changed server URL takes effect. Every request passes through authorize, which adds the bearer
 * token from SessionManager and, on a 401 for that token, logs out and restarts the task at
 * AdminLoginActivity.
 */
package com.renletro.smartfaceattendancesalary.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renletro.smartfaceattendancesalary.BuildConfig;
import com.renletro.smartfaceattendancesalary.ui.AdminLoginActivity;
import com.renletro.smartfaceattendancesalary.utils.SessionManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit ApiService on the effective base URL. Every request carries the session
 * token while there is one, and a 401 on such a request ends the session.
 */
public class ApiClient {

    private static final String PREF_CONFIG = "sfa_config";
    private static final String KEY_SERVER_URL = "server_url";

    /**
     * Application context only, so this static field never holds an activity; null until init
     * runs.
     */
    private static Context appContext;
    /**
     * Cached after the first build; both accessors are synchronized, so two threads can't build
     * two services or race a reset.
     */
    private static ApiService apiService;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(ApiClient::authorize)
                    .build();
            // The base URL is read only here, so a URL saved later applies only after reset.
            // Retrofit rejects a base URL that doesn't end in "/".
            apiService = new Retrofit.Builder()
                    .baseUrl(getEffectiveBaseUrl())
                    .client(client)
                    // Callbacks run on the main thread, as the activities expect.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /** Drops the built service, so the next getApiService builds it again. */
    public static synchronized void reset() {
        apiService = null;
    }

    /** The server URL saved by SessionManager.saveServerConfig, else BuildConfig.SERVER_URL. */
    public static String getEffectiveBaseUrl() {
        if (appContext != null) {
            String saved = appContext.getSharedPreferences(PREF_CONFIG, Context.MODE_PRIVATE)
                    .getString(KEY_SERVER_URL, null);
            // A blank value counts as unset, so "  " falls through to the build default, as
            // ApiClientTest checks.
            if (saved != null && !saved.trim().isEmpty()) return saved.trim();
        }
        return BuildConfig.SERVER_URL;
    }

    private static Response authorize(Interceptor.Chain chain) throws IOException {
        SessionManager session = SessionManager.getInstance();
        String token = session.getToken();
        Request request = chain.request();
        // With no token, for example during sign-in, the request is sent as is, and the 401 check
        // below never fires.
        if (token != null) {
            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
        }
        Response response = chain.proceed(request);
        // Only the first 401 for this token ends the session; later ones find it already gone.
        if (response.code() == 401 && token != null && token.equals(session.getToken())) {
            session.logout();
            // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK
            // drops the back stack, so Back can't return to screens of the ended session.
            Intent intent = new Intent(appContext, AdminLoginActivity.class)
                    .putExtra(AdminLoginActivity.EXTRA_SESSION_EXPIRED, true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The interceptor may run off the main thread (on OkHttp's thread, or on the caller's
            // thread for execute), so the start is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> appContext.startActivity(intent));
        }
        return response;
    }
}
