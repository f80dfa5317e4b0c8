/*
 * Declares the backend's HTTP endpoints for Retrofit, which builds an implementation whose methods
 * each return an unstarted Call. Paths are relative and resolve against the base URL of the
 * Retrofit instance that creates it. POST methods send their arguments as URL-encoded form fields,
 * and GET methods send theirs as query parameters. Most replies are decoded into ApiResponse
 * around a typed model; health, office settings, face punch and face registration return the raw
 * ResponseBody for the caller to read and close. A Call runs once, so a retry needs clone().
 */
package com.renletro.smartfaceattendancesalary.api;

import com.renletro.smartfaceattendancesalary.models.ApiResponse;
import com.renletro.smartfaceattendancesalary.models.AppConfigData;
import com.renletro.smartfaceattendancesalary.models.DeviceStatsData;
import com.renletro.smartfaceattendancesalary.models.EmployeeListResponse;
import com.renletro.smartfaceattendancesalary.models.FaceSummaryData;
import com.renletro.smartfaceattendancesalary.models.HistoryData;
import com.renletro.smartfaceattendancesalary.models.LoginData;
import com.renletro.smartfaceattendancesalary.models.SubmitPaymentData;
import com.renletro.smartfaceattendancesalary.models.SubscriptionData;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit API interface — all backend endpoint calls.
 */
public interface ApiService {

    // ─── App / Health ─────────────────────────────────────────────────
    @GET("health")
    Call<ResponseBody> healthCheck();

    @GET("api/app/config")
    Call<ApiResponse<AppConfigData>> getAppConfig();

    // ─── Admin ────────────────────────────────────────────────────────
    @FormUrlEncoded
    @POST("api/auth/admin_login")
    Call<ApiResponse<LoginData>> adminLogin(
            @Field("username") String username,
            @Field("password") String password,
            @Field("company_code") String companyCode
    );

    /**
     * No date is sent with any of the three today lists, so which day counts as today is decided
     * by the server; all three decode into the same EmployeeListResponse shape.
     */
    @GET("api/admin/employees_present_today")
    Call<ApiResponse<EmployeeListResponse>> getEmployeesPresentToday();

    @GET("api/admin/employees_absent_today")
    Call<ApiResponse<EmployeeListResponse>> getEmployeesAbsentToday();

    @GET("api/admin/employees_late_today")
    Call<ApiResponse<EmployeeListResponse>> getEmployeesLateToday();

    @GET("api/admin/face_summary")
    Call<ApiResponse<FaceSummaryData>> getFaceSummary();

    /**
     * The status string is passed through unchecked as the status query parameter; Retrofit leaves
     * a null query value out of the URL entirely.
     */
    @GET("api/admin/employees_by_face_status")
    Call<ApiResponse<EmployeeListResponse>> getEmployeesByFaceStatus(
            @Query("status") String status
    );

    /**
     * The reply is typed ApiResponse<Object>, so its data part is whatever generic structure the
     * converter produces; only the wrapper's own fields have a fixed shape. The int employee_id is
     * written as its decimal text.
     */
    @FormUrlEncoded
    @POST("api/admin/update_face_status")
    Call<ApiResponse<Object>> updateFaceStatus(
            @Field("employee_id") int employeeId,
            @Field("face_status") String faceStatus
    );

    /**
     * Unlike the other admin calls, this one is not wrapped in ApiResponse, so the caller must
     * parse the body and close it.
     */
    @GET("api/admin/office_settings")
    Call<ResponseBody> getOfficeSettings();

    // ─── Attendance ───────────────────────────────────────────────────
    @FormUrlEncoded
    @POST("api/attendance/face_punch")
    Call<ResponseBody> facePunch(
            @Field("face_data") String faceData,
            @Field("latitude") double latitude,
            @Field("longitude") double longitude,
            @Field("accuracy") double accuracy,
            @Field("device_info") String deviceInfo,
            @Field("liveness_passed") int livenessPassed,
            @Field("liveness_type") String livenessType
    );

    /**
     * Month and year are sent as query text exactly as given; no format is enforced on this side.
     */
    @GET("api/attendance/history")
    Call<ApiResponse<HistoryData>> getAttendanceHistory(
            @Query("month") String month,
            @Query("year") String year
    );

    // ─── Subscription / Payments ──────────────────────────────────────
    @GET("api/subscription/status")
    Call<ApiResponse<SubscriptionData>> getSubscriptionStatus();

    /**
     * Every argument is a form field, and plan_id goes as its decimal text. A null String field is
     * dropped from the body by Retrofit rather than sent as an empty value.
     */
    @FormUrlEncoded
    @POST("api/subscription/submit")
    Call<ApiResponse<SubmitPaymentData>> submitPayment(
            @Field("plan_id") int planId,
            @Field("txn_id") String txnId,
            @Field("reference_no") String referenceNo,
            @Field("payment_date") String paymentDate,
            @Field("payer_note") String payerNote,
            @Field("screenshot") String screenshot
    );

    // ─── Face Registration ────────────────────────────────────────────
    @FormUrlEncoded
    @POST("api/face/register")
    Call<ResponseBody> registerFace(
            @Field("face_data") String faceData,
            @Field("image_path") String imagePath,
            @Field("target_employee_id") String targetEmployeeId,
            @Field("face_samples") String faceSamples,
            @Field("photo_base64") String photoBase64
    );

    // ─── Dashboard ────────────────────────────────────────────────────
    @GET("api/dashboard/device_stats")
    Call<ApiResponse<DeviceStatsData>> getDeviceStats(
            @Query("date") String date
    );
}
