/*
 * Read-only outcome of a punch as parsed by Gson: punch details and daily counters alongside the
 * updated Attendance record. It has no setters, so values come only from deserialization.
 * Primitive fields fall back to 0 or false when their keys are absent.
 */
package com.renletro.smartfaceattendancesalary.models;

import com.google.gson.annotations.SerializedName;

public class PunchData {

    @SerializedName("punch_type")
    private String punchType;

    @SerializedName("punch_time")
    private String punchTime;

    @SerializedName("total_punches_today")
    private int totalPunchesToday;

    /**
     * Boxed, so an absent working_hours stays null; totalPunchesToday, being an int, defaults to 0
     * instead.
     */
    @SerializedName("working_hours")
    private Double workingHours;

    @SerializedName("attendance_status")
    private String attendanceStatus;

    @SerializedName("distance_from_office")
    private String distanceFromOffice;

    /**
     * Nested Attendance object, which is null when the attendance key is missing.
     */
    @SerializedName("attendance")
    private Attendance attendance;

    @SerializedName("is_late")
    private boolean isLate;

    @SerializedName("geofence_ok")
    private boolean geofenceOk;

    public String getPunchType() { return punchType; }
    public String getPunchTime() { return punchTime; }
    public int getTotalPunchesToday() { return totalPunchesToday; }
    public Double getWorkingHours() { return workingHours; }
    public String getAttendanceStatus() { return attendanceStatus; }
    public String getDistanceFromOffice() { return distanceFromOffice; }
    public Attendance getAttendance() { return attendance; }
    public boolean isLate() { return isLate; }
    public boolean isGeofenceOk() { return geofenceOk; }
}
