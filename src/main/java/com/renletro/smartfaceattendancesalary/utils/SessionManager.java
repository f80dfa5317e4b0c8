/*
 * Persists the logged-in session and the device configuration in two private SharedPreferences
 * files, behind a process-wide singleton. init must run before any other method, because every
 * read and write goes through the preference objects it creates. Login data lives in the session
 * file and is wiped by logout. Server settings, the device id, cached app config and the accepted
 * terms version live in the config file and survive logout, and employees are stored as Gson JSON
 * that is rebuilt on read.
 */
package com.renletro.smartfaceattendancesalary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.renletro.smartfaceattendancesalary.api.ApiClient;
import com.renletro.smartfaceattendancesalary.models.Employee;

import java.util.UUID;

public class SessionManager {
    
    private static final String PREF_NAME = "sfa_session";
    private static final String PREF_CONFIG = "sfa_config";
    
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EMPLOYEE = "employee";
    private static final String KEY_IS_LOGGED_IN = "is_logged_in";
    private static final String KEY_IS_ADMIN = "is_admin";
    private static final String KEY_SERVER_URL = "server_url";
    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_IS_CONFIGURED = "is_configured";
    private static final String KEY_COMPANY_CODE = "company_code";
    
    private static SessionManager instance;
    private SharedPreferences prefs;
    private SharedPreferences configPrefs;
    /**
     * This shared editor is for the session file only, and each config write opens its own editor.
     */
    private SharedPreferences.Editor editor;
    private Gson gson;
    
    private SessionManager() {}
    
    /**
     * The method is synchronized so that concurrent first calls still create a single instance,
     * which is unusable until init runs.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }
    
    public void init(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        configPrefs = context.getSharedPreferences(PREF_CONFIG, Context.MODE_PRIVATE);
        editor = prefs.edit();
        gson = new Gson();
    }
    
    // Session management
    public void saveLoginData(String token, Employee employee) {
        editor.putString(KEY_TOKEN, token);
        editor.putString(KEY_EMPLOYEE, gson.toJson(employee));
        editor.putBoolean(KEY_IS_LOGGED_IN, true);
        // Admin status is fixed at login from an exact, case-sensitive match of the role with
        // admin. employee must be non-null, since getRole is called on it.
        editor.putBoolean(KEY_IS_ADMIN, "admin".equals(employee.getRole()));
        // apply writes to disk asynchronously, but reads through prefs see the new values at once.
        editor.apply();
    }
    
    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }
    
    public Employee getEmployee() {
        String json = prefs.getString(KEY_EMPLOYEE, null);
        if (json != null) {
            // Each call returns a new object, so changes to it are not stored unless it is passed
            // back to saveLoginData.
            return gson.fromJson(json, Employee.class);
        }
        return null;
    }
    
    public boolean isLoggedIn() {
        // Both the flag and a stored token are required, so a session with a null token counts as
        // logged out.
        return prefs.getBoolean(KEY_IS_LOGGED_IN, false) && getToken() != null;
    }
    
    public boolean isAdmin() {
        return prefs.getBoolean(KEY_IS_ADMIN, false);
    }
    
    public void logout() {
        // This clears only the session file, so configuration, the device id and terms acceptance
        // are kept.
        editor.clear();
        editor.apply();
    }
    
    // Server configuration
    public void saveServerConfig(String serverUrl, String deviceName) {
        // This overload stores an empty company code.
        saveServerConfig(serverUrl, deviceName, null);
    }

    public void saveServerConfig(String serverUrl, String deviceName, String companyCode) {
        SharedPreferences.Editor editor = configPrefs.edit();
        editor.putString(KEY_SERVER_URL, serverUrl);
        editor.putString(KEY_DEVICE_NAME, deviceName);
        // A code of " ab12 " is saved as AB12, and null is saved as an empty string.
        editor.putString(KEY_COMPANY_CODE, companyCode != null ? companyCode.trim().toUpperCase() : "");
        editor.putBoolean(KEY_IS_CONFIGURED, true);
        editor.apply();
    }
    
    // Stored company code, trimmed; empty when none was saved.
    public String getCompanyCode() {
        String code = configPrefs.getString(KEY_COMPANY_CODE, "");
        return code != null ? code.trim() : "";
    }

    public String getServerUrl() {
        // The stored server URL is not used; the effective base URL comes from ApiClient.
        return ApiClient.getEffectiveBaseUrl();
    }
    
    public String getDeviceName() {
        return configPrefs.getString(KEY_DEVICE_NAME, "Attendance Kiosk");
    }
    
    public String getDeviceId() {
        // Created once and then persisted, so later calls return the stored id. Where apps can't
        // read the serial (Android 8 on), a random id tells this install apart.
        String deviceId = configPrefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = "ATT-KIOSK-" + (Build.UNKNOWN.equals(Build.SERIAL)
                    ? UUID.randomUUID().toString() : Build.SERIAL);
            configPrefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
    
    // Cached runtime app config.
    private static final String KEY_CFG_TERMS = "cfg_terms";
    private static final String KEY_CFG_PRIVACY = "cfg_privacy";
    private static final String KEY_CFG_REFUND = "cfg_refund";
    private static final String KEY_CFG_DEMO_DAYS = "cfg_demo_days";
    private static final String KEY_CFG_TERMS_VERSION = "cfg_terms_version";
    private static final String KEY_CFG_SUPPORT_PHONE = "cfg_support_phone";
    private static final String KEY_CFG_APP_ENABLED = "cfg_app_enabled";
    private static final String KEY_CFG_PAYMENT_ENABLED = "cfg_payment_enabled";
    private static final String KEY_TERMS_ACCEPTED_VERSION = "terms_accepted_version";

    public void saveAppConfig(String terms, String privacy, String refund, int demoDays,
                              String termsVersion, String supportPhone, boolean appEnabled,
                              boolean paymentEnabled) {
        // Null strings are stored as empty, so the matching getters return empty text rather than
        // null.
        configPrefs.edit()
                .putString(KEY_CFG_TERMS, terms == null ? "" : terms)
                .putString(KEY_CFG_PRIVACY, privacy == null ? "" : privacy)
                .putString(KEY_CFG_REFUND, refund == null ? "" : refund)
                .putInt(KEY_CFG_DEMO_DAYS, demoDays)
                .putString(KEY_CFG_TERMS_VERSION, termsVersion == null ? "" : termsVersion)
                .putString(KEY_CFG_SUPPORT_PHONE, supportPhone == null ? "" : supportPhone)
                .putBoolean(KEY_CFG_APP_ENABLED, appEnabled)
                .putBoolean(KEY_CFG_PAYMENT_ENABLED, paymentEnabled)
                .apply();
    }

    public String getCachedTerms() { return configPrefs.getString(KEY_CFG_TERMS, ""); }
    public String getCachedPrivacy() { return configPrefs.getString(KEY_CFG_PRIVACY, ""); }
    public String getCachedRefund() { return configPrefs.getString(KEY_CFG_REFUND, ""); }
    /**
     * Before any saveAppConfig call the defaults are 3 demo days, app and payment enabled, and
     * empty texts.
     */
    public int getCachedDemoDays() { return configPrefs.getInt(KEY_CFG_DEMO_DAYS, 3); }
    public String getCachedTermsVersion() { return configPrefs.getString(KEY_CFG_TERMS_VERSION, ""); }
    public String getCachedSupportPhone() { return configPrefs.getString(KEY_CFG_SUPPORT_PHONE, ""); }
    public boolean isCachedAppEnabled() { return configPrefs.getBoolean(KEY_CFG_APP_ENABLED, true); }
    public boolean isCachedPaymentEnabled() { return configPrefs.getBoolean(KEY_CFG_PAYMENT_ENABLED, true); }

    // Terms & Conditions acceptance — tracked per terms version.
    public boolean termsAccepted() {
        // For example, an accepted 2 with a current 2 gives true. An accepted 1 after the current
        // version changes to 2 gives false, so the user must accept again. Nothing accepted gives
        // false whatever the current version is.
        String accepted = configPrefs.getString(KEY_TERMS_ACCEPTED_VERSION, "");
        if (accepted.isEmpty()) return false;
        String current = configPrefs.getString(KEY_CFG_TERMS_VERSION, "");
        if (current.isEmpty()) return true; // no version configured -> any accept is fine
        return accepted.equals(current);
    }

    public void acceptTerms(String version) {
        // A null or empty version is saved as 1, which then matches only when no current version
        // is cached or the cached one is 1.
        configPrefs.edit().putString(KEY_TERMS_ACCEPTED_VERSION, version == null || version.isEmpty() ? "1" : version).apply();
    }

    public boolean isConfigured() {
        return true; // Always reports configured
    }
}
